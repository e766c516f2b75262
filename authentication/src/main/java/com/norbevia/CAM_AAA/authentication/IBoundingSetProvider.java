package com.norbevia.CAM_AAA.authentication;

/**
 * The IBoundingSetProvider interface provides a singleton method to look up the
 * bounding set assigned to a given logon. Implemented once by the
 * Authentication service container, each namespace will define their own
 * bounding set implementation. The singleton method will call the appropriate
 * namespace to look up its bounding set ID. If no namespace is found, or if the
 * namespace does not support bounding sets, the singleton method return null.
 * 
 */
public interface IBoundingSetProvider extends IProvider {

	/**
	 * Returns the bounding set for an account. A null return value should be
	 * returned if the account is not found or if bounding sets are not
	 * supported for this namespace. An unrecoverable exception should be thrown
	 * for errors talking to targets of the call (databases, etc).
	 * 
	 * @param account
	 *            The account to look up the bounding set for.
	 */
	public abstract String[] getBoundingSet(IAccount account)
			throws UnrecoverableException;
}
