package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.parse.StatusDigester;
import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.model.IModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a new vote item for a meeting agenda to the server. It closes the wait window and dialog
 * unless the server reports a failing status.
 */
public class AddVoteItemNetworkHandler extends NetworkEventHandler
{

    private static final Logger logger = LoggerFactory.getLogger(NetworkEventHandler.class);

    @Override
    public void handleEvent(NetworkEvent event)
    {
        // Each value is cast to String, so a non-String value throws ClassCastException. The
        // "voteMethod" value is sent as RESOLN_TYPE.
        IEventData data = event.getEventData();
        String meetingId = (String) data.get("meetingId");
        String agendaId = (String) data.get("agendaId");
        String subject = (String) data.get("subject");
        String voteType = (String) data.get("voteMethod");
        addVoteItem(meetingId, agendaId, subject, voteType);
    }

    private void addVoteItem(String meetingId, String agendaId, String subject,
            String voteMethod)
    {
        HttpURLConnection conn = null;
        // TreeMap keeps the request parameters sorted by key.
        Map<String, String> params = new TreeMap<>();
        params.put("MEETING_ID", meetingId);
        params.put("AGENDA_ID", agendaId);
        params.put("SUBJECT", subject);
        params.put("RESOLN_TYPE", voteMethod);
        try
        {
            RequestData request = RequestData
                    .builder()
                    .url(
                            AppContext.getDmsUrl()
                            + "/jsp/rr/servlet/addVoteItemToMeeting")
                    .params(params)
                    .build();
            conn = DmsConnector.openConnection(request);
            StatusDigester digester = new StatusDigester();
            // A failure opening or reading the stream is caught below, so the dialogs still close.
            try (InputStream is = conn.getInputStream())
            {
                digester.parse(is);
                ErrorResponse result = (ErrorResponse) digester.getRoot();
                // Any status other than "1" is shown as an error and leaves the dialogs open. A
                // null root counts as success.
                if (result != null && !"1".equals(result.getStatus()))
                {
                    displayError(result.toStatusMessage());
                    return;
                }
            }
            catch (Exception ex)
            {
                // errors while reading the response are ignored and the dialogs still close
            }
            // Reached after a "1" status, a null root, or a swallowed read error.
            Application.raiseEvent(Events.newUIEvent(
                    VotingEvent.CLOSE_RESOLUTION_WAIT_WINDOW,
                    new EventData(), IModel.class).build());
            Application.raiseEvent(Events.newUIEvent(
                    VotingEvent.CLOSE_DIALOG, PresenterModel.class).build());
        }
        catch (IOException ex)
        {
            // Only building the request or opening the connection reaches here, because read
            // errors are caught inside.
            logger.error("Could not add vote item.", ex);
            displayError(MessageKey.RESOLUTION_ERROR_VOTE_ITEM_GENERIC);
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

    }

    /**
     * Shows the given label with empty detail text on the presenter.
     */
    private void displayError(Label2 label)
    {
        ErrorEventData data = new ErrorEventData(BareText.EMPTY, label);
        Application.raiseEvent(
                Events.newUIEvent(VotingEvent.DISPLAY_ERROR,
                        data, PresenterModel.class)
                        .build());
    }

}
