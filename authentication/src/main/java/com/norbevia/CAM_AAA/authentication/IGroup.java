package com.norbevia.CAM_AAA.authentication;

/**
 * The members may include other groups, so a walk over them must allow nesting and possible
 * cycles.
 */
public interface IGroup extends IUiClass {

	/**
	 * Return the members of this group. The level of resolution is determined
	 * by the implementation of this class. The members may include any
	 * IBaseClass instance, include nesting of groups.
	 * 
	 * @return the members of this group. Can return null.
	 */
	public IBaseClass[] getMembers();
}
