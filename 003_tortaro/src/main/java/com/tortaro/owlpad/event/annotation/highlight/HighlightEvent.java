/*
 * Highlight event with only a source and id; it extends PadEvent directly, not AnnotationEvent.
 */
package com.tortaro.owlpad.event.annotation.highlight;

import com.tortaro.owlpad.event.PadEvent;

public class HighlightEvent extends PadEvent {

    private static final long serialVersionUID = 4861941561708065906L;

    public HighlightEvent(Object source, int id) {
        super(source, id);
    }
}
