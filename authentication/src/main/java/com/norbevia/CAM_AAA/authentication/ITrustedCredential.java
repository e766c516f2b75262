package com.norbevia.CAM_AAA.authentication;

/**
 * This has the same key-to-array layout as ICredential, but it is generated for trusted signon.
 */
public interface ITrustedCredential {
	/**
	 * Credentials are defined as key/value pairs. The ability to have keys with
	 * multiple values is important. We could have a "FailedAudit" credential
	 * key with multiple values since a user (account) could "unsuccesfully"
	 * attempt to login to the system while connected to multiple AAA namespaces
	 * (via TS). In this case we would have "FailedAudit" = (namespace1, <badkey
	 * information>), (namespace2, <badkey information>), etc. We could also
	 * have a credential that contains information about what authentication
	 * namespaces a user can or cannot login to - in this case, "LoggedInNS" =
	 * (true, namespace1), (false, namespace2), etc.
	 * 
	 * <p>
	 * Implementations of namespace authentication providers can return an array
	 * of credential keys for which corresponding values can be got by calling
	 * the "GetCredentialValue" method. If null is returned, no credentials are
	 * available.
	 * 
	 * 
	 * @return A String array containing the credential keys or
	 *         <code>null</code> if there are no credential keys which have
	 *         corresponding values
	 */
	public String[] getCredentialNames();

	/**
	 * Get a String[] containing the credential vaues for a particular
	 * credential key. Returned index 0 is based on order the value was added to
	 * the credential
	 * 
	 * @param key
	 *            key of credential to query
	 * @return the array of credential values for a particular key.
	 *         (0="<id>", 1="<credential value>") if null is returned then the
	 *         key does not exist.
	 */
	public String[] getCredentialValue(String key);
}
