/*
 * Variant of the annotation tool listener for the laser: it is enabled only for the speaker in
 * shared mode, with the same focus and page-range checks. It has no document-id check and no
 * fallback to PAN. Event 202 is still registered by the parent constructor but is ignored here;
 * clicks use the inherited handling.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;

import javax.swing.AbstractButton;

public class LaserToolStateListener extends AnnotationToolStateListener {

	public LaserToolStateListener(AbstractButton item, AnnotationMode annotationMode) {
		super(item, annotationMode);
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {

		boolean enabled = !getData().isSettingFocus() && getData().isSharedMode() && getData().isSpeaker()
				&& (getData().getPageNo() != 0 || !getData().hasAgenda()) && getData().getPageNo() >= 0 && getData().getPageNo() <= getData().getLastPageNo();

		switch (ev.getEventType()) {

		case 1:
		case 300:
		case 415:
			getButton().setEnabled(enabled);
			break;

		case 401:
			getButton().setSelected(ev.getNewValue().equals(getAnnotationMode()));
			break;
		}
	}
}
