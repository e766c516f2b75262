package com.norbevia.CAM_AAA.authentication;

/**
 * getSearchFilterType returns one of the three constants, which tells callers which subinterface
 * to cast to.
 */
public interface ISearchFilter {

	/**
	 * These constants are used as enum values for search filters
	 */
	public static final int RelationalExpression = 1;

	/**
	 * A value of 2 means the filter is an ISearchFilterFunctionCall.
	 */
	public static final int FunctionCall = 2;

	public static final int ConditionalExpression = 3;

	public int getSearchFilterType();
}
