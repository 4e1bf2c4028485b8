/*
 * A checked failure of a DL/I call; T2DLIException extends it.
 */
package com.ibm.ims.dli;

/**
 * Reports a DL/I call that failed.
 */
public class DLIException extends Exception {
	private static final long serialVersionUID = 1L;

	public DLIException(String message) {
		super(message);
	}

	/**
	 * getMessage then gives the cause's toString().
	 */
	public DLIException(Throwable cause) {
		super(cause);
	}
}
