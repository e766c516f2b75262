package com.norbevia.CAM_AAA.authentication;

/**
 * The steps are applied starting from getObjectID.
 */
public interface ISearchExpression {

	public ISearchStep[] getSteps();

	/**
	 * @return Returns the relative URI of where to start the search from
	 */
	public String getObjectID();
}
