/*
 * Holds the account and groups found at logon, plus a validity flag that logoff clears. Each
 * credential call builds a new Credential from the account: the plain credential carries the
 * username and password, and the trusted one carries the username only. The groups array is
 * returned as it was passed in, and roles are null.
 */
package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.IAccount;
import com.norbevia.CAM_AAA.authentication.IBiBusHeader;
import com.norbevia.CAM_AAA.authentication.ICredential;
import com.norbevia.CAM_AAA.authentication.IGroup;
import com.norbevia.CAM_AAA.authentication.IRole;
import com.norbevia.CAM_AAA.authentication.ITrustedCredential;
import com.norbevia.CAM_AAA.authentication.IVisa;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The visa the sample namespace hands out at logon: the account and its groups. It gives the
 * username and password as credentials, and the username as trusted credential.
 */
class SampleVisa implements IVisa
{
	private SampleAccount m_account;
	private SampleGroup[] m_groups;
	/**
	 * A new visa starts out valid; only invalidate changes the flag, and nothing sets it back.
	 */
	private boolean m_valid = true;

	SampleVisa(SampleAccount theAccount, SampleGroup[] theGroups)
	{
		m_account = theAccount;
		m_groups = theGroups;
	}

	void invalidate()
	{
		m_valid = false;
	}

	public ITrustedCredential generateTrustedCredential(IBiBusHeader theHeader)
	{
		return new Credential(m_account.getUserName(), null);
	}

	public ICredential generateCredential(IBiBusHeader theHeader)
	{
		return new Credential(m_account.getUserName(), m_account.getPassword());
	}

	public boolean isValid()
	{
		return m_valid;
	}

	public IAccount getAccount()
	{
		return m_account;
	}

	public IGroup[] getGroups()
	{
		return m_groups;
	}

	public IRole[] getRoles()
	{
		return null;
	}

	/**
	 * A username, and a password when one is given.
	 */
	private static class Credential implements ICredential, ITrustedCredential
	{
		/**
		 * The linked map makes getCredentialNames list "username" before "password".
		 */
		private Map<String, String[]> m_values = new LinkedHashMap<String, String[]>();

		Credential(String theUserName, String thePassword)
		{
			m_values.put("username", new String[] { theUserName });
			// A null password leaves the key out, so getCredentialNames returns the single name
			// "username" and getCredentialValue("password") returns null.
			if (thePassword != null)
				m_values.put("password", new String[] { thePassword });
		}

		public String[] getCredentialNames()
		{
			return m_values.keySet().toArray(new String[m_values.size()]);
		}

		public String[] getCredentialValue(String theName)
		{
			// A name that was never put in the map returns null.
			return m_values.get(theName);
		}
	}
}
