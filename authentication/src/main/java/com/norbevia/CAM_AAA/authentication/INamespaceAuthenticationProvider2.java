package com.norbevia.CAM_AAA.authentication;

/**
 * The header argument is IBiBusHeader2, so trusted-credential lookups are available during logon.
 */
public interface INamespaceAuthenticationProvider2 extends
		INamespaceAuthenticationProviderBase {
	/**
	 * Log on, a visa which is an object representing an established session is
	 * returned. This function is only called for authentication namespaces
	 * during the login step.
	 * 
	 * @param bibusHeader
	 *            object used to lazily get information from the BiBus request
	 *            normally used for logons
	 * @return The visa for this logon attempt.
	 */
	public IVisa logon(IBiBusHeader2 bibusHeader)
			throws UserRecoverableException, SystemRecoverableException,
			UnrecoverableException;
}
