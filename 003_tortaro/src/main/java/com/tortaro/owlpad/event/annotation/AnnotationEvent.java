/*
 * Common annotation event type; it only passes its source and numeric id to PadEvent.
 */
package com.tortaro.owlpad.event.annotation;

import com.tortaro.owlpad.event.PadEvent;

public class AnnotationEvent extends PadEvent {

    private static final long serialVersionUID = 2574426132149169116L;

    public AnnotationEvent(Object source, int id) {
        super(source, id);
    }
}
