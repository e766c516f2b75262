/*
 * Text display object that also exposes its array of selectable options.
 */
package com.norbevia.CAM_AAA.authentication;

public interface ISingleSelectDisplayObject extends ITextDisplayObject {

	public ISelectOption[] getOptions();
}
