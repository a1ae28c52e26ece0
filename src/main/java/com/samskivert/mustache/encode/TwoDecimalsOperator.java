/*
 * Formats input as a number with two decimals in the default locale, so 3.14159 gives 3.14;
 * unparsable or null input gives 0.00.
 */
package com.samskivert.mustache.encode;

public class TwoDecimalsOperator extends StringOperator {
	public TwoDecimalsOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		double f = 0;
		try{
			f = Double.parseDouble(""+param);
		}catch(Exception e){

		}
		return String.format("%.2f", f);
	}


}
