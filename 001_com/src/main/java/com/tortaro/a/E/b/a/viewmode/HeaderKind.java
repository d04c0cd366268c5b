/*
 * Enum of header kinds; TITLE is its only constant.
 */
package com.tortaro.a.E.b.a.viewmode;

public enum HeaderKind {
	TITLE
}
