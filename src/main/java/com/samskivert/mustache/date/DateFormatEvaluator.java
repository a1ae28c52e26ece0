/*
 * Hands out date-format operators that share one context. Each getter builds a fresh operator,
 * stores it in the public operator field and returns it, so that field always holds the most
 * recently requested operator.
 */
package com.samskivert.mustache.date;

import com.samskivert.mustache.encode.StringOperator;

public class DateFormatEvaluator {
	public StringOperator operator = null;
	public Object ctx = null;

	/**
	 * The context is passed unchanged to every operator these getters create.
	 */
	public DateFormatEvaluator(Object ctx){
		this.ctx = ctx;
	}

	public StringOperator getFull(){
		operator = new DateFullOperator( ctx );
		return operator;
	}

	public StringOperator getDay(){
		operator = new DateDayOperator( ctx );
		return operator;
	}

	public StringOperator getTime(){
		operator = new DateTimeOperator(ctx);
		return operator;
	}

	public StringOperator getTwitter(){
		operator = new DateTwitterOperator(ctx);
		return operator;
	}
	public StringOperator getYoutube(){
		operator = new DateYoutubeOperator(ctx);
		return operator;
	}

}
