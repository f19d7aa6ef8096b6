package com.ralveno.exceptions;

/**
 * The app's own checked exception. A code tells callers what went wrong
 * (1004: retry, 1005: a cache file is missing and the app restarts).
 */
public class HDException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;
	private String message;

	public HDException() {
		super();
	}

	public HDException(String message) {
		super(message);
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
