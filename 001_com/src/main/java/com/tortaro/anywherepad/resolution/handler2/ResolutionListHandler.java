package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.data.ResolutionDeltaEvent;
import com.tortaro.anywherepad.resolution.parse.ResolutionDigester;
import com.tortaro.anywherepad.utils.DeltaIdType;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.resolution.list.ResolutionsView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the resolution list from dms and saves it to the device database.
 */
public class ResolutionListHandler extends NetworkEventHandler {

	private static final Logger LOG = LoggerFactory.getLogger(ResolutionListHandler.class);

	//==================================================
	// Data members
	//--------------------------------------------------

	private boolean reachedLastPage = false;
	/**
	 * Either flag ends the paging loop. This class never resets them.
	 */
	private boolean aborted = false;

	//==================================================
	// Event handling
	//--------------------------------------------------

	public void handleEvent(NetworkEvent event) {
		IEventData eventData = event.getEventData();
		String actionType = (String) eventData.get("actionType");

		// Read user object from event.
		User loginUser = (User) eventData.get("loginUser");
		// May be absent. loadCachedResolutions treats null as false.
		Boolean manualRefresh = (Boolean) eventData.get("MANUAL_REFRESH");

		// Serialize concurrent resolution list fetches.
		synchronized (ResolutionsView.LOCK) {
			// Only fetch resolution if RESOLUTION delta ID is empty.
			if (StringUtils.isEmpty(DeltaIdType.RESOLUTION.getDeltaId())) {
				// Runs under ResolutionsView.LOCK so that two fetches cannot page and save at
				// once. A non-empty RESOLUTION delta ID skips the fetch without raising any event.
				this.fetchResolutions(actionType, loginUser, manualRefresh);
			} else {
				LOG.info("Full resolution list has been downloaded already.");
			}
		}
	}

