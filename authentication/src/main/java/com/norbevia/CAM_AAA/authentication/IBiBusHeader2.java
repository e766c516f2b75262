package com.norbevia.CAM_AAA.authentication;

/**
 * 
 * The BiBusHeader2 adds methods and functionality primarily associated with
 * trusted signon (TS) to the existing methods and functionality of the (non-TS)
 * BiBusHeader. A BiBusHeader2 will only be passed to namespaces that implement
 * at least one TS namespace interface. In addition to the credential handling
 * added to the login function, an optional credential has been added to the
 * trusted logon function.
 * 
 */

public interface IBiBusHeader2 extends IBiBusHeader {
	/**
	 * Sames as the IBiBusHeader.getCredentialValue with additional information
	 * about whether the credential is coming from a non-repudiable party If
	 * there is a credential for the key requested, but the credentialValue is
	 * only trusted if the braconID in the IBiBusHeader can be trusted then null
	 * will be returned. For the AA Service, this means that getEnvironment
	 * should also be called to confirm that a) a braconID exists in the request
	 * (if raw field returned contains multiple entries assume it cannot be
	 * trusted) and b) the braconID is from a trusted source For the TS Service,
	 * this means that this call should fail if the signontoken has been
	 * consumed
	 * 
	 * @param key
	 *            The key for the credential
	 * @return A String[] containing the credential credential values
	 */
	@Override
	public abstract String[] getCredentialValue(String key);

	/**
	 * Returns cam_trusted_credential_ value matching the key and null if the
	 * parameter is not present. This api should only be used if the BGALIB and
	 * LIBXML jars are included in the classpath
	 * 
	 * @param key
	 *            The key for the credential
	 * @return A String[] containing the credential values
	 */
	public abstract String[] getTrustedCredentialValue(String key);
}
