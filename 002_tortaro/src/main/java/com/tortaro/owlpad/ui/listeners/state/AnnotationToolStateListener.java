package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.ui.toolbar.viewer.PanButton;

import javax.swing.AbstractButton;

/**
 * This class is a regular annotation mode switch button used in the toolbar.
 */
public class AnnotationToolStateListener extends ButtonStateListener {

	private final AnnotationMode annotationMode;

	public AnnotationToolStateListener(AbstractButton component, AnnotationMode annotationMode) {
		// Listens to the event types handled in viewerDataChange.
		super(component, ViewerDataEvent.ANNOTATION_MODE_CHANGE, ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.SPEAKER_CHANGE, ViewerDataEvent.PAGE_NO_CHANGE, ViewerDataEvent.FIT_PAGE_CHANGE);
		this.annotationMode = annotationMode;
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// Tools are usable only outside focus setting, meeting cover pages, agenda cover pages and
		// restricted pages, and within page range 0 to the last page.
		boolean enable = !getData().isSettingFocus()
				&& (!getData().hasMeetingCoverPage() || !getData().isInMeetingCoverPage(getData().getLocalPageNo())) && getData().getLocalPageNo() >= 0
				&& getData().getLocalPageNo() <= getData().getLastPageNo() && !getData().isInAgendaCoverPage() && !getData().isInRestrictedPage();
		switch (ev.getEventType()) {
		// Falls through into the FIT_PAGE_CHANGE and SPEAKER_CHANGE case so enablement is refreshed after a page change
		// too.
		case ViewerDataEvent.PAGE_NO_CHANGE: // fall-through
			// Refresh the exit meeting button text
			updateExitMeetingButton();
			if (this.getButton().isSelected()) { // Annotation mode has to be
													// reloaded
				// Implementation details, must change annotation mode for
				// changes to be registered
				AnnotationMode currentMode = getAnnotationMode();
				// Setting the same mode again would register no change, so the mode is switched to
				// pan and back to force a reload.
				getData().setAnnotationMode(AnnotationMode.PAN);
				getData().setAnnotationMode(currentMode);
			}
		case ViewerDataEvent.FIT_PAGE_CHANGE: // fall-through
		case ViewerDataEvent.SPEAKER_CHANGE:
			// Special case for pan button
			if (getButton() instanceof PanButton) {
				enable = true;
			} else if (!enable) { // Other buttons being disabled means
									// pan is to be set
				getData().setAnnotationMode(AnnotationMode.PAN);
			}
			getButton().setEnabled(enable);
			break;
		case ViewerDataEvent.MODE_CHANGE:
			this.getButton().setEnabled(enable);
			if (getAnnotationMode().isPan()) {
				getData().setAnnotationMode(AnnotationMode.PAN);
			}
			break;
		case ViewerDataEvent.ANNOTATION_MODE_CHANGE:
			// Selection follows the data's annotation mode, so only the matching tool button stays
			// selected.
			getButton().setSelected(ev.getNewValue().equals(getAnnotationMode()));
			break;
		default:
			break;
		}
	}

	/**
	 * Update the exit meeting button text
	 */
	private void updateExitMeetingButton(){
		try {
			String agendaTitle = MeetingUtils.getAgendaTitle(getData(), getData().getConvertedLocalPageNo(), false);
			SWTUtils.getViewer().getScreen().getToolbar().setExitMeetingButtonText(agendaTitle);
		}
		catch (Exception e) {
			// A failure to refresh the button text is printed and otherwise ignored.
			e.printStackTrace();
		}
	}

	public final AnnotationMode getAnnotationMode() {
		return annotationMode;
	}

	@Override
	public void doSelectItem() {
		// Implementation details, if the button pressed is currently selected,
		// set this button's value to be pan instead. Selected buttons in the
		// viewer are always in annotation mode, setting another tag to be the
		// selected tag is not allowed. Therefore the selection logic in the
		// data has to be deferred to the button itself.
		if (getAnnotationMode().equals(getData().getAnnotationMode())) {
			// Pressing the active tool again toggles back to pan, so a tool button is never
			// deselected with no mode set.
			getData().setAnnotationMode(AnnotationMode.PAN);
		} else {
			getData().setAnnotationMode(getAnnotationMode());
		}
	}
}
