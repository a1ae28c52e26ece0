/*
 * Formats a number with US grouping and no fraction digits under NumberFormat's default half-even
 * rounding, e.g. 1234.56 gives "1,235" and 2.5 gives "2".
 */
package com.samskivert.mustache.string;

import com.samskivert.mustache.encode.StringOperator;

import java.text.NumberFormat;
import java.util.Locale;

public class USThousandsNoDecimalsOperator extends StringOperator {
	public USThousandsNoDecimalsOperator(Object ctx){
		 super(ctx);
	}
	@Override
	public String operate(Object param){
		// Null or blank param falls back to the context when the context is a String; otherwise
		// param's string form is parsed, so null with a non-String context parses "null" and
		// throws NumberFormatException.
		Number number = Double.parseDouble( "" + ((param == null || ("" + param).trim().length() == 0) && (this.getContext() instanceof String) ? this.getContext() : param ));
		NumberFormat df = NumberFormat.getInstance(Locale.US);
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
