/*
 * Returns parameter times value, so an operator whose parameter was never set (default 0) yields
 * 0.
 */
package com.samskivert.mustache.math;

public class MathMultiplyOperator   extends MathOperator {
	public MathMultiplyOperator(Object ctx){super(ctx);}
	@Override
	public long evaluate(long value) {
		return this.getParameter() * value;
	}
}
