/*
 * Test provider that logs on the first value of the header's "username" credential as an account
 * with no groups. It answers each search with a new QueryResult and sets a static flag when
 * destroyed, so a test can see that destroy was called.
 */
package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.IBiBusHeader;
import com.norbevia.CAM_AAA.authentication.INamespaceAuthenticationProvider;
import com.norbevia.CAM_AAA.authentication.IQuery;
import com.norbevia.CAM_AAA.authentication.IQueryResult;
import com.norbevia.CAM_AAA.authentication.IVisa;
import com.norbevia.CAM_AAA.authentication.QueryResult;
import com.norbevia.CAM_AAA.authentication.UserRecoverableException;

/**
 * A version-1 provider for the tests: it logs on whoever its header names in the credential
 * "username", and records that it was destroyed.
 */
public class VersionOneProvider extends SampleNamespaceBase implements INamespaceAuthenticationProvider
{
	/**
	 * Static, so one flag is shared by every instance; nothing here sets it back to false.
	 */
	static boolean s_destroyed = false;

	public IVisa logon(IBiBusHeader theHeader) throws UserRecoverableException
	{
		String[] user = theHeader.getCredentialValue("username");
		// A header without the credential gets a user-recoverable failure; when several names are
		// sent, only the first is used, so ann and bea logs on ann.
		if (user == null)
			throw new UserRecoverableException("Log on", "No user.");
		return new SampleVisa(new SampleAccount(user[0], "", user[0], user[0], ""), new SampleGroup[0]);
	}

	public void logoff(IVisa theVisa, IBiBusHeader theHeader)
	{
	}

	public IQueryResult search(IVisa theVisa, IQuery theQuery)
	{
		return new QueryResult();
	}

	public void destroy()
	{
		// The flag is set before the base class runs, so it is true even if the base destroy
		// throws.
		s_destroyed = true;
		super.destroy();
	}
}
