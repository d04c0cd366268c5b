/*
 * Freehand annotation event; it adds no state and hands its source and id to AnnotationEvent
 * unchanged.
 */
package com.tortaro.owlpad.event.annotation.freehand;

import com.tortaro.owlpad.event.annotation.AnnotationEvent;

public class FreehandEvent extends AnnotationEvent {

    private static final long serialVersionUID = 3826767874056179373L;

    public FreehandEvent(Object source, int id) {
        super(source, id);
    }
}
