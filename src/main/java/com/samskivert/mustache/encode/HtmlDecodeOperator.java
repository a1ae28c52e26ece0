/*
 * Unescapes HTML 3.2 entities in String input using Commons Lang; any other value, including null,
 * is returned unchanged.
 */
package com.samskivert.mustache.encode;

import org.apache.commons.lang3.StringEscapeUtils;

public class HtmlDecodeOperator extends StringOperator {
	public HtmlDecodeOperator(Object ctx){
		super(ctx);
	}

	@Override
	public Object operate(Object param) {
		return (param != null && param instanceof String)? StringEscapeUtils.unescapeHtml3( ""+param ) : param;
	}

}
