package com.norbevia.cclcfgapi;

import java.nio.file.Paths;
import java.util.Locale;

/**
 * Stand-in for the configuration library's factory (the real library cannot be had here). It hands
 * out one shared configuration that reads settings from the JVM's system properties and resolves
 * paths against the installation's bin folder, given by the system property cclcfg.bin (the
 * working directory when unset).
 */
public class CCLConfigurationFactory
{
	public static final String BIN_PROPERTY = "cclcfg.bin";

	private static final ICCLConfiguration m_configuration = new ICCLConfiguration()
	{
		public void init()
		{
		}

		public String getValue(String theName, boolean theRequired)
		{
			return System.getProperty(theName, "");
		}

		public String resolveEffectivePath(String thePath)
		{
			String bin = System.getProperty(BIN_PROPERTY, "");
			return Paths.get(bin).toAbsolutePath().resolve(thePath).normalize().toString();
		}

		public String mapContentLocale(String theLocale, boolean theNormalize) throws CCLConfigurationException
		{
			if (theLocale == null || theLocale.length() == 0)
				throw new CCLConfigurationException("No content locale to map");
			return theLocale.replace('_', '-').toLowerCase(Locale.ROOT);
		}
	};

	public static ICCLConfiguration getInstance()
	{
		return m_configuration;
	}
}
