/*
 * Marker subtype of the no-echo text type; VerifyTextNoEchoDisplayObject implements it.
 */
package com.norbevia.CAM_AAA.authentication;

public interface IVerifyTextNoEchoDisplayObject extends ITextNoEchoDisplayObject {
}
