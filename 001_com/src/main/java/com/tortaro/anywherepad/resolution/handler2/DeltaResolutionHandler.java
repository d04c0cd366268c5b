/*
 * Fetches resolution changes from the DMS server for a network event and turns the result into
 * further events. handleEvent reads the delta id, action type, user and manual-refresh flag;
 * fetchDelta sends the request and parses the reply with ResolutionDigester; dispatchDelta then
 * decides whether to chain a full "AA" request. A non-empty delta is passed on as a database event
 * to be saved, and an empty one stops the refresh animation. A failure, a non-2xx reply or an
 * error bean falls back to loading resolutions from the device database.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionDeltaEvent;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.resolution.data.DeltaRefreshEventData;
import com.tortaro.anywherepad.resolution.parse.ResolutionDigester;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.NetworkEventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeltaResolutionHandler extends NetworkEventHandler {

	private static final Logger logger = LoggerFactory
			.getLogger(DeltaResolutionHandler.class);

	/**
	 * Used both as the action type for a full download and as the value of the OPTIONS parameter.
	 */
	private static final String ACTION_ALL = "AA";

	private static final String PARAM_DELTA_ID = "DELTA_ID";

	private static final String PARAM_UP_TO_DELTA = "UP_TO_DELTA";

	private static final String PARAM_OPTIONS = "OPTIONS";

    @Override
    public void handleEvent(NetworkEvent event) {

    	final IEventData eventData = event.getEventData();

        final String deltaId = (String) eventData.get("deltaId");

        final String actionType = (String) eventData.get("actionType");

        final User user = (User) eventData.get("loginUser");

        final Boolean manualRefresh = (Boolean) eventData.get("MANUAL_REFRESH");

        // Returns the server's delta id, or the empty string after any failure; either value is
        // handed to dispatchDelta.
        final String responseDeltaId = fetchDelta(deltaId, actionType, user, manualRefresh);

        dispatchDelta(responseDeltaId, actionType, user);

    }

    private void dispatchDelta(final String deltaId, final String actionType,
            final User user) {
    	// For a full (AA) run, a non-blank id sets the repository's additional-access flag, and no
    	// further event is raised.
    	if (this.isAllAction(actionType)) {
            if (StringUtils.isNotBlank(deltaId)) {
            	ResolutionRepository.markAdditionalAccessResolutionUpdated();
            }
            return;
        }
        // For any other action, a follow-up full request is raised only while that flag is unset.
        // It passes on whatever id fetchDelta returned, including the empty one after a failure.
        if (ResolutionRepository.isAdditionalAccessResolutionUpdated()) {
            return;
        }

        final DeltaRefreshEventData refreshEventData = new DeltaRefreshEventData(deltaId, ACTION_ALL, user, null);

        Application.raiseEvent(Events.newNetworkEvent(VotingEvent.GET_DELTA_RESOLUTION_FROM_PORTAL, refreshEventData).build());

    }

    private String fetchDelta(final String deltaId, final String actionType, final User user, final Boolean manualRefresh) {

        HttpURLConnection connection = null;

        try {

            final RequestData requestData = RequestData.builder().url(getDeltaUrl()).params(buildParams(deltaId, actionType)).build();

            connection = DmsConnector.openConnectionNoRetry(requestData);

            if (!this.isSuccessful(connection)) {
            	fallbackToDb(actionType, manualRefresh);
                return StringUtils.EMPTY;
            }

            // This is reached only on a 2xx reply, so offline mode is cleared before the body is
            // parsed.
            ResolutionRegistry.setOfflineMode(false);

            final ResolutionDigester resultDigester = new ResolutionDigester(user);

            final InputStream is = connection.getInputStream();

            try {
               resultDigester.parse(is);
            } finally {
                is.close();
            }

            return handleDigested(resultDigester, actionType, user, manualRefresh);

        } catch (Exception ex) {
            // Catches I/O errors, parse failures and the exception handleDigested throws for an
            // ErrorResponse, so every one of them ends in the database fallback.
            logger.error("An error encountered while retrieving resolutions.", ex);
            fallbackToDb(actionType, manualRefresh);
            return StringUtils.EMPTY;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String getDeltaUrl() {
        return AppContext.getDmsUrl() + "/jsp/rr/servlet/getResolutionsFromDelta";
    }

    /**
     * respCode is assigned inside the condition after the null check short-circuits. For example,
     * 204 passes while 304 and 500 fail. An IOException from getResponseCode is caught by
     * fetchDelta.
     */
    private boolean isSuccessful(final HttpURLConnection connection) throws IOException {
        final int respCode;
        return connection != null
                && (respCode = connection.getResponseCode()) >= 200
                && respCode < 300;
    }

    private boolean isAllAction(final String actionType) {
        return ACTION_ALL.equals(actionType);
    }

    private Map<String, String> buildParams(final String deltaId, final String actionType) {
        // For example, delta "42" with action "REFRESH" gives {DELTA_ID=42}, while action "AA"
        // gives {UP_TO_DELTA=42, OPTIONS=AA}.
        if (!isAllAction(actionType)) {
            return Collections.singletonMap(PARAM_DELTA_ID, deltaId);
        } else {
            //all resolution download without delta restriction
            final Map<String, String> params = new HashMap<>(2);
            params.put(PARAM_UP_TO_DELTA, deltaId);
            params.put(PARAM_OPTIONS, ACTION_ALL);
            return params;
        }
    }



    private String handleDigested(final ResolutionDigester digester, final String actionType, final User user, final Boolean manualRefresh) throws Exception {

        // The type of the digester root decides the outcome. A root that is neither
        // ResolutionDelta nor ErrorResponse returns the empty string without the database
        // fallback.
        final Object resultBean = digester.getRoot();

        if (resultBean != null) {

            if (resultBean instanceof ResolutionDelta) {
                final ResolutionDelta deltaBean = (ResolutionDelta) resultBean;

                // A non-empty delta is sent to the database to be saved along with its delta id
                // and user. An empty one only stops the refresh animation on AgendaModel.
                if (!deltaBean.isEmpty()) {
                    Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.SAVE_RESOLUTIONS_TO_DEVICE_DB, new ResolutionDeltaEvent(deltaBean, deltaBean.getDeltaId(), user)).build());
                } else {
                    Application.raiseEvent(Events.newUIEvent(VotingEvent.STOP_REFRESH_ANIMATION, new EventData(), AgendaModel.class).build());
                }

                // The id is returned for empty and non-empty deltas alike, so dispatchDelta still
                // sees the server's id.
                return deltaBean.getDeltaId();

            } else if (resultBean instanceof ErrorResponse) {
                final ErrorResponse errorBean = (ErrorResponse) resultBean;
                throw new Exception(
                        "An error was thrown by the server while retrieving resolutions. The digester being run was "
                                + digester.getClass().getSimpleName()
                                + ". The error bean's contents are: \n" + errorBean.getCode()
                                + ": + " + errorBean.getMessage());
            }

        } else {
    		fallbackToDb(actionType, manualRefresh);
        }

        return StringUtils.EMPTY;
    }

    private void fallbackToDb(final String actionType, final Boolean manualRefresh) {
		// Boolean.TRUE.equals turns a null flag into false without unboxing.
		final boolean manual = Boolean.TRUE.equals(manualRefresh);
		// Only a REFRESH action, in any letter case, reports the offline error; every call still
		// asks for resolutions from the device database.
		if ("REFRESH".equalsIgnoreCase(actionType)) {
			MeetingListDownloader.getInstance().notifyOfflineError(MeetingType2.RESOLUTION, manual);
		}
        Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.GET_RESOLUTIONS_FROM_DB, new EventData()).build());
    }

}
