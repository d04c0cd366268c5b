/*
 * Toggle button that resolves its text and tool tip through ResourceUtils.getLabel and offers add,
 * remove and fire methods for meeting state and annotation mode events. The button keeps no
 * listener lists of its own. Each of those calls is forwarded to the object returned by
 * PadEventManager.getInstance().
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.event.PadEventManager;
import com.tortaro.owlpad.event.meeting.MeetingStateEvent;
import com.tortaro.owlpad.event.meeting.MeetingStateEventListener;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEvent;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEventListener;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class PadToggleButton extends JToggleButton implements PadComponent {
    private static final long serialVersionUID = 3946350802996212386L;

    public PadToggleButton() {
        super();

    }

    public PadToggleButton(final Icon icon) {
        super(icon);

    }

    public PadToggleButton(final String text) {
        super(text);

    }

    public PadToggleButton(final Action a) {
        super(a);

    }

    public PadToggleButton(final Icon icon, final boolean selected) {
        super(icon, selected);

    }

    public PadToggleButton(final String text, final boolean selected) {
        super(text, selected);

    }

    public PadToggleButton(final String text, final Icon icon) {
        super(text, icon);
    }

    public PadToggleButton(final String text, final Icon icon, final boolean selected) {
        super(text, icon, selected);
    }

    /**
     * Swing keeps the raw value given to setText, and it is resolved again on every read.
     */
    @Override
    public String getText() {
        return ResourceUtils.getLabel(super.getText());
    }

    /**
     * Unlike the text, the tool tip is resolved once, here, and Swing stores the already resolved
     * string.
     */
    @Override
    public void setToolTipText(final String text) {
        super.setToolTipText(ResourceUtils.getLabel(text));
    }

    /**
     * No instance state is used, so this call, and the remove and fire calls below, have the same
     * effect whichever PadToggleButton they are made on.
     */
    public void addMeetingStateEventListener(final MeetingStateEventListener listener) {
        PadEventManager.getInstance().addMeetingStateEventListener(listener);
    }

    public void removeMeetingStateEventListener(final MeetingStateEventListener listener) {
        PadEventManager.getInstance().removeMeetingStateEventListener(listener);
    }

    public void fireMeetingStateEvent(final MeetingStateEvent ev) {
        PadEventManager.getInstance().fireMeetingStateEvent(ev);
    }

    public void addAnnotationModeEventListener(final AnnotationModeEventListener listener) {
        PadEventManager.getInstance().addAnnotationModeEventListener(listener);
    }

    public void removeAnnotationModeEventListener(final AnnotationModeEventListener listener) {
        PadEventManager.getInstance().removeAnnotationModeEventListener(listener);
    }

    public void fireAnnotationModeEvent(final AnnotationModeEvent ev) {
        PadEventManager.getInstance().fireAnnotationModeEvent(ev);
    }
}
