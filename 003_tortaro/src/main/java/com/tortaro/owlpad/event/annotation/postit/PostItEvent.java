/*
 * Post-it annotation event that adds no fields and passes its source and id to AnnotationEvent.
 */
package com.tortaro.owlpad.event.annotation.postit;

import com.tortaro.owlpad.event.annotation.AnnotationEvent;

public class PostItEvent extends AnnotationEvent {

	private static final long serialVersionUID = -8025310948804138787L;

	public PostItEvent(Object source, int id) {
		super(source, id);
	}
}
