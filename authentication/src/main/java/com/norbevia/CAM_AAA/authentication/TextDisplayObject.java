/*
 * Adds a caption to DisplayObject; the name goes to the parent constructor, and setting the value
 * is left to DisplayObject's setter.
 */
package com.norbevia.CAM_AAA.authentication;

public class TextDisplayObject extends DisplayObject implements
		ITextDisplayObject {

	private String caption = null;

	public TextDisplayObject(String caption, String name) {
		super(name);
		this.caption = caption;
	}

	@Override
	public String getCaption() {
		return caption;
	}
}
