package com.norbevia.cclcfgapi;

/**
 * Stand-in for the configuration library's configuration interface (the real library cannot be
 * had here), with only the members the proxy calls.
 */
public interface ICCLConfiguration
{
	public void init();

	public String getValue(String theName, boolean theRequired) throws CCLConfigurationException;

	public String resolveEffectivePath(String thePath);

	public String mapContentLocale(String theLocale, boolean theNormalize) throws CCLConfigurationException;
}
