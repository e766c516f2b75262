/*
 * Marker interface that adds no methods to IDisplayObject; HiddenDisplayObject implements it.
 */
package com.norbevia.CAM_AAA.authentication;

public interface IHiddenDisplayObject extends IDisplayObject {
}
