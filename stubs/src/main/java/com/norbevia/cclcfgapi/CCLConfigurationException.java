package com.norbevia.cclcfgapi;

/**
 * Stand-in for the configuration library's exception (the real library cannot be had here).
 */
public class CCLConfigurationException extends Exception
{
	public CCLConfigurationException(String theMessage)
	{
		super(theMessage);
	}
}
