/*
 * Keeps a print dialog's list of chosen annotation types in step with one checkbox. On each event
 * it reads the box's current state, adding its type when checked and removing it when cleared.
 */
package com.tortaro.print;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class AnnotationToggleListener implements Listener {
	final Button checkbox;
	final AnnotationType annotationType;
	final PrintOptionsDialog dialog;

	AnnotationToggleListener(final PrintOptionsDialog dialog, final Button checkbox,
			final AnnotationType annotationType) {
		this.dialog = dialog;
		this.checkbox = checkbox;
		this.annotationType = annotationType;
	}

	@Override
	public void handleEvent(Event event) {
		if (checkbox.getSelection()) {
			dialog.selectedAnnotations.add(annotationType);
		} else {
			dialog.selectedAnnotations.remove(annotationType);
		}
	}
}
