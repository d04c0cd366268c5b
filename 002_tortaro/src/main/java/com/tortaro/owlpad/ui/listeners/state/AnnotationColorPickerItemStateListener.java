package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.ui.toolbar.viewer.AnnotationColorToggleButton;

import javax.swing.AbstractButton;

/**
 * This class is an action listener for button clicks which belong to annotation
 * mode that also have the option of changing color, such as ink and shape. It
 * listens to whether or not this button had already been clicked to determine
 * whether it should pop up a color picker or set the annotation mode to the new
 * annotation mode.
 */
public class AnnotationColorPickerItemStateListener extends AnnotationToolStateListener {

	public AnnotationColorPickerItemStateListener(AbstractButton component, AnnotationMode annotationMode) {
		super(component, annotationMode);
	}

	@Override
	public void doSelectItem() {
		/*
		 * Since the button has a multiple functionality depending on its
		 * selected state, this complex logic is needed to ensure proper
		 * behaviour.
		 */
		if (getAnnotationMode().equals(getData().getAnnotationMode())) {
			// When the button is being pressed again and is already selected
			((AnnotationColorToggleButton) getButton()).getColorToolbarMenu().show();
		} else {
			// If this button was pressed when it was in a non-selected state,
			// continue regular function
			getData().setAnnotationMode(getAnnotationMode());
		}
	}

}
