/*
 * Keeps one annotation tool button's enabled and selected state in line with the viewer data and,
 * on a click, makes its tool the current annotation mode. A single enabled flag is computed from
 * the current data on every event and drives event types 1, 202, 300 and 415. Event type 401 only
 * updates the selection. In library mode a click is confirmed by a dialog first.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.AnywherePadControl;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.tortaro.owlpad.ui.toolbar.viewer.PanButton;

import javax.swing.AbstractButton;

import org.apache.commons.lang.StringUtils;

public class AnnotationToolStateListener extends ButtonStateListener {

	/**
	 * The tool this button stands for; it is compared with event 401's new value to decide whether
	 * the button shows as selected.
	 */
	private final AnnotationMode annotationMode;

	public AnnotationToolStateListener(AbstractButton component, AnnotationMode annotationMode) {
		super(component, 401, 1, 415, 300, 202);
		this.annotationMode = annotationMode;
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {

		String docId = getData().getPageInfo(getData().getPageNo()).getDocumentId();
		// The button is enabled only if all of these hold: focus is not being set; the mode is
		// local or library, or shared with this user as speaker; the page lies in 0..last and is
		// not page 0 when an agenda exists; and the document id is null, or non-empty and not
		// starting with "COVER". An empty id therefore disables the button.
		boolean enabled = !getData().isSettingFocus()
				&& (getData().isLocalMode() || getData().isLibraryMode() || (getData().isSharedMode() && getData().isSpeaker()))
				&& (getData().getPageNo() != 0 || !getData().hasAgenda()) && getData().getPageNo() >= 0 && getData().getPageNo() <= getData().getLastPageNo()
				&& ((!StringUtils.isEmpty(docId) && !docId.startsWith("COVER")) || docId == null);

		switch (ev.getEventType()) {

		case 1:
			getButton().setEnabled(enabled);
			if (getAnnotationMode().isPan()) {
				getData().setAnnotationMode(AnnotationMode.PAN);
			}
			break;

		case 202:
		case 300:
		case 415:
			// The pan button stays disabled while fit-page is on, and any other tool that becomes
			// disabled resets the mode to PAN.
			if (getButton() instanceof PanButton) {
				enabled = enabled && !getData().isFitPage();
			}
			else if (!enabled) {
				getData().setAnnotationMode(AnnotationMode.PAN);
			}
			getButton().setEnabled(enabled);
			break;

		case 401:
			getButton().setSelected(ev.getNewValue().equals(getAnnotationMode()));
			break;
		}
	}

	public final AnnotationMode getAnnotationMode() {
		return this.annotationMode;
	}

	@Override
	public void doSelectItem() {
		if (getData().isLibraryMode() == false) {
			getData().setAnnotationMode(getAnnotationMode());
		}
		else {

			int returnValue = PadOptionPane.showDisplayPrivateNotesOnlyDialog();
			// On answer 0 the mode becomes LOCAL and the page read before the switch is set again
			// after pending events, then once more after the events that step raises.
			if (returnValue == 0) {
				final int oldPageNo = getData().getPageNo();
				getData().setMode(ViewerMode.LOCAL);
				getData().setAnnotationMode(getAnnotationMode());
				AnywherePadControl.callScheduleAfterAllEvents(new Runnable() {

					@Override
					public void run() {
						getData().setPageNo(oldPageNo);

						AnywherePadControl.callAfterAllEvents(new Runnable() {

							@Override
							public void run() {
								getData().setPageNo(oldPageNo);
							}
						});
					}
				});
			}
		}
	}
}
