/*
 * Formats a Unix timestamp in seconds as the full weekday name, abbreviated month and two-digit
 * day, using the default locale and time zone.
 */
package com.samskivert.mustache.date;

import com.samskivert.mustache.encode.StringOperator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDayOperator extends StringOperator {
	public DateDayOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		String s = "";
		try{
			// The value is read as seconds and scaled to milliseconds, so 1700000000 becomes
			// 1700000000000; null or non-numeric input throws here and leaves the empty string.
			long timestamp = Long.parseLong( ""+param ) * 1000;
		    Date d = new Date(timestamp);
		    SimpleDateFormat format = new SimpleDateFormat("EEEE, MMM dd");
		    s = format.format(d);
		}catch(Exception e){

		}
		return s;
	}

}
