package com.evrorex.service.util;

/**
 * Builds log tags from the calling code.
 */
public class LogHelper {

	/**
	 * @return a tag naming the caller, as "SimpleClassName.method"
	 */
	public static String getLog() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length < 2) {
			return "evrorex";
		}
		String className = stack[1].getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return className + "." + stack[1].getMethodName();
	}

}
