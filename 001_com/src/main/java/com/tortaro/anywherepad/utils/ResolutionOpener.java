/*
 * Thread that prepares a resolution and opens it in the document viewer. It makes sure read-status
 * records exist, renders the resolution's agenda documents, builds viewer data around a server
 * connection that carries only the meeting id, then hands the viewer open to SwtUtils.runOnUi.
 * Once runOnUi returns, it applies the resolution update and raises a database event that marks
 * the resolution as read. The future completes with null at the end, or completes exceptionally
 * with any Exception, which is also logged.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionHolderEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.ResolutionState;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.agenda.DocumentSet;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;

import java.util.concurrent.CompletableFuture;

/**
 * {@code Thread} that opens a resolution in the document viewer.
 */
final class ResolutionOpener extends Thread {
    final Meeting resolution;
    final String meetingId;
    final AgendaRenderer view;
    final MeetingTask listener;
    final CompletableFuture result;

    ResolutionOpener(Meeting resolution, String meetingId, AgendaRenderer view, MeetingTask listener, CompletableFuture result) {
        this.resolution = resolution;
        this.meetingId = meetingId;
        this.view = view;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            if (MeetingManager.logger.isDebugEnabled()) {
                MeetingManager.logger.debug("Opening " + resolution);
            }

            // Read-status records are ensured first, so they exist before the resolution is marked
            // as read at the end.
            ReadStatusUtils.ensureReadStatusRecords(EntityType.RESOLUTION, meetingId);

            final DocumentSet docs = view.renderDocumentAgenda(resolution);

            final ServerConnection connection = new ServerConnection();
            // The MeetingDetails given to the connection holds only the meeting id; no other field
            // is set.
            MeetingDetails md = new MeetingDetails();
            md.setMeetingId(meetingId);
            connection.setMeetingDetails(md);

            if (SysPar.ENABLE_CONVERSATION.isEnabled()) {
                // The conversation subscription for resolutions happens only when the
                // ENABLE_CONVERSATION system parameter is on.
                ConversationManager.getInstance().subscribe(meetingId, SubscriptionType.RESOLUTION);
            }

            ResolutionState resolutionData = new ResolutionState(resolution, docs);

            EventDispatcher conversationManager = new EventDispatcher();
            DocumentViewerData config = new DocumentViewerData(resolutionData, conversationManager, FileSource.RESOLUTION,
                    connection);

            config.setPanelVisible(false);

            // Pages load on this thread, before any UI work is queued.
            config.loadPages(docs);

            if (listener != null) {
                // The listener is attached to the dispatcher before the viewer opens, so it is in
                // place for events raised during the open.
                listener.attach(conversationManager);
            }

            SwtUtils.runOnUi(() -> {
                // finishOpening runs in the same UI callback, and only after openViewer has
                // returned.
                SwtUtils.openViewer(config, conversationManager);
                config.finishOpening();
            }, false);

            MeetingManager.applyResolutionUpdate(resolution);

            Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.MARK_RESOLUTION_AS_READ_DB, new ResolutionHolderEvent(resolution)).build());

            result.complete(null);
        } catch (Exception ex) {
            MeetingManager.logger.error(ex.getMessage(), ex);
            result.completeExceptionally(ex);
        }
    }
}
