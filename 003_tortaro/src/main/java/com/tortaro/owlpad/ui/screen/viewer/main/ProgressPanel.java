/*
 * Shows a small rounded black box with a white border that holds one label with an animated icon
 * and a progress message. A listener reacts to three data events: reconnect dialog visibility,
 * delta download dialog visibility and meeting connectivity. Each visibility event that really
 * changes the value shows or hides the whole panel, and on showing it first sets the matching
 * prompt. Both dialogs share the one label, so the last prompt set is the one shown. On
 * reconnection a helper thread waits one second and then clears the reconnect flag in ViewerData.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.layout.VerticalCenteredFlowLayout;
import com.tortaro.owlpad.ui.screen.BasicPadPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProgressPanel extends PadPanel {
  private static final Log logger = LogFactory.getLog(ProgressPanel.class);

  private static final ImageIcon ICON_REFRESH = new ImageIcon(UiUtils.class.
      getClassLoader().getResource("images/screen/detect/refresh_loading.gif"));
  private static final long serialVersionUID = 1L;

  private PadPanel mainDialogPanel;
  private PadPanel placeHolderPanel;
  private PadLabel infoText;
  public static final int PANEL_WIDTH = 207;
  public static final int PANEL_HEIGHT = 40;
  private ViewerData data;
  private ViewerEventManager eventManager;

  public ProgressPanel(ViewerData data, ViewerEventManager eventManager) {
    this.data = data;
    this.eventManager = eventManager;
    this.setLayout(new BorderLayout());
    // The size is fixed at 207 by 40 and copied to the preferred size, so a layout keeps the panel
    // at the same dimensions the custom painting uses.
    this.setSize(PANEL_WIDTH, PANEL_HEIGHT);
    this.setPreferredSize(getSize());
    initComponents();
    initViewerDataListener();

  }

  private void initComponents() {
    initMainDialogPanel();
    initPlaceHolderPanel();
  }

  private void initViewerDataListener() {
    getEventManager().addViewerDataEventListener(new StateListener(),
        ViewerDataEvent.RECONNECT_DIALOG_VISIBILITY_CHANGE,
        ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE,
        ViewerDataEvent.DELTA_DIALOG_VISIBILITY_CHANGE);

  }

  private void initMainDialogPanel() {

    mainDialogPanel = new PadPanel(new BorderLayout()) {
      private static final long serialVersionUID = -2301091055680494879L;

      public void paintComponent(Graphics g) {
        g.setColor(Color.BLACK);
        // Skips the superclass painting and draws the rounded shape one pixel short of the panel
        // size, so the white outline fits inside the 207 by 40 bounds. Both arcs are 10 pixels.
        g.fillRoundRect(0, 0, PANEL_WIDTH - 1, PANEL_HEIGHT - 1, 10, 10);
        g.setColor(Color.WHITE);
        g.drawRoundRect(0, 0, PANEL_WIDTH - 1, PANEL_HEIGHT - 1, 10, 10);
      }
    };

    this.add(mainDialogPanel, BorderLayout.CENTER);
  }

  private void initPlaceHolderPanel() {
    placeHolderPanel = new BasicPadPanel(new VerticalCenteredFlowLayout(FlowLayout.CENTER, 5, 0));
    placeHolderPanel.setOpaque(false);

    infoText = new PadLabel();
    infoText.setFont(new Font("Arial Unicode", Font.PLAIN, 10));
    infoText.setForeground(Color.WHITE);
    // The label width leaves 30 pixels of the panel's 207 free, giving 177 by 20 for the icon and
    // the text.
    infoText.setSize(PANEL_WIDTH - 30, 20);
    infoText.setIcon(ICON_REFRESH);
    infoText.setPreferredSize(infoText.getSize());
    placeHolderPanel.add(infoText, BorderLayout.CENTER);

    mainDialogPanel.add(placeHolderPanel, BorderLayout.CENTER);
  }


  public void setProgressText(String progressText) {

    infoText.setText(progressText);
  }

  public final PadLabel getInfoText() {
    return infoText;
  }

  public final void setInfoText(PadLabel infoText) {
    this.infoText = infoText;
  }

  private ViewerData getData() {
    return this.data;
  }

  private ViewerEventManager getEventManager() {
    return this.eventManager;
  }

  private class StateListener implements ViewerDataEventListener {



    public StateListener() {
      ;
    }

    public void viewerDataChange(ViewerDataEvent ev) {
      switch (ev.getEventType()) {
      case ViewerDataEvent.RECONNECT_DIALOG_VISIBILITY_CHANGE:
        processReconnectVisibilityChange(ev);
        break;

      case ViewerDataEvent.DELTA_DIALOG_VISIBILITY_CHANGE:
        processDeltaVisibilityChange(ev);
        break;

      case ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE:
        processMeetingConnectivityChange(ev);
        break;
      }
    }


    private void processReconnectVisibilityChange(ViewerDataEvent ev) {
      boolean reconnectDialogVisible = ((Boolean) ev.getNewValue()).booleanValue();


      // Both the old and the new value must be non-null Booleans. A null would throw
      // NullPointerException when unboxed. An unchanged value returns early, so repeated events
      // neither reset the text nor toggle visibility.
      if (reconnectDialogVisible == ((Boolean) ev.getOldValue()).booleanValue()) {
        // do nothing, visibility has not changed
        return;
      }

      // visibility changed
      if (reconnectDialogVisible == true) {
        getInfoText().setText("viewer.dialog.reconnecting.prompt");
      }

      // Hiding keeps the last prompt in the label. It is overwritten only the next time a dialog
      // becomes visible.
      ProgressPanel.this.setVisible(reconnectDialogVisible);
    }


    private void processDeltaVisibilityChange(ViewerDataEvent ev) {
      boolean deltaDialogVisible = ((Boolean) ev.getNewValue()).booleanValue();

      if (deltaDialogVisible == ((Boolean) ev.getOldValue()).booleanValue()) {
        // do nothing, visibility has not changed
        return;
      }

      // visibility changed
      if (deltaDialogVisible == true) {
        getInfoText().setText("viewer.dialog.delta_downloading.prompt");
      }

      ProgressPanel.this.setVisible(deltaDialogVisible);
    }


    private void processMeetingConnectivityChange(ViewerDataEvent ev) {
      boolean connectedToMeeting = ((Boolean) ev.getNewValue()).booleanValue();
      // Losing the connection only returns here. It changes neither the text nor the visibility.
      if (connectedToMeeting == ((Boolean) ev.getOldValue()).booleanValue()) {
        // do nothing, no change
        return;
      }

      // reconnected
      if (connectedToMeeting == true) {
        // The success text stays up for a second before the reconnect flag is cleared, which then
        // hides the panel through RECONNECT_DIALOG_VISIBILITY_CHANGE.
        getInfoText().setText("viewer.dialog.reconnecting_success.prompt");
        // Sleeping on a separate thread keeps the caller from blocking for the one-second delay.
        // Each reconnection starts a new thread.
        new Thread("RECONNECTITY CHANGE" ) {
          public void run() {

            try {
              // delay 1 second to show the message
              Thread.sleep(1000);
              // set the reconnect dialog to be invisible
              getData().setReconnectDialogVisible(false);
            }
            catch (Exception e) {
              // If the sleep is interrupted, or setting the flag throws, the exception is only
              // logged at debug level and the reconnect flag stays as it was, so the panel is not
              // hidden by this path.
              logger.debug("Error in delaying successful reconnect",
                  e);
            }
          }
        }.start();

      }

    }
  }

}
