/*
 * Marks an annotation as shared or private, with one test each.
 */
package com.tortaro.owlpad.info.viewer;

public enum AnnotationState {
	SHARED,
	PRIVATE;

	public boolean isShared() {
		return SHARED.equals(this);
	}

	public boolean isPrivate() {
		return PRIVATE.equals(this);
	}
}
