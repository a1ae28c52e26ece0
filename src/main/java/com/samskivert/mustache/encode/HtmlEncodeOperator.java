/*
 * Escapes String input to HTML 3.2 entities using Commons Lang; any other value, including null,
 * is returned unchanged.
 */
package com.samskivert.mustache.encode;

import org.apache.commons.lang3.StringEscapeUtils;

public class HtmlEncodeOperator extends StringOperator {
	public HtmlEncodeOperator(Object ctx){
		super(ctx);
	}

	@Override
	public Object operate(Object param) {
		return (param != null && param instanceof String)? StringEscapeUtils.escapeHtml3(""+param) : param;
	}

}
