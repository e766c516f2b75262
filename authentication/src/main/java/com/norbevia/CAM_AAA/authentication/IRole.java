package com.norbevia.CAM_AAA.authentication;

public interface IRole extends IUiClass {

	/**
	 * Return the members of this role. The level of resolution is determined
	 * by the implementation of this class. The members may include any
	 * IBaseClass instance
	 * 
	 * @return the members of this role. Can return null.
	 */
	public IBaseClass[] getMembers();

}
