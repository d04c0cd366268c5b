/*
 * An immutable bundle of one annotation, its StateImages view and two flags saying whether the
 * annotation may be edited and shown. The fields are final and set only in the constructor.
 */
package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.ui.annotation.StateImages;

public class AnnotationContext {

    private final Annotation document;
    private final StateImages view;
    private final boolean editable;
    private final boolean visible;

    /**
     * The getters return these same references without copying them, so changes made through the
     * annotation or the view are seen by every holder of this context.
     */
    public AnnotationContext( final Annotation document, final StateImages view, final boolean editable,
        final boolean visible ) {
        this.document = document;
        this.view = view;
        this.editable = editable;
        this.visible = visible;
    }

    public Annotation getDocument() {
        return document;
    }

    public StateImages getView() {
        return view;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isVisible() {
        return visible;
    }
}
