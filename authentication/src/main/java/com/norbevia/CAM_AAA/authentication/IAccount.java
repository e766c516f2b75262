/*
 * Read-only view of a user account: name parts, contact numbers, email, postal address, user name
 * and two locales. Custom properties are listed by getCustomPropertyNames, and
 * getCustomPropertyValue returns an array of values for each name.
 */
package com.norbevia.CAM_AAA.authentication;

import java.util.Locale;

public interface IAccount extends IUiClass {

	public abstract String getSurname();

	public abstract String getGivenName();

	public abstract String getEmail();

	public abstract String getPostalAddress();

	public abstract String getHomePhone();

	public abstract String getBusinessPhone();

	public abstract String getFaxPhone();

	public abstract String getPagerPhone();

	public abstract String getMobilePhone();

	public abstract String getUserName();

	public abstract Locale getProductLocale();

	public abstract Locale getContentLocale();

	public abstract String[] getCustomPropertyNames();

	public abstract String[] getCustomPropertyValue(String propName);
}
