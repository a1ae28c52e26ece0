/*
 * Receives each method call made on a proxy from implementInterface.
 */
package com.evrorex.ui.helper;

import java.lang.reflect.Method;

public interface ReflectionMethodHandler {
	public Object handle(Object proxy, Method method, Object[] args) throws Throwable;
}
