/*
 * Base class for toolbar toggle buttons that select an annotation tool. Each subclass returns its
 * AnnotationMode, and createStateListener binds an AnnotationToolStateListener to this button and
 * that mode, unless a subclass overrides it.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.AnnotationToolStateListener;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;

public abstract class AnnotationToggleButton extends ViewerToolbarToggleButton {

	private static final long serialVersionUID = -2693611178120451878L;

	public AnnotationToggleButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
	}

    @Override
    protected ButtonStateListener createStateListener() {
        return new AnnotationToolStateListener(this, getAnnotationMode());
    }

    /**
     * The value is read when the listener is created, so subclasses return a fixed constant.
     */
    public abstract AnnotationMode getAnnotationMode();
}
