/*
 * Handles connection events for a non-embedded join. A successful join hands the connection to the
 * connector, which schedules the viewer start on the UI thread.
 */
package com.tortaro.anywherepad.meeting;

import org.eclipse.swt.widgets.Display;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;

class ConnectionListener extends EmptyListener {
  final MeetingConnector connector;

  ConnectionListener(MeetingConnector connector) {
    this.connector = connector;
  }

  @Override
  public void notifyJoined(ServerConnection client) {
    connector.notifyClientReady(client);
  }

  @Override
  public void notifyFinished(ServerConnection client) {
    // When the session finishes, the listener is re-added on the UI thread, the user is told the
    // meeting could not be joined, and the progress dialog is closed.
    Display disp = SwtUtils.getMainShell().getDisplay();
    disp.asyncExec(() -> client.addListener(connector.listener));
    MeetingManager.showUnableToJoin(connector.meeting);

    // Close progress dialog
    ProgressBarDialog.closeProgress();
  }
}
