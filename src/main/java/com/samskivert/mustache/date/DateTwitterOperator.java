/*
 * Parses a timestamp string of the form abbreviated weekday, month, day, HH:mm:ss, zone offset and
 * year, reading names in English. It then reformats the result with the output pattern, using the
 * default locale.
 */
package com.samskivert.mustache.date;

import com.samskivert.mustache.encode.StringOperator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTwitterOperator extends StringOperator {
	/**
	 * This field is public and mutable, so a new value applies to every later call on every
	 * instance.
	 */
	public static String formatter = "EEEE, MMM dd, yyyy h:mm a";
	private static String inputFormatter = "EEE MMM dd HH:mm:ss Z yyyy";

	public DateTwitterOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		String s = "";

		try{
			SimpleDateFormat format = new SimpleDateFormat( inputFormatter, Locale.ENGLISH );
		    // A non-String param fails the cast, and text that does not match fails the parse;
		    // both leave the empty string.
		    Date d = format.parse((String)param);
		    SimpleDateFormat format2 = new SimpleDateFormat(formatter);
		    s = format2.format(d);
		}catch(Exception e){

		}
		return s;
	}

}
