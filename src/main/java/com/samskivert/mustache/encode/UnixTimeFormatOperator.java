package com.samskivert.mustache.encode;

public class UnixTimeFormatOperator extends StringOperator {
	public UnixTimeFormatOperator(Object ctx){
		super(ctx);
	}

	@Override
	public String operate(Object param) {
		String s = "";
		try{
			// Elapsed seconds as days, hours and minutes, so 93784 gives "1d 2h 3m". Non-numeric
			// input leaves an empty string.
			long seconds = Long.parseLong( (""+param).trim() );
			s = (seconds / 86400) + "d " + (seconds % 86400 / 3600) + "h " + (seconds % 3600 / 60) + "m";
		}catch(Exception e){

		}
		return s;
	}

}
