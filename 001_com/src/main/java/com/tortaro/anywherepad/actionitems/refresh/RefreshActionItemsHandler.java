/*
 * Fetches action item changes from the portal's actionItemTracker servlet and passes them on to be
 * saved to the device database. The request sends the logged-in user's stored sync date as
 * SYNC_DATE. A 2xx response is parsed as an XML ResponseEnvelope whose parameter value must be a
 * SyncInfo, and is raised as a SAVE_PORTAL_ACTION_ITEMS_TO_DEVICE_DB database event. Any other
 * outcome ends the refresh, with an offline dialog only for a manual refresh. Once inside the try,
 * every path sets the caller's flag, stops the refresh animation and disconnects.
 */
package com.tortaro.anywherepad.actionitems.refresh;

import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.actionitem2.ActionItemModel;
import com.tortaro.anywherepad.actionitems.save.SaveActionItemsData;
import com.tortaro.anywherepad.sync.SyncInfo;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.TimeUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshActionItemsHandler extends NetworkEventHandler {
  private static final Logger log = LoggerFactory.getLogger(RefreshActionItemsHandler.class);

  @Override
  public void handleEvent(NetworkEvent event) {
    IEventData eventData = event.getEventData();
    // May be absent; when present it is set to true on each exit from the try below.
    AtomicBoolean backgroundBoolean = (AtomicBoolean) eventData.get("backgroundBoolean");
    // Unboxing cast: a missing manualRefresh entry throws NullPointerException here, before the
    // try, so the finally block below does not run.
    boolean manualRefresh = (boolean) eventData.get("manualRefresh");
    String activeUserSyncDate = AppContext.getLoginUser().getActionItemTrackerSyncDate();

    HttpURLConnection con = null;
    try {
      // A stored sync date of "0" is sent as an empty SYNC_DATE; any other value goes through
      // TimeUtils.normalizeTime.
      RequestData requestData = RequestData.builder()
          .url(AppContext.getDmsUrl() + "/jsp/dm/servlet/actionItemTracker")
          .params(
              Collections.singletonMap(
                  "SYNC_DATE",
                  "0".equals(activeUserSyncDate) ? "" : TimeUtils.normalizeTime(activeUserSyncDate)
              )
          )
          .build();
      con = DmsConnector.openConnectionNoRetry(requestData);
      // A null connection or any status outside 200–299, e.g. 304 or 500, is treated as a failed
      // refresh.
      if (con == null || con.getResponseCode() < 200 || con.getResponseCode() >= 300) {
        if (manualRefresh) {
          showOfflineError();
        }

        if (con != null) {
          log.warn("Source connection Response code " + con.getResponseCode());
        }

        // mark the request as finished, whether success or fail
        if (backgroundBoolean != null) {
          backgroundBoolean.set(true);
        }

        // The finally block still runs after this return, setting the flag again, stopping the
        // animation and disconnecting.
        return;
      }
      InputStream is = con.getInputStream();
      ResponseEnvelope response;
      // The stream is closed even when parsing throws; the exception then reaches the outer catch
      // and is handled as a failed refresh.
      try {
        response = new Persister().read(ResponseEnvelope.class, is);
      } finally {
        is.close();
      }
      // The cast requires the envelope's parameter value to be a SyncInfo; anything else throws
      // ClassCastException, which the catch below treats as a failure.
      Application.raiseEvent(Events.newDatabaseEvent(ActionItemEvent.SAVE_PORTAL_ACTION_ITEMS_TO_DEVICE_DB,
          new SaveActionItemsData((SyncInfo) response.getParams().getValue())).build());

    } catch (Exception e) {
      if (manualRefresh) {
        showOfflineError();
      }

      log.error("Cannot get the action item list from portal", e);
    } finally {
      // mark the request as finished, whether success or fail
      if (backgroundBoolean != null) {
        backgroundBoolean.set(true);
      }

      // Raised on success, failure and early return alike, so the refresh animation stops in each
      // case.
      Application.raiseEvent(Events.newUIEvent(VotingEvent.STOP_REFRESH_ANIMATION, ActionItemModel.class).build());

      if (con != null) {
        con.disconnect();
      }
    }
  }

  private void showOfflineError() {
    // With the toolbar hidden the failure is only logged, with no dialog.
    if (!SwtUtils.isToolbarShown()) {
      return;
    }

    DialogFactory.showModalInfo(MessageKey.ACTION_ITEM_REFRESH_ITEM_LIST_OFFLINE_ERROR);
  }
}
