/*
 * Prints one line to standard output for each of the four authentication events, all in the same
 * format; the header argument is never read. ProxyJobsTest counts these lines, so changing the
 * "listener: " prefix or the order of the fields breaks its assertions.
 */
package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.IAuthenticationListener;
import com.norbevia.CAM_AAA.authentication.IBiBusHeader;

/**
 * A sample authentication listener: it prints each event with its namespace, user and session.
 */
public class SampleListener implements IAuthenticationListener
{
	public void logon(String theNamespaceID, String theUserName, String theSessionID, IBiBusHeader theHeader)
	{
		print("logon", theNamespaceID, theUserName, theSessionID);
	}

	public void logoff(String theNamespaceID, String theUserName, String theSessionID, IBiBusHeader theHeader)
	{
		print("logoff", theNamespaceID, theUserName, theSessionID);
	}

	public void logonExpired(String theNamespaceID, String theUserName, String theSessionID, IBiBusHeader theHeader)
	{
		print("logonExpired", theNamespaceID, theUserName, theSessionID);
	}

	public void forcedLogoff(String theNamespaceID, String theUserName, String theSessionID, IBiBusHeader theHeader)
	{
		print("forcedLogoff", theNamespaceID, theUserName, theSessionID);
	}

	private static void print(String theEvent, String theNamespaceID, String theUserName, String theSessionID)
	{
		// For a logon by alice in namespace sample, this prints "listener: logon namespace=sample
		// user=alice session=session-1001"; a null value prints as "null".
		System.out.println("listener: " + theEvent + " namespace=" + theNamespaceID + " user=" + theUserName + " session=" + theSessionID);
	}
}
