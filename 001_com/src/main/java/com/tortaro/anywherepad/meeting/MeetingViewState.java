/*
 * Captures a snapshot of a meeting's closed, retention and annotation state together with its
 * layout document, and exposes them through the document item interface. Every value is read once
 * in the constructor and never changes, so the state must be rebuilt when the meeting changes.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.watermark.DocumentItem;

public final class MeetingViewState implements DocumentItem {

    private final LayoutContext document;
    private final boolean meetingClosed;
    private final boolean editable;
    private final boolean pastRetention;
    private final boolean allAnnotationsDisposed;
    private final String retentionPolicy;
    private final String retentionEndDate;
    
    public MeetingViewState(RemoteMeetingDetails meeting, LayoutContext document) {
        this(meeting,document,false);
    }
    
    /**
     * Both arguments must be non-null, or IllegalArgumentException is thrown. With
     * ignoreClosedState true, a closed meeting is recorded as open, so editability then depends
     * only on whether all annotations were disposed.
     */
    public MeetingViewState(RemoteMeetingDetails meeting, LayoutContext document, boolean ignoreClosedState) {
        if (meeting == null) {
            throw new IllegalArgumentException("Remote meeting details must not be null");
        }
        if (document == null) {
            throw new IllegalArgumentException("Document must not be null");
        }
        
        this.document = document;
        this.meetingClosed = meeting.isMeetingClosed() && !ignoreClosedState;
        this.pastRetention = meeting.isPastRetention();
        this.allAnnotationsDisposed = meeting.isDisposedAllAnnots();
        // Example: closed false with all annotations disposed gives editable false; closed false
        // with annotations not disposed gives editable true.
        this.editable = !(meetingClosed || allAnnotationsDisposed);
        this.retentionPolicy = meeting.getRetentionPolicy();
        this.retentionEndDate = meeting .getRetentionEndDt();
    }

    @Override
    public String getId() {
        // The id and title come from the document's primary and secondary labels, not from the
        // meeting.
        return document.getPrimaryLabel();
    }

    @Override
    public String getTitle() {
        return document.getSecondaryLabel();
    }

    @Override
    public LayoutContext getOwner() {
        return document;
    }

    @Override
    public boolean isVisible() {
        return meetingClosed;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public String getDescription() {
        return retentionPolicy;
    }

    @Override
    public String getPath() {
        return retentionEndDate;
    }

    @Override
    public boolean isSelected() {
        return allAnnotationsDisposed;
    }

    @Override
    public boolean isLocked() {
        return pastRetention;
    }

}
