/*
 * Holds the objects a search returns; QueryResult builds one object at a time.
 */
package com.norbevia.CAM_AAA.authentication;

public interface IQueryResult {

	public IBaseClass[] getObjects();
}
