/*
 * Stand-in for the business exception of the com.dorvotra.comm library, which no registry serves:
 * an unchecked exception that carries its cause.
 */
package com.dorvotra.comm.exception;

public class ApusException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ApusException(Throwable cause) {
		super(cause);
	}
}
