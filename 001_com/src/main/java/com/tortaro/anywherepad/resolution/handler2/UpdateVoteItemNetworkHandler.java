package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.parse.StatusDigester;
import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.richtext.Label2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler that updates the vote item of an agenda on the server.
 */
public class UpdateVoteItemNetworkHandler extends NetworkEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(NetworkEventHandler.class);

    @Override
    public void handleEvent(NetworkEvent event) {
        IEventData eventData = event.getEventData();
        // Each value must be a String or the cast throws ClassCastException.
        updateVoteItem((String) eventData.get("resolutionId"),
                (String) eventData.get("agendaId"),
                (String) eventData.get("subject"),
                (String) eventData.get("voteMethod"));
    }

    private void updateVoteItem(String resolutionId, String agendaId, String subject, String voteMethod) {
        // TreeMap keeps the parameter names sorted; null values are allowed and passed on.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("AGENDA_ID", agendaId);
        params.put("SUBJECT", subject);
        params.put("RES_ID", resolutionId);
        params.put("RESOLN_TYPE", voteMethod);

        HttpURLConnection connection = null;
        try {
            connection = DmsConnector.openConnection(RequestData.builder().url(AppContext.getDmsUrl() + "/jsp/rr/servlet/updateVoteItemOfMeeting").params(params).build());
            StatusDigester statusDigester = new StatusDigester();

            InputStream inputStream = connection.getInputStream();
            try {
                statusDigester.parse(inputStream);
                // A body that is not an ErrorResponse throws ClassCastException here and is
                // treated as success by the catch below.
                ErrorResponse response = (ErrorResponse) statusDigester.getRoot();
                // Only these two codes count as failure: the server message is shown and the wait
                // window and dialog stay open. The finally blocks still close the stream and
                // disconnect.
                if ("18514".equalsIgnoreCase(response.getCode()) || "BO_LOCKED_RECORD".equalsIgnoreCase(response.getCode())) {
                    showUpdateError(response.toStatusMessage());
                    return;
                }
            } catch (Exception e) {
                // Could not parse as error, so it went off well
            } finally {
                inputStream.close();
            }
            // Reached when no lock error is found; the wait window is closed before the dialog.
            Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_RESOLUTION_WAIT_WINDOW, new EventData(), IModel.class).build());
            Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_DIALOG, PresenterModel.class).build());
        } catch (IOException e) {
            logger.error("Could not update vote item.", e);
            showUpdateError(MessageKey.RESOLUTION_ERROR_VOTE_ITEM_EDIT_GENERIC);
        } finally {
            if (connection != null) {
            	connection.disconnect();
            }
        }
    }

	private void showUpdateError(Label2 message) {
		ErrorEventData errorData = new ErrorEventData(message, UiText.RESOLUTIONS_ERROR_EDIT_VOTE_ITEM);
        Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_ERROR, errorData, PresenterModel.class).build());
	}
}
