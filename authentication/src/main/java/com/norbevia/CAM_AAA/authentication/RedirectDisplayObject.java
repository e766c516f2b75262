/*
 * Display object whose name is always NAME as read at construction, with the constructor argument
 * as its value.
 */
package com.norbevia.CAM_AAA.authentication;

public class RedirectDisplayObject extends DisplayObject implements
		IRedirectDisplayObject {

	public static String NAME = "camRedirectURL";

	public RedirectDisplayObject(String value) {
		super(NAME);
		setValue(value);
	}
}
