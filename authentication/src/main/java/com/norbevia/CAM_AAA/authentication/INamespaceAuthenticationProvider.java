package com.norbevia.CAM_AAA.authentication;

/**
 * This is the original logon contract, taking the plain header. INamespaceAuthenticationProvider2
 * takes IBiBusHeader2 instead.
 */
public interface INamespaceAuthenticationProvider extends
		INamespaceAuthenticationProviderBase {

	/**
	 * Log on on behalf of the specified user and a Visa object corresponding to
	 * the account is returned. The IBiBusHeader object is used to retrieve
	 * credentials using the <code>getCredentialValue</code> method as well as
	 * send cookies using the <code>setCookie</code> method. This function is
	 * only called for authentication namespaces.
	 * 
	 * The IBiBusHeader object must not be cached.
	 * 
	 * @param header
	 *            The BiBusHeader for this session.
	 * 
	 * @returns The visa for this logon attempt.
	 */
	public IVisa logon(IBiBusHeader header) throws UserRecoverableException,
			SystemRecoverableException, UnrecoverableException;
}
