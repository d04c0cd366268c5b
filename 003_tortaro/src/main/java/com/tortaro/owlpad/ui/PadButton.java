package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.event.PadEventManager;
import com.tortaro.owlpad.event.meeting.MeetingStateEvent;
import com.tortaro.owlpad.event.meeting.MeetingStateEventListener;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEvent;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEventListener;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Primary concept of this class is to load text value as key at first and
 * later convert to a human readable label at use
 */
public class PadButton extends JButton implements PadComponent {
    private static final long serialVersionUID = -1660030392720155753L;

    /**
     * Creates a button with no set text or icon.
     */
    public PadButton() {
	    super();
	}

    /**
     * Does not set the button's text.
     *
     * @param icon
     *            the Icon image to display on the button
     */
    public PadButton(final Icon icon) {
        super(icon);
    }

    /**
     * Creates a button with text.
     *
     * @param text
     *            the text of the button
     */
    public PadButton(final String text) {
        super(text);
    }

    /**
     * Creates a button where properties are taken from the Action supplied.
     *
     * @param a
     *            the Action used to specify the new button
     */
    public PadButton(final Action a) {
        super(a);
    }

    /**
     * Creates a button with initial text and an icon.
     *
     * @param text
     *            the text of the button
     * @param icon
     *            the Icon image to display on the button
     */
    public PadButton(final String text, final Icon icon) {
        super(text, icon);
    }
    
    /**
     * Format arguments for the label key. They are kept until the next setText(text, args) call.
     */
    private Object[] lblArgs;
    /**
     * Stores the key, not the resolved label. A plain setText(String) call binds to the inherited
     * single-argument method instead of this varargs one, so it keeps the previously stored args.
     */
    public void setText(String text, Object... args) {
    	super.setText(text);
    	lblArgs = args;
    }
    
    /**
     * Resolved on every read, so the stored key and args always decide what is shown.
     */
    @Override
    public String getText() {
        return ResourceUtils.getLabel(super.getText(), lblArgs);
    }

    /**
     * Unlike the text, the tooltip is resolved once here and stored as the final string.
     */
    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(ResourceUtils.getLabel(text));
    }

    /**
     * Registration goes to the PadEventManager singleton, not to this button. The button keeps no
     * reference to the listener, so callers must remove it themselves.
     */
    public void addMeetingStateEventListener(MeetingStateEventListener listener) {
        PadEventManager.getInstance().addMeetingStateEventListener(listener);
    }

    public void removeMeetingStateEventListener(MeetingStateEventListener listener) {
        PadEventManager.getInstance().removeMeetingStateEventListener(listener);
    }

    public void fireMeetingStateEvent(MeetingStateEvent ev) {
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

    /** Whether the mouse is over the button. */
    public boolean isHovered() {
        return getModel().isRollover();
    }
}
