/*
 * Text display object with no added state; only its type differs from TextDisplayObject.
 */
package com.norbevia.CAM_AAA.authentication;

public class TextNoEchoDisplayObject extends TextDisplayObject implements
		ITextNoEchoDisplayObject {

	public TextNoEchoDisplayObject(String caption, String name) {
		super(caption, name);
	}
}
