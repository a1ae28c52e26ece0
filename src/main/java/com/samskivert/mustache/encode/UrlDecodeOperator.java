/*
 * Decodes form-URL-encoded text as UTF-8, so "+" becomes a space and "%20" a space too; null input
 * is decoded as the text "null".
 */
package com.samskivert.mustache.encode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecodeOperator extends StringOperator {
	public UrlDecodeOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		String s = "";
		try {
			s = URLDecoder.decode(""+param, "UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		return s;
	}

}
