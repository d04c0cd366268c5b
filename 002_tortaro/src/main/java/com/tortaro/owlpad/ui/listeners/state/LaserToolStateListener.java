package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;

import javax.swing.AbstractButton;

/**
 * This class is a regular annotation mode switch button used in the laser
 * button. Contrary to regular annotation tools, this button has to be disabled
 * in private mode.
 */
public class LaserToolStateListener extends AnnotationToolStateListener {

	public LaserToolStateListener(AbstractButton item, AnnotationMode annotationMode) {
		super(item, annotationMode);
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// Unlike other tools, the laser needs shared mode and the speaker role as well as the
		// usual page checks.
		boolean enable = !getData().isSettingFocus() && getData().isSharedMode() && getData().isSpeaker()
				&& (!getData().isInMeetingCoverPage(getData().getLocalPageNo()) || !getData().hasMeetingCoverPage()) && getData().getLocalPageNo() >= 0
				&& getData().getLocalPageNo() <= getData().getLastPageNo() && !getData().isInAgendaCoverPage() && !getData().isInRestrictedPage();
		switch (ev.getEventType()) {
		case ViewerDataEvent.ANNOTATION_MODE_CHANGE:
			getButton().setSelected(ev.getNewValue().equals(getAnnotationMode()));
			break;
		case ViewerDataEvent.MODE_CHANGE: // fall-through
		case ViewerDataEvent.PAGE_NO_CHANGE: // fall-through
		case ViewerDataEvent.SPEAKER_CHANGE:
			this.getButton().setEnabled(enable);
			break;
		default:
			break;
		}
	}
}
