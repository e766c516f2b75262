package com.norbevia.CAM_AAA.authentication;

import java.util.Locale;

/**
 * This adds localized descriptions to IBaseClass. A null locale lets the implementation choose
 * one.
 */
public interface IUiClass extends IBaseClass {

	/**
	 * Get the description of the object extension.
	 * @param locale
	 *            Locale to get description entry for. If the value is null then
	 *            an implementation determined Locale is used (using fallback)
	 * @return a human readable description of the object
	 */
	public String getDescription(Locale locale);

	/**
	 * Get the locales of the descriptions available from this object.
	 * 
	 * @return Locales that this object has descriptions for
	 */
	public Locale[] getAvailableDescriptionLocales();
}
