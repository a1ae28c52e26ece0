/*
 * Lowercases String input using the default locale; other values, including null, are returned
 * unchanged.
 */
package com.samskivert.mustache.encode;

public class LowercaseOperator extends StringOperator {
	public LowercaseOperator(Object ctx){
		super(ctx);
	}

	@Override
	public Object operate(Object param) {
		return (param != null && param instanceof String)? ((String) param).toLowerCase() : param;
	}

}
