/*
 * Select display object holding a caption, a name and the options added through addOption, kept in
 * insertion order. It does not extend DisplayObject, and getValue always returns null, so any
 * selection is not stored here.
 */
package com.norbevia.CAM_AAA.authentication;

import java.util.Vector;

public class SingleSelectDisplayObject implements ISingleSelectDisplayObject {

	/**
	 * Stays null until the first addOption call, so getOptions returns null rather than an empty
	 * array when no option was added.
	 */
	private Vector selectOptions;

	private String caption = null;
	private String name = null;

	public SingleSelectDisplayObject(String caption, String name) {
		this.name = name;
		this.caption = caption;
		selectOptions = null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public String getCaption() {
		return caption;
	}

	public void addOption(ISelectOption option) {
		if (null == selectOptions) {
			selectOptions = new Vector();
		}
		selectOptions.add(option);
	}

	@Override
	public ISelectOption[] getOptions() {
		ISelectOption[] ret = null;
		if (null != selectOptions) {
			ret = new ISelectOption[selectOptions.size()];
			ret = (ISelectOption[]) selectOptions.toArray(ret);
		}
		return ret;
	}
}
