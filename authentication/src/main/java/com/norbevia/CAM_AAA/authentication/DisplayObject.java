package com.norbevia.CAM_AAA.authentication;

/**
 * Holds a name fixed at construction and a value that stays null until setValue is called;
 * subclasses build captions and fixed values on top of it.
 */
class DisplayObject implements IDisplayObject
{
	// -----------------------------------------------------------------------
	// Private member variables

	private String	name;
	/**
	 * Null until set, so a bare DisplayObject reports no value.
	 */
	private String	value;


	// -----------------------------------------------------------------------
	// Constructor

	public DisplayObject( String theName )
	{
		name = theName;
	}


	// -----------------------------------------------------------------------
	// Implementation of IDisplayObject

	/**
		method: getName
		purpose:
			return the namespace-relative name of the display object
			NOTE: this ID does NOT need to be unique across namespace boundaries
		input: none
		output: none
		return: the name
	*/
	public String
	getName()
	{
		return name;
	}


	/**
		method: getValue
		purpose:
			return the current value of a display object
		input: none
		output: none
		return: the current value
	*/
	public String
	getValue()
	{
		return value;
	}


	/**
		method: setValue
		purpose:
			set the value of a display object
		input: the value
		output: none
		return: none
	*/
	public void
	setValue( String theValue )
	{
		value = theValue;
	}
}
