package com.norbevia.CAM_AAA.authentication;

/**
 * An implementation of the IHiddenDisplayObject interface.
 * 
 * @see com.norbevia.CAM_AAA.authentication.IHiddenDisplayObject
 */

public class HiddenDisplayObject extends DisplayObject implements
		IHiddenDisplayObject
{

	/**
	 * Create a HiddenDisplayObjet with the given name and value.
	 * 
	 * @param name
	 *            The name for this future DisplayObject.
	 * @param value
	 *            The value for this future DisplayObject
	 */
	public HiddenDisplayObject(String name, String value)
	{
		// The name is set in the superclass before the value, so the object never carries a value
		// without a name.
		super(name);
		setValue(value);
	}
}
