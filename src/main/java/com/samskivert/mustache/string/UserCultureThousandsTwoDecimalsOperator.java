/*
 * Formats param with the default locale's grouping and exactly two fraction digits, so under a
 * German default locale 1234.5 yields "1.234,50". Input goes through Double.parseDouble, so null
 * or non-numeric param throws NumberFormatException, and the context is never read.
 */
package com.samskivert.mustache.string;

import com.samskivert.mustache.encode.StringOperator;

import java.text.NumberFormat;

public class UserCultureThousandsTwoDecimalsOperator extends StringOperator  {
	public UserCultureThousandsTwoDecimalsOperator(Object ctx){super(ctx);}
	@Override
	public String operate(Object param) {
		Number number = Double.parseDouble("" + param);
		NumberFormat df = NumberFormat.getInstance();
		df.setParseIntegerOnly(false);
		int minFractionDigits = df.getMinimumFractionDigits();
		int maxFractionDigits = df.getMaximumFractionDigits();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		String data = df.format(number);
		df.setMinimumFractionDigits(minFractionDigits);
		df.setMaximumFractionDigits(maxFractionDigits);
		return data;
	}
}
