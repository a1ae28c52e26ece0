/*
 * Checked exception for input/output failures; its constructors only pass through to
 * ABSystemException, which keeps the given throwable.
 */
package com.evrorex.service.exceptions;

@SuppressWarnings("unused")
public class ABIOException extends ABSystemException {

	private static final long serialVersionUID = 1L;

	public ABIOException() {
		super();
	}

	public ABIOException(String message) {
		super(message);
	}

	public ABIOException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
