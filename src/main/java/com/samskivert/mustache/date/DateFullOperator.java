/*
 * Formats a Unix timestamp in seconds as weekday, month, day, year and 12-hour time with an AM/PM
 * marker, in the default locale and time zone.
 */
package com.samskivert.mustache.date;

import com.samskivert.mustache.encode.StringOperator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFullOperator extends StringOperator {
	public DateFullOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		String s = "";
		try{
			// Seconds times 1000 gives milliseconds; unparsable or null input is caught and
			// returns the empty string.
			long timestamp = Long.parseLong( ""+param ) * 1000;
		    Date d = new Date(timestamp);
		    SimpleDateFormat format = new SimpleDateFormat("EEEE, MMM dd, yyyy h:mm a");
		    s = format.format(d);
		}catch(Exception e){

		}
		return s;
	}

}
