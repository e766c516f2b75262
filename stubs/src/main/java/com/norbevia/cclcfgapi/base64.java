package com.norbevia.cclcfgapi;

import java.util.Base64;

/**
 * Stand-in for the configuration library's base64 codec (the real library cannot be had here); it
 * hands on to java.util.Base64. The first argument (flags) is not used.
 */
public class base64
{
	public static String encode(int theFlags, byte[] theData)
	{
		return Base64.getEncoder().encodeToString(theData);
	}

	public static byte[] decode(int theFlags, String theData)
	{
		return Base64.getMimeDecoder().decode(theData);
	}
}
