/*
 * A menu item whose getText passes the stored text through ResourceUtils.getLabel on every read.
 * It also forwards meeting state and annotation mode listener calls to the PadEventManager
 * instance. The item keeps no listeners or events of its own.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.event.PadEventManager;
import com.tortaro.owlpad.event.meeting.MeetingStateEvent;
import com.tortaro.owlpad.event.meeting.MeetingStateEventListener;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEvent;
import com.tortaro.owlpad.event.viewer.annot.AnnotationModeEventListener;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Primary concept of this class is to load text value as key at first and
 * later convert to a human readable label at use
 */
public class PadMenuItem extends JMenuItem implements PadComponent {
    private static final long serialVersionUID = -4752009468081286203L;

    public PadMenuItem() {
        // null picks the only one-argument constructor, so the item starts with no icon and no
        // text.
        this(null);
    }

    public PadMenuItem(final Icon icon) {
        super(icon);
    }

    /**
     * The raw value stays stored, and every caller of getText, painting included, receives the
     * resolved label.
     */
    @Override
    public String getText() {
        return ResourceUtils.getLabel(super.getText());
    }

    /**
     * Registers with the manager from getInstance rather than with this item, so a listener added
     * here is reached by events fired through that manager from anywhere. It must also be removed
     * through the manager, or through any item that forwards to it.
     */
    public void addMeetingStateEventListener(MeetingStateEventListener listener) {
        PadEventManager.getInstance().addMeetingStateEventListener(listener);
    }

    public void removeMeetingStateEventListener(MeetingStateEventListener listener) {
        PadEventManager.getInstance().removeMeetingStateEventListener(listener);
    }

    /**
     * Fires through the same manager, so listeners registered through other components receive the
     * event too.
     */
    public void fireMeetingStateEvent(MeetingStateEvent ev) {
        PadEventManager.getInstance().fireMeetingStateEvent(ev);
    }

    /**
     * Annotation mode listeners follow the same forwarding as the meeting state methods above:
     * add, remove and fire all go to the manager's instance.
     */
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
