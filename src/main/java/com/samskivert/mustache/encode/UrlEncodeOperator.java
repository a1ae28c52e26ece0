/*
 * Stringifies the input and encodes it with ABUrlEncoder; null becomes the text "null" before it
 * is encoded.
 */
package com.samskivert.mustache.encode;

import com.evrorex.service.util.ABUrlEncoder;

public class UrlEncodeOperator extends StringOperator {
	public UrlEncodeOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		return ABUrlEncoder.encode( ""+param );
	}

}
