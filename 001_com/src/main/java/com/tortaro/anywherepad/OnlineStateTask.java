/*
 * Background network task that fetches the current notification and decides whether to show it. A
 * fetch failure is logged and treated as no notification, and NotificationDialog decides from it
 * and forceRefresh whether one is due. When one is due, the dialog is shown on the UI thread and
 * the notification is marked read. When none is due and forceRefresh is set, an up-to-date info
 * dialog is shown instead.
 */
package com.tortaro.anywherepad;

import com.tortaro.richtext.BareText;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.Notification;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.time.LocalDateTime;

final class OnlineStateTask extends NetworkTask {

  final boolean forceRefresh;

  OnlineStateTask(boolean forceRefresh) {
    this.forceRefresh = forceRefresh;
  }

  @Override
  public Object call() {
    Notification notification;
    try {
      notification = DmsConnector.fetchNotification();
    } catch (Exception ex) {
      logger.error(ex.getMessage(), ex);
      notification = null;
    }

    boolean newNotif = NotificationDialog.isNotificationDue(notification, forceRefresh);
    if (newNotif) {
      SwtUtils.runOnUi((Runnable) () -> NotificationDialog.show(), false);

      // A null notification can still reach this branch, and it then uses an empty id.
      String msgId = (notification == null) ? "" : notification.getId();
      if (NotificationDialog.generalType) {
        ServerDataUtils.markNotificationRead(msgId);
      }

      // When the dialog is not showing, the id is also stored as the app region, the session start
      // time is reset and the id is marked read.
      if (!NotificationDialog.isShowing()) {
        AppContext.setAppRegion(msgId);
        AppContext.setSessionStartTime(LocalDateTime.now());
        ServerDataUtils.markNotificationRead(msgId);
      }

    } else if (forceRefresh) {
      DialogFactory.showInfoModal(UiText.LBL_VM_NOTIF_UP_TO_DT, BareText.EMPTY);
    }

    // Always returns null; the task reports its result only through dialogs and app context.
    return null;
  }
}
