/*
 * Changes a resolution's status on the DMS server by posting the resolution id and an action name
 * to the resolution utility servlet, then reacts in the UI. handleEvent reads both values from the
 * event and turns I/O failures or interruption into an offline network error. changeStatus reads
 * the reply as a status: a readable one is always shown as an error and ends the call, while an
 * unreadable one counts as success. After success, only a decision-recording action continues,
 * either reloading the resolution and opening the record decision dialog or ending voting.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VoteActionType;
import com.tortaro.anywherepad.resolution.VotingErrorCode;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionSelectEvent;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.data.DownloadResolutionData;
import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionIdEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionPromptEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.resolution.parse.StatusDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.richtext.Label2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionStatusChanger extends NetworkEventHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ResolutionStatusChanger.class);

    @Override
    public void handleEvent(final NetworkEvent netEvent) {
        IEventData netData = netEvent.getEventData();
        String resolutionId = (String) netData.get("resolutionId");
        VoteActionType action = (VoteActionType) netData.get("action");
        try {
            changeStatus(resolutionId, action);
        } catch (final IOException | InterruptedException e) {
            LOG.error("Could not change resolution status.", e);
            showError(VotingErrorCode.APP_OFFLINE.getMessageKey(), resolutionId, ErrorCategory.NETWORK);
        }
    }

    void changeStatus(final String resolutionId, final VoteActionType action)
        throws IOException, InterruptedException {
        // The meeting is looked up before the request; afterwards it is used to test show of hands
        // and to build the prompt event.
        Meeting meeting = ResolutionRegistry.getResolution(resolutionId);
        // TreeMap keeps the parameters in key order, so ACTION is sent before RESOLN_ID.
        Map<String, String> params = new TreeMap<>();
        params.put("RESOLN_ID", resolutionId);
        params.put("ACTION", action.toActionName());
        HttpURLConnection con = null;
        try {
            con =
                DmsConnector.openConnection(
                    RequestData.builder().url(AppContext.getDmsUrl() + "/jsp/rr/servlet/resolutionUtil")
                        .params(params).build());
            final StatusDigester digester = new StatusDigester();
            // An IOException from getInputStream is not caught here; it leaves through the finally
            // blocks and becomes the offline error in handleEvent.
            final InputStream is = con.getInputStream();
            try {
                digester.parse(is);
                final ErrorResponse root = (ErrorResponse) digester.getRoot();
                // Code 1008 gets the record-modified message; any other code parsed from the reply
                // is shown using the response's own status text, so the method returns in either
                // case.
                if (root.getCode().equalsIgnoreCase("1008")) {
                    showError(VotingErrorCode.RECORD_HAS_BEEN_MODIFIED.getMessageKey(), resolutionId,
                        ErrorCategory.GENERAL);
                    return;
                }
                showError(root.toStatusMessage(), resolutionId, ErrorCategory.GENERAL);
                return;
            } catch (final Exception ioe) {
                // A response that cannot be read as a status is taken as success.
            } finally {
                // The stream is closed whether parsing succeeded, failed or returned early; the
                // outer finally then disconnects the connection.
                is.close();
            }
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        // Only RECORD_DECISION goes on after success, and only while a viewer is open; other
        // actions end here with no further event.
        if (VoteActionType.RECORD_DECISION == action && SwtUtils.getViewer() != null) {
            DocumentViewerData documentViewer = SwtUtils.getViewer().getDocumentViewer();
            if (meeting.isShowOfHands()
                && (documentViewer.getPermissions().isReadOnly() || !documentViewer.isInMeeting())) {
                // If the viewer is read-only or not inside the meeting, retrieve the resolution anew
                // and display the record decision dialog.
                Semaphore semaphore = new Semaphore(0);
                // The semaphore starts with zero permits and travels with the download data, so
                // acquire below blocks until the download side releases one; an interrupt there
                // throws InterruptedException, which handleEvent reports as offline.
                DownloadResolutionData data =
                    new DownloadResolutionData(resolutionId, DownloadAction.REFRESH, semaphore);
                Application.raiseEvent(
                    Events.newNetworkEvent(VotingEvent.GET_UPDATED_RESOLUTION_FROM_PORTAL, data).build());
                // Wait until the download process is finished.
                semaphore.acquire();
                final ResolutionPromptEvent promptEvent = new ResolutionPromptEvent(meeting);
                // The prompt is closed with closeOnDismiss false, and only after that is the
                // record decision dialog shown for the freshly downloaded resolution.
                promptEvent.setCloseOnDismiss(false);
                Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_PROMPT, promptEvent, IModel.class).build());

                Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_RECORD_DECISION_DIALOG,
                    new ResolutionIdEvent(resolutionId), IModel.class).build());
            } else {
                // Meetings without show of hands, and viewers that are writable and inside the
                // meeting, end voting through the presenter instead.
                Application.raiseEvent(Events.newLogicEvent(VotingEvent.END_VOTING,
                    new ResolutionSelectEvent(resolutionId), PresenterModel.class).build());
            }
        }
    }

    /**
     * Raises the error display with the resolution-offline message key and the given category,
     * then closes the prompt for the resolution as currently held in the registry.
     */
    private void showError(final Label2 message, final String resolutionId, final ErrorCategory category) {
        ErrorEventData errorData = new ErrorEventData(message, MessageKey.RESOLUTION_OFFLINE_ERROR_AND_VOTE, category);
        Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_ERROR, errorData, PresenterModel.class).build());
        Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_PROMPT,
            new ResolutionPromptEvent(ResolutionRegistry.getResolution(resolutionId)), IModel.class).build());
    }
}
