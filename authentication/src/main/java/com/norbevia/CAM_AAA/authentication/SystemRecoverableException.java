package com.norbevia.CAM_AAA.authentication;

public class SystemRecoverableException extends UnrecoverableException {
	private static final long serialVersionUID = 1L;

	private String[] requestedVars = null;

	private byte[] securityContext = null;

	/**
	 * Creates a SystemRecoverableException made up of the provided security
	 * context
	 * 
	 * @param msg
	 *            the message to issue
	 * @param securityContext
	 *            the array of bytes that comprises the security context
	 */
	public SystemRecoverableException(String msg, byte[] securityContext) {
		// The caption is passed as an empty string, not null, so addCaption stores it and
		// getCaptions returns one empty entry ahead of any captions added later.
		super("", msg);
		// The array is kept as given and getSecurityContext hands back that same reference.
		this.securityContext = securityContext;
	}

	/**
	 * Creates a SystemRecoverableException for an array of requested
	 * environment variables
	 * 
	 * @param msg
	 *            the message to issue
	 * @param requestedVars
	 *            the names of the requested environment variables
	 */
	public SystemRecoverableException(String msg, String[] requestedVars) {
		// Same empty caption as the other constructors, so all three forms report the same caption
		// list.
		super("", msg);
		// The array is kept as given; a null argument leaves getRequestedVars returning null.
		this.requestedVars = requestedVars;
	}

	/**
	 * Creates a SystemRecoverableException for a requested environment variable
	 * 
	 * @param msg
	 *            the message to issue
	 * @param requestedVar
	 *            the name of the requested environment variable
	 */
	public SystemRecoverableException(String msg, String requestedVar) {
		super("", msg);
		// A single name is wrapped in a one-element array so callers of getRequestedVars always
		// read an array. A null name still gives an array of length one.
		this.requestedVars = new String[1];
		this.requestedVars[0] = requestedVar;
	}

	/**
	 * Returns the names of the environment variables being requested by the
	 * namespace
	 * 
	 * @return null if no environment variables are requested or if a
	 *         SystemRecoverableFailure is being thrown instead
	 */
	public String[] getRequestedVars() {
		// This stays null when the exception was built from a security context.
		return requestedVars;
	}

	/**
	 * Return the security context we are using
	 * 
	 * @return the security context
	 */
	public byte[] getSecurityContext() {
		// This stays null when the exception was built from requested variables.
		return securityContext;
	}
}
