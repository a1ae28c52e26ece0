/*
 * Returns the parameter plus the value, e.g. parameter 3 with value 4 gives 7.
 */
package com.samskivert.mustache.math;

public class MathAddOperator extends MathOperator {
	public MathAddOperator(Object ctx){super(ctx);}
	@Override
	public long evaluate(long value){
		return this.getParameter() + value ;
	}
}
