/*
 * Returns value divided by parameter, truncated toward zero (7 by 2 gives 3), or 0 when the
 * parameter is 0.
 */
package com.samskivert.mustache.math;

public class MathDivideOperator  extends MathOperator {
	public MathDivideOperator(Object ctx){super(ctx);}
	@Override
	public long evaluate(long value){
		return (this.getParameter() != 0) ? value / this.getParameter() : 0;
	}
}
