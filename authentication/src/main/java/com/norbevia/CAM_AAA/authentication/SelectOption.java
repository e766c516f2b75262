/*
 * Holder for one select option: the constructor stores the ID, the value and the default flag, and
 * the getters return them as given.
 */
package com.norbevia.CAM_AAA.authentication;

public class SelectOption implements ISelectOption {

	private String ID;
	private String value;
	private boolean isDefault;

	public SelectOption(String id, String value, boolean isDefault) {
		ID = id;
		this.value = value;
		this.isDefault = isDefault;
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public boolean isSelectedByDefault() {
		return isDefault;
	}
}
