/*
 * Reuses the single-select storage and behaviour unchanged, so only its type marks it as
 * multi-select.
 */
package com.norbevia.CAM_AAA.authentication;

public class MultiSelectDisplayObject extends SingleSelectDisplayObject
		implements IMultiSelectDisplayObject {

	public MultiSelectDisplayObject(String caption, String name) {
		super(caption, name);
	}
}