	/**
	 * Fetch full list of resolutions and assign that to current session with given user reference.
	 *
	 * @param actionType Action type of fetching resolution.
	 * @param loginUser Login user.
	 * @param manualRefresh Is manual refresh request.
	 */
	private void fetchResolutions(String actionType, User loginUser, Boolean manualRefresh) {
		// Accumulates every page. Each request's DATETIME parameter is taken from this object's
		// earliest creation date.
		ResolutionDelta answerBody = new ResolutionDelta();

		// Page through server replies until server's last page has been processed.
		while (!this.reachedLastPage && !aborted) {
			HttpURLConnection cn = null;
			try {
				// Connect with download 'no-retry' policy.
				cn = DmsConnector.openConnectionNoRetry(RequestData.builder()
						.url(AppContext.getDmsUrl() + "/jsp/rr/servlet/getResolutionsFromDate")
						.params(buildQueryParams(answerBody)).build());

				// If response code is not success, fallback to data from device DB.
				if (cn.getResponseCode() < HttpURLConnection.HTTP_OK || cn.getResponseCode() >= HttpURLConnection.HTTP_MULT_CHOICE) {
					// A non-2xx status falls back to the device database. That also sets aborted,
					// so no delta is saved; finally still disconnects.
					loadCachedResolutions(actionType, manualRefresh);
					LOG.warn("Source connection Response code " + cn.getResponseCode());
					return;
				}

				// Connection is successful. We set OfflineMode false, in case it is still in offline mode.
				ResolutionRegistry.setOfflineMode(false);

				// Use digester to read downloaded resolutions.
				ResolutionDigester digester = new ResolutionDigester(loginUser);
				InputStream inputStream = cn.getInputStream();
				try {
					digester.parse(inputStream);
				} finally {
					inputStream.close();
				}

				// A null root also loads cached data and aborts. An ErrorResponse root throws into
				// the catch below.
				this.mergeResolutionPage(answerBody, digester, actionType, manualRefresh);

			} catch (Exception e) {
				LOG.error("An error encountered while retrieving resolutions.", e);
				// Any failure, including a server ErrorResponse, loads cached data and sets
				// aborted. This ends the loop and skips saving the delta.
				loadCachedResolutions(actionType, manualRefresh);
			} finally {
				if (cn != null) {
					cn.disconnect();
				}
			}
		}

		// Save resolution delta if fetched all resolution successfully.
		if (!aborted) {
			// Reached only when every page up to the last was fetched. The delta ID comes from the
			// latest page that carried a non-blank one.
			String deltaId = answerBody.getDeltaId();

			// Save resolution delta to device database.
			Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.SAVE_RESOLUTIONS_TO_DEVICE_DB,
					new ResolutionDeltaEvent(answerBody, deltaId, loginUser)).build());
		}
	}

	/**
	 * Extract the services API's ResolutionDelta object and merge with our own contents.
	 *
	 * @param answerBody ResolutionDelta answer object.
	 * @param digester Digester used to run fetch request.
	 * @param actionType Action type of fetching resolution.
	 * @param manualRefresh Is manual refresh request.
	 * @throws Exception When the server returned an error.
	 */
	private void mergeResolutionPage(ResolutionDelta answerBody, ResolutionDigester digester, String actionType, Boolean manualRefresh)
			throws Exception {
		Object root = digester.getRoot();
		if (root == null) {
			loadCachedResolutions(actionType, manualRefresh);

		} else if (root instanceof ResolutionDelta) {
			ResolutionDelta delta = (ResolutionDelta) root;
			// Read new DeltaID and ServerID from this response.
			if (StringUtils.isNotBlank(delta.getDeltaId())) {
				// Blank values do not overwrite a delta or server ID taken from an earlier page.
				answerBody.setDeltaId(delta.getDeltaId());
			}

			if (StringUtils.isNotBlank(delta.getServerId())) {
				answerBody.setServerId(delta.getServerId());
			}

			// If this is the last page, stop paging.
			List tempResolutionList = delta.getResolutions();
			// A short page ends paging, e.g. 37 records against a maximum of 100. A full page of
			// exactly the maximum triggers another request, which may return 0.
			if (delta.getRecordsReturned() == 0 || delta.getRecordsReturned() < delta.getMaxRecords()) {
				// Fewer records returned than the maximum allowed; must be last page.
				LOG.debug("Records returned: " + delta.getRecordsReturned());
				this.reachedLastPage = true;
			}

			// Add the contents of the downloaded delta to the temporary resolution-delta.
			answerBody.getResolutions().addAll(tempResolutionList);

		} else if (root instanceof ErrorResponse) {
			ErrorResponse errorBean = (ErrorResponse) root;
			// Thrown so that fetchResolutions falls back to cached data.
			throw new Exception("An error was thrown by the server while retrieving resolutions. The digester being"
					+ " run was " + digester.getClass().getSimpleName()	+ ". The error bean's contents are: \n"
					+ errorBean.getCode() + ": + " + errorBean.getMessage());
		}
	}

	/**
	 * Builds up the query-parameters with which to query the portal.
	 *
	 * @param delta ResolutionDelta object used to build query params.
	 * @return Query params.
	 */
	private Map<String, String> buildQueryParams(ResolutionDelta delta) {
		String earliestCreationDt = delta.getEarliestCreationDt();

		// An empty date sends no parameters at all; otherwise only DATETIME is sent.
		if (StringUtils.isEmpty(earliestCreationDt)) {
			return Collections.emptyMap();
		} else {
			return Collections.singletonMap("DATETIME", earliestCreationDt);
		}
	}


	/**
	 * Load resolution list from device database.
	 *
	 * @param actionType Action type of fetching resolution.
	 * @param manualRefresh Is manual refresh request.
	 */
	private void loadCachedResolutions(String actionType, Boolean manualRefresh) {
		// Treat a missing flag as no manual refresh.
		boolean isManualRefresh = Boolean.TRUE.equals(manualRefresh);

		//-- Notify the errors on refresh. --//
		if ("REFRESH".equalsIgnoreCase(actionType)) {
			// Offline errors are notified only for REFRESH actions, matched case-insensitively.
			// The caller then sets aborted, which stops paging and blocks the delta save.
			MeetingListDownloader.getInstance().notifyOfflineError(MeetingType2.RESOLUTION, isManualRefresh);
		}

		// Raise event to load resolutions from device database.
		Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.GET_RESOLUTIONS_FROM_DB, new EventData()).build());

		// Set aborted flag.
		aborted = true;
	}

}
