/*
 * Turns a tap on a search result into opening the matching meeting document, built on a kinetic
 * scroll handler attached to the result list's scrolled parent. A tap looks the meeting up in the
 * server data and shows a warning if it is gone. Otherwise it starts a cancellable loading task
 * that opens the meeting's documents at the tapped item.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.MeetingContext;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.dialog.SearchResultsComposite;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;

import java.util.UUID;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingOpenAction extends KineticScrollHandler {

    private static final Logger log = LoggerFactory.getLogger(MeetingOpenAction.class);

    private MeetingDocument meetingItem;
    private String title;

    public MeetingOpenAction(SearchResultsComposite dialog, boolean horizontal, Control child,
        MeetingDocument meetingItem, String title)
    {
        // The dialog's parent must be a ScrolledComposite, or this cast throws ClassCastException.
        super((ScrolledComposite) dialog.getParent(), horizontal, child);

        this.meetingItem = meetingItem;
        this.title = title;
    }

    /**
     * Walks up the parent chain to the first Canvas and uses it as the overlay, so the child or
     * one of its ancestors must be a Canvas.
     */
    @Override
    protected Control createOverlay(Control child) {
        if (child instanceof Canvas) {
            return child;
        }
        return createOverlay(child.getParent());
    }

    @Override
    protected boolean isActive() {
        return meetingItem == null;
    }

    @Override
    protected void onTap() {
        if (meetingItem == null) {
            return;
        }

        RemoteMeetingDetails meetingDetails = ServerDataUtils.findMeetingById(meetingItem.getMeeting());

        if (meetingDetails == null) {
            log.error("Cannot find the file assossiated to the meeting.");
            DialogFactory.showWarning(MessageKey.FILE_HAS_BEEN_DELETED);
            return;
        }

        // The open call runs on its own thread started by the task builder, at the tapped document
        // id and index 0. The meeting context is built from the meeting id parsed as a UUID, so an
        // id that is not a UUID throws IllegalArgumentException on that thread.
        BuilderFactory
            .newTaskBuilder(MessageKey.PROGRESSBAR_LOADING_MEETING.getText()).setCancellable(true)
            .start(new Thread(() -> MeetingManager.openMeetingDocsAtItemAsync(meetingDetails, meetingItem.getDocId(), 0, true, title,
                new MeetingContext(UUID.fromString(meetingDetails.getId()), false, AppContext.getLoginUser()))));
    }

}
