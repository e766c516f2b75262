package com.norbevia.CAM_AAA.authentication;

/**
 * Interface to the methods that authentication namespaces need to implement.
 */

public interface INamespaceAuthenticationProviderBase extends INamespace {

	/**
	 * Log off and to free resources the namespace needs to hold.
	 * 
	 * @param visa
	 *            Visa object previously returned from a call to logon.
	 */
	public void logoff(IVisa visa, IBiBusHeader header); // header may be null

	/**
	 * Do a browse search. Returns the Account, Group or Role objects
	 * according to the query. Returns null if object_id is an account.
	 * 
	 * This is invoked during the login step of the UI (i.e. during a UI
	 * registration with AAA namespace), therefore by design, a HTTP Session does
	 * not exist at that time, hence getCredentialValue(), getCookieValue(), and
	 * getSessionInfo() functionality will not be supported here. These methods
	 * can be used for browse searches performed after a valid HTTP Session has
	 * been created
	 * 
	 * @param visa
	 *            Visa object previously returned from a call to logon.
	 * @param query
	 *            a query object that contains the search expression and
	 *            properties to be returned.
	 * 
	 * @returns list of query acceptable objects matching the conditions
	 *          specified if any are found.
	 */
	public IQueryResult search(IVisa visa, IQuery query)
			throws UnrecoverableException;

}
