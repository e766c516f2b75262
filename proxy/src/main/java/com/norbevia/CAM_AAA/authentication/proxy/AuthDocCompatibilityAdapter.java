/*
 * Presents an AuthDoc through the IBiBusHeader interface. Every method except getCredentialValue
 * passes straight through to the wrapped document, while getCredentialValue combines regular and
 * trusted credential values.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.IBiBusHeader;

import java.util.Locale;

class AuthDocCompatibilityAdapter implements IBiBusHeader {
	/**
	 * The wrapped document; every call reads or changes it.
	 */
	AuthDoc m_authDoc;

	AuthDocCompatibilityAdapter(AuthDoc theDoc) {
		m_authDoc = theDoc;
	}

	//
	// This function merges the results from the regular credentials and trusted credentials data
	// after having retrieved them.
	public String[] getCredentialValue(String theName) {
		String[] credentials = m_authDoc.getCredentialValue(theName);
		String[] trustedCredentials = m_authDoc.getTrustedCredentialValue(theName);

		if (credentials != null && trustedCredentials == null) {
			return credentials;
		} else if (credentials == null && trustedCredentials != null) {
			return trustedCredentials;
		} else if (credentials != null && trustedCredentials != null) {
			String allCredentials[] = new String[credentials.length + trustedCredentials.length];
			System.arraycopy(credentials, 0, allCredentials, 0, credentials.length);
			System.arraycopy(trustedCredentials, 0, allCredentials, credentials.length, trustedCredentials.length);

			return allCredentials;
		}

		return null;
	}

	public String[] getFormFieldValue(String theName) {
		return m_authDoc.getFormFieldValue(theName);
	}

	public String[] getCookieValue(String theName) {
		return m_authDoc.getCookieValue(theName);
	}

	public String[] getEnvVarValue(String theName) {
		return m_authDoc.getEnvVarValue(theName);
	}

	public String[] getTrustedEnvVarValue(String theName) {
		return m_authDoc.getTrustedEnvVarValue(theName);
	}

	public void consumeFormField(String theName) {
		m_authDoc.consumeFormField(theName);
	}

	public void setCookie(String theName, String theValue, int theMaxAge, String thePath, String theDomain, boolean theSecureFlag) {
		m_authDoc.setCookie(theName, theValue, theMaxAge, thePath, theDomain, theSecureFlag);
	}

	public Locale getProductLocale() {
		return m_authDoc.getProductLocale();
	}

	public Locale getContentLocale() {
		return m_authDoc.getContentLocale();
	}
}
