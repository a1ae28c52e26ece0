/*
 * Factory for math operators bound to one context: each getter builds a fresh operator from the
 * stored ctx, records it in the public operator field and returns it, so operator holds whichever
 * was requested last. Add and Plus, Subtract and Minus, Multiply and Times are synonym pairs
 * building the same class, while Divide stands alone.
 */
package com.samskivert.mustache.math;

public class MathEvaluator {
	public MathOperator operator = null;
	private Object ctx = null;
	public MathEvaluator(Object context){
		this.ctx = context;
	}
	public MathOperator getAdd() {
		operator = new MathAddOperator(ctx);
		return operator;
	}
	public MathOperator getPlus() {
		operator = new MathAddOperator(ctx);
		return operator;
	}
	public MathOperator getSubtract() {
		operator = new MathSubtractOperator(ctx);
		return operator;
	}
	public MathOperator getMinus() {
		operator = new MathSubtractOperator(ctx);
		return operator;
	}
	public MathOperator getMultiply() {
		operator = new MathMultiplyOperator(ctx);
		return operator;
	}
	public MathOperator getTimes() {
		operator = new MathMultiplyOperator(ctx);
		return operator;
	}
	public MathOperator getDivide() {
		operator = new MathDivideOperator(ctx);
		return operator;
	}

}
