package com.samskivert.mustache.date;

import com.samskivert.mustache.encode.StringOperator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateYoutubeOperator  extends StringOperator {
	public static String formatter = "EEEE, MMM dd, yyyy h:mm a";
	/**
	 * The quoted 'Z' is literal text, so the parser does not treat it as an offset and the time is
	 * read in UTC by setting the parser's zone explicitly.
	 */
	private static String inputFormatter = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	public DateYoutubeOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		String s = "";

		try{
			SimpleDateFormat format = new SimpleDateFormat( inputFormatter );
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		    Date d = format.parse((String)param);
		    SimpleDateFormat format2 = new SimpleDateFormat(formatter);
		    s = format2.format(d);
		}catch(Exception e){

		}
		return s;
	}

}
