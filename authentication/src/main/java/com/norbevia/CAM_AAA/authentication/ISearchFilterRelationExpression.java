package com.norbevia.CAM_AAA.authentication;

/**
 * The constraint is compared as a string. Whether the ordering operators are supported depends on
 * the namespace.
 */
public interface ISearchFilterRelationExpression extends ISearchFilter {

	/**
	 * Search operators allow comparison of a property name's value against a
	 * constraint.
	 */
	public static final String LessThan = "<";

	public static final String LessThanOrEqual = "<=";

	public static final String GreaterThan = ">";

	public static final String GreaterThanOrEqual = ">=";

	public static final String EqualTo = "=";

	public static final String NotEqual = "!=";

	/**
	 * @return The operator to use (one of <, <=, >, >=, =, !=)
	 */
	public String getOperator();

	/**
	 * @return The name of the property to compare
	 */
	public String getPropertyName();

	/**
	 * @return The constraint string to compare the property to
	 */
	public String getConstraint();
}
