/*
 * Thrown by the type-2 path; because it subclasses DLIException, catch (DLIException) blocks
 * receive it too.
 */
package com.ibm.ims.dli.t2;

import com.ibm.ims.dli.DLIException;

/**
 * Reports a DL/I call that failed in the type-2 call path.
 */
public class T2DLIException extends DLIException {
	private static final long serialVersionUID = 1L;

	public T2DLIException(String message) {
		super(message);
	}

	public T2DLIException(Throwable cause) {
		super(cause);
	}
}
