package com.norbevia.CAM_AAA.authentication;

/**
 * This marker type has no methods of its own beyond IUiClass.
 */
public interface INamespaceFolder extends IUiClass {
	/**
	 * This interface is intentionally empty.
	 */
}
