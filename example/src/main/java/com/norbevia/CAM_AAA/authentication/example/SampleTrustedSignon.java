package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.INamespaceTrustedSignonProvider;
import com.norbevia.CAM_AAA.authentication.ITrustedSignonRequest;
import com.norbevia.CAM_AAA.authentication.SystemRecoverableException;

/**
 * A sample trusted signon namespace: it trusts the user that the web server names in the trusted
 * environment variable REMOTE_USER, and passes the logon on to the sample authentication namespace.
 */
public class SampleTrustedSignon extends SampleNamespaceBase implements INamespaceTrustedSignonProvider
{
	public static final String REMOTE_USER = "REMOTE_USER";
	/**
	 * The ID the sample documents configure SampleNamespace with.
	 */
	public static final String AUTHENTICATION_NAMESPACE = "sample";

	public void processLogonRequest(ITrustedSignonRequest theRequest) throws SystemRecoverableException
	{
		String[] user = theRequest.getTrustedEnvVarValue(REMOTE_USER);
		// A missing or empty variable is named in the exception. The test expects that name back,
		// Base64-encoded, in the security blob.
		if (user == null || user.length == 0)
			throw new SystemRecoverableException("The trusted signon needs the variable " + REMOTE_USER + ".", REMOTE_USER);
		// Only the first value is used, and no password is added.
		theRequest.addCredential("username", user[0]);
		// Must equal the ID that SampleNamespace is configured with.
		theRequest.setNamespaceID(AUTHENTICATION_NAMESPACE);
	}
}
