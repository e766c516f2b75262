/*
 * Holds a property name and a sort order for ISortProperty. Both are fixed by the constructor and
 * returned unchanged.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.ISortProperty;

class SortProperty implements ISortProperty {

	private String m_propertyName;
	private int m_sortOrder;
	
	public SortProperty(String propName, int sortOrder){
		this.m_propertyName = propName;
		this.m_sortOrder = sortOrder;
	}
	
	public String getPropertyName() {
		return m_propertyName;
	}

	public int getSortOrder() {
		return m_sortOrder;
	}

}
