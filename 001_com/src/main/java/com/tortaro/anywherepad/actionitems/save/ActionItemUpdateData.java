/*
 * Event payload with final fields: an action item whose status is to be toggled, the HoverPanel it
 * came from, and flags for sending a notification and refreshing the screen.
 * UpdateActionItemHandler reads the item and passes the panel and both flags into its scheduled
 * refresh event.
 */
package com.tortaro.anywherepad.actionitems.save;

import com.tortaro.actionitem.ui.HoverPanel;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.azelf.event.data.EventData;

public class ActionItemUpdateData extends EventData {
  private static final long serialVersionUID = -5226976405289938205L;

  private final HoverPanel syncData;
  private final AgendaItem actionItem;

  private final boolean sendNotification;

  private final boolean refreshScreen;

  public ActionItemUpdateData(boolean sendNotification, HoverPanel syncData, AgendaItem actionItem, boolean refreshScreen) {
    super();
    this.syncData = syncData;
    this.actionItem = actionItem;
    this.sendNotification = sendNotification;
    this.refreshScreen = refreshScreen;
  }

  public AgendaItem getActionItem() {
    return actionItem;
  }

  public HoverPanel getSyncData() {
    return syncData;
  }

  public boolean isSendNotification() {
    return sendNotification;
  }

  public boolean isRefreshScreen() {
    return refreshScreen;
  }
}
