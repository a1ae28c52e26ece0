/*
 * Identity operator: evaluate hands back its input unchanged and never reads the parameter.
 */
package com.samskivert.mustache.math;

public class LoopOperator  extends MathOperator {
	public LoopOperator(Object ctx){super(ctx);}
	@Override
	public long evaluate(long value) {
		return value;
	}
}
