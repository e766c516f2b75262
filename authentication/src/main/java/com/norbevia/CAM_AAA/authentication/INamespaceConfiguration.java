package com.norbevia.CAM_AAA.authentication;

import java.util.Locale;

/**
 * This interface holds the information that a namespace needs to get about
 * itself from the authentication service.
 * 
 * 
 */
public interface INamespaceConfiguration {

	/**
	 * Get the locale that is the first locale for the admin service.
	 * 
	 * @return the locale to do localized related tasks for.
	 */
	public Locale getServerLocale();

	/**
	 * Get the display name for the namespace that the users of the system can
	 * identify the namespace with (like in the Norbevia Connection UI when
	 * choosing a namespace to registered with)
	 * 
	 * @return the value of the configuration property "displayName"
	 */
	public String getDisplayName();

	/**
	 * Does not start with a "#" char.
	 * 
	 * @return the value of the configuration property "namespaceID"
	 */
	public String getID();

	/**
	 * Get a file system path to the installation directory of the namespace. If
	 * this is called during a callback to a namespace to tell it to set itself
	 * up. If the <code>INamespace</code> interface is implemented using a
	 * reference implementation then this will be null.
	 * 
	 * @return a file system path to the namespace install directory. Can be
	 *         null.
	 */
	public String getInstallLocation();
}
