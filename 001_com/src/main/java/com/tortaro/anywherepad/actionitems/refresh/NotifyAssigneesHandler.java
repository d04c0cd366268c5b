/*
 * Network event handler that casts the event data to AssigneeNotificationData, builds request
 * parameters from it and sends them through NotifyAssigneesRequest, blocking until the request
 * completes. Interruption and request failures are only logged, so nothing reports the failure
 * back to whoever raised the event.
 */
package com.tortaro.anywherepad.actionitems.refresh;

import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;

import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyAssigneesHandler extends NetworkEventHandler {
  private static final Logger log = LoggerFactory.getLogger(NotifyAssigneesHandler.class);

  @Override
  public void handleEvent(NetworkEvent event) {
    AssigneeNotificationData notificationData = (AssigneeNotificationData) event.getEventData();

    notifyAssignees(notificationData);
  }

  private void notifyAssignees(AssigneeNotificationData notificationData) {
    NotifyAssigneesRequest req = new NotifyAssigneesRequest();
    try {
      req.send(notificationData.buildRequestParams());
      log.info("Successfully notified assignees");
    } catch (InterruptedException | ExecutionException e) {
      log.error("Error while notifying assignees", e);
    }
  }

}
