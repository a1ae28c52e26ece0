/*
 * Formats param with the default locale's grouping and no fraction digits, rounding half-even;
 * under a German default locale 1234.56 becomes "1.235". Input is read by Double.parseDouble,
 * which expects a dot decimal point whatever the locale.
 */
package com.samskivert.mustache.string;

import com.samskivert.mustache.encode.StringOperator;

import java.text.NumberFormat;

public class UserCultureThousandsNoDecimalsOperator  extends StringOperator{
	public UserCultureThousandsNoDecimalsOperator(Object ctx){super(ctx);}
	@Override
	public String operate(Object param) {
		Number number = Double.parseDouble("" + param);
		NumberFormat df = NumberFormat.getInstance();
		int minFractionDigits = df.getMinimumFractionDigits();
		int maxFractionDigits = df.getMaximumFractionDigits();
		df.setParseIntegerOnly(true);
		df.setMinimumFractionDigits(0);
		df.setMaximumFractionDigits(0);
		String data = df.format(number);
		df.setMinimumFractionDigits(minFractionDigits);
		df.setMaximumFractionDigits(maxFractionDigits);
		df.setParseIntegerOnly(false);
		return data;
	}
}
