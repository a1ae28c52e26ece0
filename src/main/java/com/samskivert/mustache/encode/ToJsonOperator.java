/*
 * Serializes any value to JSON text with a new Jackson ObjectMapper on each call; if serialization
 * fails, it returns the empty string.
 */
package com.samskivert.mustache.encode;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ToJsonOperator extends StringOperator {
	public ToJsonOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		String s = "";
		try{
			ObjectMapper objectMapper = new ObjectMapper();
			// Jackson writes a null param as the text "null".
			s = objectMapper.writeValueAsString(param);
		}catch(Exception e){

		}
		return s;
	}

}
