/*
 * Maximum and skip counts for a query, plus a string list looked up per property name.
 */
package com.norbevia.CAM_AAA.authentication;

public interface IQueryOption {

	public long getMaxCount();

	public long getSkipCount();

	public String[] getRefProps(String propName);
}
