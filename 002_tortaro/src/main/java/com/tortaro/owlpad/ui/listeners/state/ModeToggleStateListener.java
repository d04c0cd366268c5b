package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.AnnotationState;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.ui.toolbar.viewer.ModeToggleBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class switches the values of the mode toggle between annotation modes.
 */
public class ModeToggleStateListener extends StateListener implements ItemListener {

	private ModeToggleBox modeList;

	public ModeToggleStateListener(ModeToggleBox component) {
		super(component, ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.NOTICE_BAR_MODE_CHANGE);
		this.modeList = component;
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		switch (ev.getEventType()) {
		case ViewerDataEvent.MODE_CHANGE:
			doModeChange(ev);
			break;
		case ViewerDataEvent.NOTICE_BAR_MODE_CHANGE:
			noticeBarModeChange(ev);
			break;
		default:
			break;
		}
	}

	/**
	 * Do mode change for combo box
	 * 
	 * @param ev
	 */
	private void doModeChange(ViewerDataEvent ev) {
		// The MODE_CHANGE event value must be a ViewerMode; the list is rebuilt, so the previous
		// selection is dropped.
		final ViewerMode mode = (ViewerMode) ev.getNewValue();
		modeList.removeAllItems();
		// Public mode offers shared and private; any other mode offers private only.
		if (mode.isPublic()) {
			modeList.addItem(AnnotationState.SHARED);
			modeList.addItem(AnnotationState.PRIVATE);
		} else {
			modeList.addItem(AnnotationState.PRIVATE);
		}
	}

	/**
	 * Notice bar mode change
	 * 
	 * @param ev
	 */
	private void noticeBarModeChange(ViewerDataEvent ev) {
		final NoticeBarMode noticeBarMode = (NoticeBarMode) ev.getNewValue();
		switch (noticeBarMode) {
		case NONE:
			// Only selects private without rebuilding, so private must already be in the list.
			modeList.setSelectedItem(AnnotationState.PRIVATE);
			break;
		case PUBLIC_VIEWER:
			modeList.removeAllItems();
			// Viewers get the shared option only when shared annotation is enabled, but always
			// start in private.
			if (getData().isSharedAnnotationEnabled()) {
				modeList.addItem(AnnotationState.SHARED);
			}
			modeList.addItem(AnnotationState.PRIVATE);
			modeList.setSelectedItem(AnnotationState.PRIVATE);
			break;
		case PUBLIC_SPEAKER:
			modeList.removeAllItems();
			modeList.addItem(AnnotationState.SHARED);
			modeList.addItem(AnnotationState.PRIVATE);
			modeList.setSelectedItem(AnnotationState.SHARED);
			break;
		default:
			break;
		}
	}

	@Override
	public void doSelectItem() {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only selection changes are handled; the deselect event for the old item is ignored.
		if (ItemEvent.SELECTED == e.getStateChange()) {
			AnnotationState item = (AnnotationState) e.getItem();
			// States are either shared annotations or private annotations
			if (item == AnnotationState.SHARED) {
				getData().setAnnotationState(AnnotationState.SHARED);
			} else {
				getData().setAnnotationState(AnnotationState.PRIVATE);
			}
			AnnotationMode annotMode = getData().getAnnotationMode();
			// Helps differentiate which mode has been switched to, though it
			// can easily fire even if no change of state has occurred.
			getEventManager().fireViewerDataEvent(new ViewerDataEvent(this, ViewerDataEvent.ANNOTATION_MODE_CHANGE, annotMode, annotMode));
		}
	}

}
