/*
 * Display object that adds a caption to the name and value.
 */
package com.norbevia.CAM_AAA.authentication;

public interface ITextDisplayObject extends IDisplayObject {
	public String getCaption();
}
