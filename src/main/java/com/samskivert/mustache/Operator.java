/*
 * Base for template operators: it holds one context object, set at construction and read back
 * through getContext.
 */
package com.samskivert.mustache;

public abstract class Operator {
	private Object ctx = null;

	public Operator(Object ctx){
		this.ctx = ctx;
	}

	public Object getContext(){
		return this.ctx;
	}

	public String toString(){
		return "";
	}

}
