package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.IBaseClass;
import com.norbevia.CAM_AAA.authentication.IUiClass;

import java.util.Locale;

/**
 * What the sample objects share: an ID, one name and one description, given for every locale and
 * listed as English.
 */
abstract class SampleEntry implements IUiClass
{
	/**
	 * Protected so that SampleNamespaceBase can set them in init after constructing with nulls.
	 */
	protected String m_objectID;
	protected String m_name;
	protected String m_description;

	SampleEntry(String theObjectID, String theName, String theDescription)
	{
		m_objectID = theObjectID;
		m_name = theName;
		m_description = theDescription;
	}

	/**
	 * The value of a property a search filter or sort names, or null when the object has none.
	 */
	String getProperty(String thePropertyName)
	{
		// Answered by the subclass: "account", "group" or "namespace".
		if (thePropertyName.equals("objectClass"))
			return getObjectClass();
		// The default name and the plain name are the same single value, as are the two
		// descriptions below.
		if (thePropertyName.equals("defaultName") || thePropertyName.equals("name"))
			return m_name;
		if (thePropertyName.equals("defaultDescription") || thePropertyName.equals("description"))
			return m_description;
		return null;
	}

	abstract String getObjectClass();

	public String getObjectID()
	{
		return m_objectID;
	}

	/**
	 * The locale is ignored: every locale gets the one name.
	 */
	public String getName(Locale theLocale)
	{
		return m_name;
	}

	public Locale[] getAvailableNameLocales()
	{
		return new Locale[] { Locale.ENGLISH };
	}

	public String getDescription(Locale theLocale)
	{
		return m_description;
	}

	public Locale[] getAvailableDescriptionLocales()
	{
		return new Locale[] { Locale.ENGLISH };
	}

	public IBaseClass[] getAncestors()
	{
		return null;
	}

	public boolean getHasChildren()
	{
		return false;
	}
}
