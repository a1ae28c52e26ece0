/*
 * Abstract operator that turns one input value into an output through operate, keeping the context
 * held by Operator.
 */
package com.samskivert.mustache.encode;

import com.samskivert.mustache.Operator;

public abstract class StringOperator extends Operator {
	public StringOperator(Object ctx) {
		super(ctx);
	}

	public abstract Object operate(Object param);
}
