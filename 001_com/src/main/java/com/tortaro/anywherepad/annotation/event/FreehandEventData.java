/*
 * Event payload that carries a non-null list of annotations from the code that raises the event to
 * its handler. The list reference is stored and returned unchanged, so sender and handler share
 * one list.
 */
package com.tortaro.anywherepad.annotation.event;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.azelf.event.data.EventData;

import java.util.List;

public class FreehandEventData extends EventData {

	private static final long serialVersionUID = -6087744131058384877L;
	private final List<BaseAnnotation> annotations;

	public FreehandEventData(List<BaseAnnotation> annotations) {
		// Rejecting null here lets handlers iterate the list without checking.
		if (annotations == null) {
			throw new IllegalArgumentException("Freehand annotation list must not be null.");
		}
		this.annotations = annotations;
	}

	public List<BaseAnnotation> getAnnotations() {
		return annotations;
	}

}
