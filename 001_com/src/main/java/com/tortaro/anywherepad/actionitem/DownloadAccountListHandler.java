/*
 * Fetches the account list from the server and hands it on for saving. handleEvent stores the
 * meeting details and flag from the request event in fields, then fetchAccountList calls
 * getAccountList with the last sync time. The response is parsed with AccountListParser, and a
 * DOWNLOAD_ACCOUNT_LIST database event carrying the result is raised. Failures are only logged,
 * and an opened connection is disconnected in every case.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This handler is for retrieving the account list from the portal
 */
public class DownloadAccountListHandler extends NetworkEventHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadAccountListHandler.class);
    private static final String SYNC_DATE_KEY = "SYNC_DATE";
    /**
     * Set by handleEvent just before fetchAccountList copies these values into the raised event.
     */
    private RemoteMeetingDetails meetingDetails;
    private boolean duringMeeting = false;

    @Override
    public void handleEvent(NetworkEvent networkEvent) {
        DownloadRequestEventData eventData = (DownloadRequestEventData) networkEvent.getEventData();
        meetingDetails = eventData.getRmDetails();
        duringMeeting = eventData.isDuringMeeting();
        fetchAccountList();
    }

    private void fetchAccountList() {
        HttpURLConnection conn = null;
        try {
            RequestData data = RequestData.builder().url(AppContext.getDmsUrl() + "/jsp/dm/servlet/getAccountList")
                    .params(buildRequestParams()).build();
            // Opened without retry; any failure from here on is logged, and no event is raised.
            conn = DmsConnector.openConnectionNoRetry(data);
            SyncPayload accountList;
            try (InputStream is = conn.getInputStream()){
                AccountListParser digester = new AccountListParser();
                accountList = digester.parseAccountList(is, AppContext.getLoginUser());
            }
            if (accountList == null) {
                throw new Exception("No Users object derive from the account list web service");
            }
            // Uses the same event code that AccountHandlerRegistrar maps to
            // AccountListUpdateHandler, which saves the payload.
            DatabaseEvent event = (DatabaseEvent) Events.newDatabaseEvent(AppEventCode.DOWNLOAD_ACCOUNT_LIST,
                    new AccountListEventData(accountList, meetingDetails, duringMeeting)).build();
            Application.raiseSyncEvent(event);
        } catch (Exception e) {
            // Covers connection, parse and raise failures alike; they are logged and not rethrown.
            logFetchError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new TreeMap<>();
        String lastSyncDateStr = AssigneeService.getLastAccountSyncTime();
        // SYNC_DATE is omitted when no earlier sync time is known, so such a request carries no
        // parameters.
        if (!StringUtils.isEmpty(lastSyncDateStr)) {
            params.put(SYNC_DATE_KEY, lastSyncDateStr);
        }
        return params;
    }

    private void logFetchError(Exception e) {
        LOGGER.error("Cannot get the account list from portal", e);
    }
}
