/*
 * Marker interface over IDisplayObject; RedirectDisplayObject implements it under a fixed name.
 */
package com.norbevia.CAM_AAA.authentication;

public interface IRedirectDisplayObject extends IDisplayObject {
}
