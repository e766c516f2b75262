package com.norbevia.CAM_AAA.authentication;

/**
 * The parameters are the property name and a matching string. Support for each function depends on
 * the matching namespace capability.
 */
public interface ISearchFilterFunctionCall extends ISearchFilter {

	/**
	 * These strings are used for the function names.
	 */
	public static final String Contains = "contains";

	public static final String StartsWith = "starts-with";

	public static final String EndsWith = "ends-with";

	/**
	 * @return The function to use (one of contains, starts-with, or ends-with)
	 */
	public String getFunctionName();

	/**
	 * @return The function parameters
	 */
	public String[] getParameters();
}
