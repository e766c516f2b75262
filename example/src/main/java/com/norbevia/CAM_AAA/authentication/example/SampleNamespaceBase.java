package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.INamespace;
import com.norbevia.CAM_AAA.authentication.INamespaceConfiguration;
import com.norbevia.CAM_AAA.authentication.UnrecoverableException;

/**
 * What the two sample namespaces share: the ID and name of their configuration, and the namespace
 * format the host sets.
 */
abstract class SampleNamespaceBase extends SampleEntry implements INamespace
{
	private String m_namespaceFormat;

	SampleNamespaceBase()
	{
		// ID, name and description stay null until init sets them from the configuration.
		super(null, null, null);
	}

	public void init(INamespaceConfiguration theConfiguration) throws UnrecoverableException
	{
		m_objectID = theConfiguration.getID();
		m_name = theConfiguration.getDisplayName();
		// The description repeats the display name.
		m_description = m_name;
	}

	/**
	 * The samples hold nothing outside their own objects.
	 */
	public void destroy()
	{
	}

	String getObjectClass()
	{
		return "namespace";
	}

	public String getNamespaceFormat()
	{
		// Null until setNamespaceFormat is called.
		return m_namespaceFormat;
	}

	public void setNamespaceFormat(String theNamespaceFormat) throws UnrecoverableException
	{
		m_namespaceFormat = theNamespaceFormat;
	}

	public String[] getCapabilities()
	{
		// An empty array, never null.
		return new String[0];
	}

	public boolean getHasChildren()
	{
		// Always true, even when no accounts are loaded.
		return true;
	}
}
