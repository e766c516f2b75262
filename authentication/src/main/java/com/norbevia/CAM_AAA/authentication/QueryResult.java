/*
 * Collects search results one at a time through addObject and hands them back as an array.
 */
package com.norbevia.CAM_AAA.authentication;

import java.util.Vector;

public class QueryResult implements IQueryResult {

	/**
	 * Created on the first addObject call, so a result with nothing added keeps this null.
	 */
	private Vector objects = null;

	public void addObject(IBaseClass baseClass) {
		if (null == objects) {
			objects = new Vector();
		}
		objects.add(baseClass);
	}

	@Override
	public IBaseClass[] getObjects() {
		// Stays null, not an empty array, when addObject was never called, so callers must check
		// for null.
		IBaseClass[] ret = null;
		if (null != objects) {
			ret = new IBaseClass[objects.size()];
			ret = (IBaseClass[]) objects.toArray(ret);
		}
		return ret;
	}
}
