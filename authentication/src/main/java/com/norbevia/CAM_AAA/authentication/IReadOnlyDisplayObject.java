/*
 * Marker interface over text display objects; ReadOnlyDisplayObject implements it with a value
 * preset at construction.
 */
package com.norbevia.CAM_AAA.authentication;

public interface IReadOnlyDisplayObject extends ITextDisplayObject {
}
