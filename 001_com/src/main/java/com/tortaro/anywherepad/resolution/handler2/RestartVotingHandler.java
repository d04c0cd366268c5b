/*
 * Asks the DMS server to restart voting on a resolution. When the server accepts, it reloads the
 * resolution and then raises RESTART_VOTING for PresenterModel. restart posts RESOLN_ID and the
 * restart action and reads the reply as an error bean. An error code shows an error and stops
 * there, while a reply that cannot be read as an error bean counts as acceptance. Network, parse
 * and interrupt failures are shown as an offline error.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.response.core.common.ErrorDigester;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VoteActionType;
import com.tortaro.anywherepad.resolution.VotingErrorCode;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionQueryEvent;
import com.tortaro.anywherepad.resolution.data.DownloadResolutionData;
import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.E.e.event.ResolutionPromptEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.utils.DmsConnector;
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
import org.xml.sax.SAXException;

public class RestartVotingHandler extends NetworkEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(RestartVotingHandler.class);

    @Override
    public void handleEvent(NetworkEvent event) {
    	final IEventData eventData = event.getEventData();
        String resId = (String) eventData.get("resolutionId");
        try {
            restart(resId);
        } catch (IOException | SAXException | InterruptedException ex) {
            // These come from connection or stream failures outside the inner catch and from an
            // interrupted semaphore wait.
            logger.error("Could not restart voting.", ex);
            notifyError(VotingErrorCode.APP_OFFLINE.getMessageKey(), resId, ErrorCategory.NETWORK);
        }
    }

    void restart(String resId) throws IOException, SAXException, InterruptedException {

        // TreeMap keeps the parameters sorted by key, so ACTION comes before RESOLN_ID.
        Map<String, String> reqParams = new TreeMap<String, String>();
        reqParams.put("RESOLN_ID", resId);
        reqParams.put("ACTION", VoteActionType.RESTART_VOTE.toActionName());

        boolean accepted = false;

        HttpURLConnection connection = null;

        try {

            final RequestData requestData = RequestData.builder().url(AppContext.getDmsUrl() + "/jsp/rr/servlet/resolutionUtil")
                    .params(reqParams).build();

            connection = DmsConnector.openConnection(requestData);

            ErrorDigester errorDigester = new ErrorDigester();
            InputStream is = connection.getInputStream();
            try {
                errorDigester.parse(is);
                // A null root or a missing code throws here and lands in the catch below, which
                // marks the restart as accepted.
                ErrorResponse errorResponse = (ErrorResponse) errorDigester.getRoot();
                // Code "1008", in any letter case, shows the record-modified message; any other
                // code shows the server's own status message. Both paths leave accepted false, so
                // no restart follows.
                if (errorResponse.getCode().equalsIgnoreCase("1008")) {
                    notifyError(VotingErrorCode.RECORD_HAS_BEEN_MODIFIED.getMessageKey(), resId, ErrorCategory.GENERAL);
                    return;
                } else {
                    notifyError(errorResponse.toStatusMessage(), resId, ErrorCategory.GENERAL);
                }
            } catch (Exception ex) {
                // no error bean could be read from the response: go on with the restart
                accepted = true;
            } finally {
                is.close();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // accepted is still false here only after an error bean with a code other than 1008.
        if (!accepted) {
            return;
        }

        // The semaphore starts with zero permits, so acquire blocks this thread until a handler of
        // the download event releases it. RESTART_VOTING is raised only after that release.
        Semaphore semaphore = new Semaphore(0);
        final DownloadResolutionData eventData = new DownloadResolutionData(resId, DownloadAction.RESTART, semaphore);
        Application.raiseEvent(Events.newNetworkEvent(VotingEvent.GET_UPDATED_RESOLUTION_FROM_PORTAL, eventData).build());
        semaphore.acquire();

        Application.raiseEvent(Events.newLogicEvent(VotingEvent.RESTART_VOTING, new ResolutionQueryEvent(resId),
                PresenterModel.class).build());
    }

    /**
     * Shows the error on PresenterModel, then closes the prompt for the resolution found in
     * ResolutionRegistry. The second message key is always the restart offline error.
     */
    private void notifyError(Label2 errorMessage, String resId, ErrorCategory category) {
        ErrorEventData errorEventData = new ErrorEventData(errorMessage, MessageKey.RESOLUTION_OFFLINE_ERROR_RESTART, category);
        Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_ERROR, errorEventData, PresenterModel.class).build());
        Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_PROMPT, new ResolutionPromptEvent(ResolutionRegistry.getResolution(resId)), IModel.class).build());
    }
}
