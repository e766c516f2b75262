package com.norbevia.CAM_AAA.authentication;

/**
 * The capability strings below are the values getCapabilities may report. A caller should test for
 * a capability before relying on that search behavior.
 */
public interface INamespace extends IUiClass {
	/**
	 * Interface to the methods that all namespaces (authentication and trusted
	 * signon) need to implement.
	 */

	/****************************************************************************
	 * Namespace capabilities.
	 ****************************************************************************/

	/**
	 * Indicates that the search functions are case sensitive.
	 */
	public static final String CapabilityCaseSensitive = "caseSensitive";

	/**
	 * Indicates that the search engine can use language sensitive sorting of
	 * the results.
	 */
	public static final String CapabilitySort = "sort";

	/**
	 * Indicates that the search expressions support the "Equals" expressions
	 * when searching on string attributes and use of the "equal to" operator is
	 * valid.
	 */
	public static final String CapabilityEquals = "equals";

	/**
	 * Indicates that the search expressions support searching containing
	 * substring on string attributes using the "contains" operator.
	 */
	public static final String CapabilityContains = "contains";

	/**
	 * Indicates that the search expressions support searching matching prefix
	 * on string attributes using the "starts-with" operator.
	 */
	public static final String CapabilityStartsWith = "startsWith";

	/**
	 * Indicates that the search expressions support searching for matching
	 * suffix on string attributes using the "ends-with" operator.
	 */
	public static final String CapabilityEndsWith = "endsWith";

	/**
	 * Indicates that the namespace does not support browse searches but does
	 * support point searches, meaning that objects in the namespace cannot be
	 * "discovered", but the namespace can look up objects by their unique ID.
	 */
	public static final String CapabilityNotBrowsable = "notBrowsable";

	/**
	 * Initialize the namespace provider's object
	 * 
	 * @param config
	 *            configuration information for the namespace
	 */
	public void init(INamespaceConfiguration config)
			throws UnrecoverableException;

	/**
	 * Free up any resources before the namespace provider's object is
	 * destroyed.
	 */
	public void destroy();

	/**
	 * Returns the format of the namespace ID and object IDs that the namespace
	 * provider expects
	 * 
	 * @return a TR175 URI specifying the format
	 */
	public String getNamespaceFormat();

	/**
	 * Set the format of the namespace ID and object IDs that the namespace
	 * provider should generate.
	 * 
	 * @param namespaceFormat
	 *            URI for the format to use
	 * @throws UnrecoverableException
	 *             If the namespace can't handle the format
	 */
	public void setNamespaceFormat(String namespaceFormat)
			throws UnrecoverableException;

	/**
	 * Returns an array of capabilities supported by this namespace provider.
	 * The declaration of a capability indicates support for additional
	 * behavior not defined by the namespace interface. The semantics of these
	 * capabilities, if any, must be defined by a specification of the behavior
	 * associated with that capability.
	 * 
	 * @return The capabilities of the namespace provider.
	 */
	public abstract String[] getCapabilities();
}
