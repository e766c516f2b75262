package com.norbevia.CAM_AAA.authentication;

/**
 * This interface extends the IBiBusHeader to allow the manipulation of
 * credentials and environment variables
 * 
 */
public interface ITrustedSignonRequest extends IBiBusHeader {
	/**
	 * Sets the namespace of the request.
	 * 
	 * @param namespaceID
	 *            ID of the namespace the request is being made for
	 */
	public void setNamespaceID(String namespaceID);

	/**
	 * Add the specified credential to the existing list.
	 * 
	 * If the key exists, a second value will be added to the existing key
	 * 
	 * @param key
	 *            string key for the credential
	 * @param value
	 *            credential value
	 */
	public void addCredential(String key, String value);

	/**
	 * Removes all credentials with a name matching "key" from the credential
	 * list regardless of value.
	 * 
	 * @param key
	 *            String key to remove
	 */
	public void removeCredential(String key);

	/**
	 * Adds a key/value pair to the environment variable list regardless of
	 * existence of the key.
	 * 
	 * @param key
	 *            string key for the newly added variable
	 * @param value
	 *            environment variable value
	 */
	public void addEnvVar(String key, String value);

	/**
	 * Removes the environment variable matching the key.
	 * 
	 * @param key
	 *            String key to remove
	 */
	public void removeEnvVar(String key);

	/**
	 * Adds a key/value pair to the trusted environment variable (TEV) list regardless of
	 * existence of the key.
	 * 
	 * @param key
	 *            string key for the trusted environment variable
	 * @param value
	 *            trusted environment variable value
	 */
	public void addTrustedEnvVar(String key, String value);

	/**
	 * Removes the trusted environment variable matching the key.
	 * 
	 * @param key
	 *            String key to remove
	 */
	public void removeTrustedEnvVar(String key);
}
