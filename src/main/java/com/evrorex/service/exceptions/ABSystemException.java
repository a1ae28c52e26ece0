/*
 * Checked base exception that keeps an optional underlying throwable in its own field, read back
 * through getThrowable().
 */
package com.evrorex.service.exceptions;

@SuppressWarnings("unused")
public class ABSystemException extends Exception {

	private static final long serialVersionUID = 1L;
	private Throwable throwable;
	
	public Throwable getThrowable() {
		return throwable;
	}
	
	public ABSystemException() {
		super();
	}
	
	public ABSystemException(String message) {
		super(message);
	}

	public ABSystemException(String message, Throwable throwable) {
		// The throwable goes only into the field, not into the Exception cause, so getCause() does
		// not return it.
		super(message);
		this.throwable = throwable;
	}
}
