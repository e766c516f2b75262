package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.IBiBusHeader;

import java.util.Locale;

/**
 * Exposes an AuthDoc as IBiBusHeader. Every call delegates except credential lookup.
 */
class AuthDocCompatibilityAdapter implements IBiBusHeader {
	AuthDoc theDoc;

	AuthDocCompatibilityAdapter(AuthDoc theDoc) {
		this.theDoc = theDoc;
	}

	//
	// This function merges the results from the regular credentials and trusted credentials data
	// after having retrieved them.
	public String[] getCredentialValue(String theName) {
		// Regular values come first, then trusted ones, with duplicates kept: one regular and two
		// trusted values give a three-element array. The result is null only when both lookups
		// return null, and an empty array counts as present.
		String[] credentials = theDoc.getCredentialValue(theName);
		String[] trustedCredentials = theDoc.getTrustedCredentialValue(theName);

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
		return theDoc.getFormFieldValue(theName);
	}

	public String[] getCookieValue(String theName) {
		return theDoc.getCookieValue(theName);
	}

	public String[] getEnvVarValue(String theName) {
		return theDoc.getEnvVarValue(theName);
	}

	public String[] getTrustedEnvVarValue(String theName) {
		return theDoc.getTrustedEnvVarValue(theName);
	}

	public void consumeFormField(String theName) {
		theDoc.consumeFormField(theName);
	}

	public void setCookie(String theName, String theValue, int theMaxAge, String thePath, String theDomain, boolean theSecureFlag) {
		theDoc.setCookie(theName, theValue, theMaxAge, thePath, theDomain, theSecureFlag);
	}

	public Locale getProductLocale() {
		return theDoc.getProductLocale();
	}

	public Locale getContentLocale() {
		return theDoc.getContentLocale();
	}
}
