package com.norbevia.CAM_AAA.authentication;

import java.util.Locale;

/**
 * This is the root of the namespace object model. The UI classes, accounts, groups and roles all
 * extend it.
 */
public interface IBaseClass {

	/**
	 * Get the object ID of this object
	 * 
	 * @return object ID
	 */
	public String getObjectID();

	/**
	 * Get a name of this object
	 * 
	 * @param locale
	 *            Locale to get name for. If the requested Locale is not
	 *            available, an Locale fallback method is recommended. If the
	 *            value is null then the implementation of this object
	 *            determines the locale to return
	 * @return requested name
	 */
	public String getName(Locale locale);

	/**
	 * This method returns an IBaseClass array of any ancestors of the object.
	 * 
	 * @return Base Class List of ancestors of the object. Null if no ancestor
	 *         or failure is experienced
	 */
	public IBaseClass[] getAncestors();

	/**
	 * This method returns an indication of whether there are any descendants of
	 * the object.
	 * 
	 * @return True if the object has descendants. False if there are no
	 *         descendants, or if an error occurs
	 */
	public boolean getHasChildren();

	/**
	 * Get the locales of the names available from this object.
	 * 
	 * @return Locales that this object has names for
	 */
	public Locale[] getAvailableNameLocales();
}
