/*
 * Names a property to sort by and its order, coded by the int constants below: -1 unknown, 0
 * ascending, 1 descending.
 */
package com.norbevia.CAM_AAA.authentication;

public interface ISortProperty {

	public String getPropertyName();

	public int getSortOrder();

	public static final int SortOrderUnknown = -1;

	public static final int SortOrderAscending = 0;

	public static final int SortOrderDescending = 1;
}
