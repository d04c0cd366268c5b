/*
 * A Swing toggle button whose text and tooltip go through ResourceUtils.getLabel, and whose event
 * methods hand off to the single PadEventManager instance. The raw text stays stored in the button
 * and is converted on every getText call, while a tooltip is converted once when it is set.
 * Listener registration and event firing both go through the manager, so they are not tied to the
 * particular button they were called on.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.owlpad.event.PadEventManager;
import com.tortaro.owlpad.event.meeting.MeetingStateEvent;
import com.tortaro.owlpad.event.meeting.MeetingStateEventListener;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEvent;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEventListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * This class is a JToggleButton with localization support and event support
 */
public class PadToggleButton extends JToggleButton implements PadComponent {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 3946350802996212386L;

	public PadToggleButton() {
	}

	public PadToggleButton(Icon icon) {
		super(icon);
	}

	public PadToggleButton(String text) {
		super(text);
	}

	public PadToggleButton(Action a) {
		super(a);
	}

	public PadToggleButton(Icon icon, boolean selected) {
		super(icon, selected);
	}

	public PadToggleButton(String text, boolean selected) {
		super(text, selected);
	}

	public PadToggleButton(String text, Icon icon) {
		super(text, icon);
	}

	public PadToggleButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}

	@Override
	public String getText() {
		// The superclass keeps whatever was passed to setText or a constructor, and the conversion
		// is redone on each read, so a changed label source shows up the next time the text is
		// read.
		return ResourceUtils.getLabel(super.getText());
	}

	@Override
	public void setToolTipText(String text) {
		// The tooltip is converted before it is stored, so getToolTipText returns the converted
		// value and not the string passed in.
		super.setToolTipText(ResourceUtils.getLabel(text));
	}

	/*
	 * Event notifications
	 */

	public void addMeetingStateEventListener(MeetingStateEventListener listener) {
		// Listeners go into the shared manager rather than this button, so a listener added here
		// is removed only through the manager's remove call.
		PadEventManager.getInstance().addMeetingStateEventListener(listener);
	}

	public void removeMeetingStateEventListener(MeetingStateEventListener listener) {
		PadEventManager.getInstance().removeMeetingStateEventListener(listener);
	}

	public void fireMeetingStateEvent(MeetingStateEvent ev) {
		// Every listener registered with the manager receives this event, including those added
		// through other components, not only those added via this button.
		PadEventManager.getInstance().fireMeetingStateEvent(ev);
	}

	public void addAnnotationModeEventListener(AnnotationModeEventListener listener) {
		PadEventManager.getInstance().addAnnotationModeEventListener(listener);
	}

	public void removeAnnotationModeEventListener(AnnotationModeEventListener listener) {
		PadEventManager.getInstance().removeAnnotationModeEventListener(listener);
	}

	public void fireAnnotationModeEvent(AnnotationModeEvent ev) {
		PadEventManager.getInstance().fireAnnotationModeEvent(ev);
	}

}
