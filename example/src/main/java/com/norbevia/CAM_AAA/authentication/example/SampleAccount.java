/*
 * Holds one sample account. The user name becomes the entry's object ID, and the display name and
 * description are built from the given name and surname. getProperty answers the four account
 * properties itself and passes any other name to the shared entry lookup, so a search filters and
 * sorts accounts and groups through one method. The IAccount getters return the stored names and
 * email, English for both locales, and null for phones, postal address and custom properties.
 */
package com.norbevia.CAM_AAA.authentication.example;

import com.norbevia.CAM_AAA.authentication.IAccount;

import java.util.Locale;

/**
 * An account of the sample namespace, read from one line of the accounts file.
 */
class SampleAccount extends SampleEntry implements IAccount
{
	private String m_password;
	private String m_givenName;
	private String m_surname;
	private String m_email;

	SampleAccount(String theUserName, String thePassword, String theGivenName, String theSurname, String theEmail)
	{
		// With given name "Ann" and surname "Lee", the name is "Ann Lee" and the description is
		// "Account of Ann Lee".
		super(theUserName, theGivenName + " " + theSurname, "Account of " + theGivenName + " " + theSurname);
		m_password = thePassword;
		m_givenName = theGivenName;
		m_surname = theSurname;
		m_email = theEmail;
	}

	boolean hasPassword(String thePassword)
	{
		// The comparison is exact and case-sensitive. When SampleNamespace.init builds the
		// account, m_password comes from a split field and is never null, so a null argument
		// simply gives false.
		return m_password.equals(thePassword);
	}

	String getPassword()
	{
		return m_password;
	}

	String getObjectClass()
	{
		return "account";
	}

	String getProperty(String thePropertyName)
	{
		// Property names are compared case-sensitively, and any name not handled here or in the
		// base class gives null.
		if (thePropertyName.equals("userName"))
			return getUserName();
		if (thePropertyName.equals("givenName"))
			return m_givenName;
		if (thePropertyName.equals("surname"))
			return m_surname;
		if (thePropertyName.equals("email"))
			return m_email;
		return super.getProperty(thePropertyName);
	}

	public String getUserName()
	{
		// The user name is kept as the entry's object ID, so the two are always the same value.
		return m_objectID;
	}

	public String getGivenName()
	{
		return m_givenName;
	}

	public String getSurname()
	{
		return m_surname;
	}

	public String getEmail()
	{
		return m_email;
	}

	public String getPostalAddress()
	{
		return null;
	}

	public String getHomePhone()
	{
		return null;
	}

	public String getBusinessPhone()
	{
		return null;
	}

	public String getFaxPhone()
	{
		return null;
	}

	public String getPagerPhone()
	{
		return null;
	}

	public String getMobilePhone()
	{
		return null;
	}

	public Locale getProductLocale()
	{
		return Locale.ENGLISH;
	}

	public Locale getContentLocale()
	{
		return Locale.ENGLISH;
	}

	public String[] getCustomPropertyNames()
	{
		return null;
	}

	public String[] getCustomPropertyValue(String thePropertyName)
	{
		return null;
	}
}
