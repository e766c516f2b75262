/*
 * Exception that carries the captions and messages of its parent plus an ordered list of display
 * objects added through addDisplayObject.
 */
package com.norbevia.CAM_AAA.authentication;

import java.util.Vector;

public class UserRecoverableException extends UnrecoverableException {
	private static final long serialVersionUID = 1L;

	private Vector displayObjects = new Vector();

	public UserRecoverableException(String caption, String message) {
		super(caption, message);
	}

	/**
	 * Returns an empty array, never null, when no display object was added; elements keep
	 * insertion order.
	 */
	public IDisplayObject[] getDisplayObjects() {
		IDisplayObject[] ret = new IDisplayObject[displayObjects.size()];
		return (IDisplayObject[]) displayObjects.toArray(ret);
	}

	public void addDisplayObject(IDisplayObject displayObject) {
		displayObjects.add(displayObject);
	}
}
