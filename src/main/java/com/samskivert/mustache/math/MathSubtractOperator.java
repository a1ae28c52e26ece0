/*
 * Returns value minus parameter, not the reverse: parameter 2 with value 5 gives 3.
 */
package com.samskivert.mustache.math;

public class MathSubtractOperator   extends MathOperator {
	public MathSubtractOperator(Object ctx){super(ctx);}
	@Override
	public long evaluate(long value) {
		return value - this.getParameter();
	}
}
