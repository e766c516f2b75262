package com.norbevia.CAM_AAA.authentication;

/**
 * Each key maps to an array of values, so one key may hold entries from several namespaces.
 */
public interface ICredential {
	/**
	 * Credentials are defined as key/value pairs. We could have a "FailedAudit"
	 * credential key with multiple values since a user (account) could
	 * "unsuccesfully" attempt to login to the system while connected to
	 * multiple AAA namespaces. In this case we would have "FailedAuditKey" =
	 * (namespace1, <badkey information>), (namespace2, <badkey information>),
	 * etc.
	 * 
	 * <p>
	 * We could also have a credential that contains information about what
	 * authentication namespaces a user can or cannot login to - in this case,
	 * "LoggedInNS" = (true, namespace1), (false, namespace2), etc.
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
	 *         corresponding values.
	 */
	public String[] getCredentialNames();

	/**
	 * Get a String[] containing the credential vaues for a particular
	 * credential key. Returned index "0" is based on order the value was added
	 * to the credential. Credentials from BiBus (i.e. <xgetCredValue
	 * credName="xxx"/>) are stored as id (the 1st array entry) and value (the
	 * 2nd array entry), while the http credentials have no id - the string
	 * array will return the empty sting
	 * @param key
	 *            key of credential to query
	 * @return the array of credential values for a particular key.
	 *         (0="<id>", 1="<credential value>") if null is returned then the
	 *         key does not exist.
	 */
	public String[] getCredentialValue(String key);

}
