package com.norbevia.CAM_AAA.authentication;

/**
 * An interface for all of the things that can be added to a
 * UserRecoverableException. Each display type has a name and value associated
 * with it.
 * 
 */
public interface IDisplayObject {
	/**
	 * Returns the name of the Display Object.
	 * 
	 * @return The Display Object's name
	 */
	public abstract String getName();

	/**
	 * Returns the value of the Display Object. If value is null then the
	 * Display Object does not hold a value.
	 * 
	 * @return The Display Object's value
	 */
	public abstract String getValue();
}
