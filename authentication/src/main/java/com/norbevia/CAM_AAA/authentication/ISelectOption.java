/*
 * One choice in a select display object: an ID, a shown value and a default-selection flag.
 */
package com.norbevia.CAM_AAA.authentication;

public interface ISelectOption {
	
	public String getID();
	
	public String getValue();
	
	public boolean isSelectedByDefault();
}
