/*
 * Base of the long operators: a caller stores an operand with setParameter, then evaluate combines
 * it with the value passed in; the parameter is 0 until set.
 */
package com.samskivert.mustache.math;

import com.samskivert.mustache.Operator;

public abstract class MathOperator extends Operator{
	public MathOperator(Object ctx){super(ctx);}
	private long parameter = 0;
	public long getParameter(){
		return parameter;
	}
	public void setParameter(long iParameter){
		this.parameter = iParameter;
	}
	
	public abstract long evaluate(long value);
}
