/*
 * Factory for number-formatting string operators sharing one context: each getter builds a new
 * operator with ctx, stores it in the public operator field and returns it. The UserCulture
 * getters format with the default locale and the US ones with Locale.US, each pair offering zero
 * or two fraction digits.
 */
package com.samskivert.mustache.string;

import com.samskivert.mustache.encode.StringOperator;

public class NumberFormatEvaluator {
	public NumberFormatEvaluator(Object context){
		this.ctx = context;
	}
	public StringOperator operator = null;
	/**
	 * Declared after the constructor, yet field initializers run before a constructor body, so
	 * this null never overwrites the context stored there.
	 */
	public Object ctx = null;
	public StringOperator getUserCultureThousandsNoDecimals() {
		operator = new UserCultureThousandsNoDecimalsOperator(ctx);
		return operator;
	}
	public StringOperator getUSThousandsNoDecimals() {
		operator = new USThousandsNoDecimalsOperator(ctx);
		return operator;
	}
	public StringOperator getUserCultureThousandsTwoDecimals() {
		operator = new UserCultureThousandsTwoDecimalsOperator(ctx);
		return operator;
	}
	public StringOperator getUSThousandsTwoDecimals() {
		operator = new USThousandsTwoDecimalsOperator(ctx);
		return operator;
	}
}
