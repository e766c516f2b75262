package com.norbevia.CAM_AAA.authentication;

/**
 * The operator combines every filter in getFilters, and the filters may themselves be nested
 * conditional expressions.
 */
public interface ISearchFilterConditionalExpression extends ISearchFilter {

	public static final String ConditionalOr = "or";

	public static final String ConditionalAnd = "and";

	/**
	 * @return The operator to use (one of "and", "or")
	 */
	public String getOperator();

	/**
	 * @return The list of filters.
	 */
	public ISearchFilter[] getFilters();
}
