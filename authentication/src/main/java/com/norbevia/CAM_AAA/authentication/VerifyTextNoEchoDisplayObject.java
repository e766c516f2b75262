/*
 * Text display object with no added state; only its type sets it apart from TextDisplayObject.
 */
package com.norbevia.CAM_AAA.authentication;

public class VerifyTextNoEchoDisplayObject extends TextDisplayObject implements
		IVerifyTextNoEchoDisplayObject {

	public VerifyTextNoEchoDisplayObject(String caption, String name) {
		super(caption, name);
	}
}
