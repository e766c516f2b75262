/*
 * Text display object whose value is set once at construction through the DisplayObject setter.
 */
package com.norbevia.CAM_AAA.authentication;

public class ReadOnlyDisplayObject extends TextDisplayObject implements
		IReadOnlyDisplayObject {

	public ReadOnlyDisplayObject(String caption, String name, String value) {
		super(caption, name);
		setValue(value);
	}
}
