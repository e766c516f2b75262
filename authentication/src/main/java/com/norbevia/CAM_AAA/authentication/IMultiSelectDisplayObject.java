/*
 * Marker interface that adds nothing to the single-select contract; MultiSelectDisplayObject
 * implements it.
 */
package com.norbevia.CAM_AAA.authentication;

public interface IMultiSelectDisplayObject extends ISingleSelectDisplayObject {
}
