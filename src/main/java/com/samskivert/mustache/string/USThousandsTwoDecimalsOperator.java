/*
 * Formats param with US grouping and exactly two fraction digits, e.g. 1234.5 gives "1,234.50";
 * param is parsed from its string form, so null or blank input throws NumberFormatException, with
 * no fallback to the context.
 */
package com.samskivert.mustache.string;

import com.samskivert.mustache.encode.StringOperator;

import java.text.NumberFormat;
import java.util.Locale;

public class USThousandsTwoDecimalsOperator   extends StringOperator {
	public USThousandsTwoDecimalsOperator(Object ctx){super(ctx);}
	@Override
	public String operate(Object param) {
		Number number = Double.parseDouble("" + param);
		NumberFormat df = NumberFormat.getInstance(Locale.US);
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
