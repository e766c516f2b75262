/*
 * Marker subtype of text display objects; TextNoEchoDisplayObject implements it.
 */
package com.norbevia.CAM_AAA.authentication;

public interface ITextNoEchoDisplayObject extends ITextDisplayObject {
}
