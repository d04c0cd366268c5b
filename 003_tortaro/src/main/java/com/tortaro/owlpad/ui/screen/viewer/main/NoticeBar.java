/*
 * Shows a 30-pixel bar whose background image, message and up to two buttons follow the viewer's
 * mode and its pending requests. A listener registered with the event manager handles two kinds of
 * event. A viewer mode change swaps the background and works out a new notice-bar mode, which it
 * stores in ViewerData. A notice-bar mode change rewrites the label and shows, relabels and
 * rewires the two buttons. Each button handler removes the request it answers from ViewerData and
 * works out the mode again, so the bar moves on to the next pending request or back to the plain
 * state for the current viewer mode.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.security.AES;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.focus.ShareFocusInfo;
import com.tortaro.owlpad.request.viewer.FocusRequestInfo;
import com.tortaro.owlpad.request.viewer.ViewerRequest;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadButton;
import com.tortaro.owlpad.ui.PadLabel;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.listeners.action.PassControlItemStateListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

public class NoticeBar extends PadPanel {
  private static final long serialVersionUID = 701164796585366585L;

  private static final int NOTICE_BAR_HEIGHT = 30;
  private static final Image SHARED_MODE_BG = UiUtils.getImage("images/noticebar/shared_bg.png");
  private static final Image LOCAL_MODE_BG = UiUtils.getImage("images/noticebar/local_bg.png");
  private static final Color BTN_GRAY_THEME_FONT_COLOR = new Color(0, 0, 0);
  private static final Color BTN_ORANGE_THEME_FONT_COLOR = new Color(109, 36, 0);
  
  /**
   * Left-aligned holder for the message, placed in the bar's centre region so it takes all width
   * the buttons leave.
   */
  private final PadPanel messagePanel;
  private final MessageLabel messageLabel;

  /**
   * Right-aligned holder for the two buttons in the bar's east region. A single-button state hides
   * only the left one, so the remaining button stays at the right edge.
   */
  private final PadPanel buttonsPanel;
  private final NoticeBarButton leftButton;
  private final NoticeBarButton rightButton;

  private final ViewerData data;
  /**
   * Starts as the local image and is swapped only on a viewer mode change.
   */
  private Image bgImage;

  public NoticeBar(ViewerData data, ViewerEventManager eventManager) {
    super(new BorderLayout());
    setPreferredSize(new Dimension(0, NOTICE_BAR_HEIGHT));
    this.data = data;
    bgImage = LOCAL_MODE_BG;

    messageLabel = new MessageLabel();
    messageLabel.setForeground(Color.WHITE);

    messagePanel = new PadPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
    messagePanel.setOpaque(false);
    messagePanel.add(messageLabel);
    add(messagePanel, BorderLayout.CENTER);

    leftButton = new NoticeBarButton();
    // The orange and gray themes are set once here. Later states change only text, listener and
    // visibility, so the left button is always orange and the right one always gray.
    leftButton.setThemeToOrange();
    rightButton = new NoticeBarButton();
    rightButton.setThemeToGray();

    buttonsPanel = new PadPanel(new FlowLayout(FlowLayout.RIGHT, 3, 1));
    buttonsPanel.setOpaque(false);
    buttonsPanel.add(leftButton);
    buttonsPanel.add(rightButton);
    add(buttonsPanel, BorderLayout.EAST);
    
    addNoticeBarListeners(eventManager);
  }

  private void addNoticeBarListeners(ViewerEventManager eventManager) {
    eventManager.addViewerDataEventListener(new StateListener(), 
        ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.NOTICE_BAR_MODE_CHANGE);
  }

  private ViewerData getData() {
    return data;
  }

  private MessageLabel getMessageLabel() {
    return messageLabel;
  }

  private NoticeBarButton getLeftButton() {
    return leftButton;
  }

  private NoticeBarButton getRightButton() {
    return rightButton;
  }

  private Image getBgImage() {
    return bgImage;
  }

  private void setBgImage(Image bgImage) {
    this.bgImage = bgImage;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Drawn after the superclass painting and stretched to the bar's current size, so the image
    // covers the whole bar at any width.
    g.drawImage(getBgImage(), 0, 0, getWidth(), getHeight(), null);
  }

  /**
   * Turns data events into bar updates. The button handlers below are created once per listener
   * and reused, so reinstalling one on a button never builds a new object.
   */
  private class StateListener implements ViewerDataEventListener {
    private final ActionListener controlRequestPassControlActionListener =
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Takes the oldest control request out of ViewerData and hands its value to the shared
          // pass-control routine. Unlike the other handlers, it does not work out the bar mode
          // again itself.
          PassControlItemStateListener.passControl(getData(), getData().popControlRequest());            
        }
    };

    private final ActionListener controlRequestRejectActionListener =
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The popped request is sent back as a rejection, after which the bar falls back to
          // whatever getNoticeBarMode picks for the current viewer mode.
          OutgoingClientConnection.getClient().sendRejectSpeakerRequest(getData().popControlRequest());
          getData().getPendingSharedModeRequest();
          getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
        }
      };

    private final ActionListener requestingControlCancelActionListener = 
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Builds the cancel message with the client's AES cipher and this device's id, then
          // queues it on the outgoing connection before dropping the local request.
          AES cipher = OutgoingClientConnection.getClient().getClientAESCrypto();
          NetMessage temp = NetMessageFactory.getCancelRequestToBeSpeakerWhileInScreenSharingMessage(
              "ADMIN_DEVICE_ID", AnywherePadEngine.getDeviceId(), cipher);
          OutgoingClientConnection.getClient().addRequestMessage(temp);
          getData().popRequestControlRequest();
          getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
        }
      };

    private final ActionListener focusRequestJumpToPageActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        FocusRequestInfo focusRequestInfo = getData().popFocusRequest();
        // The request is popped first, so the scroll uses its page and user even though it is no
        // longer pending.
        ShareFocusInfo.scrollToFocusLocation(getData(), focusRequestInfo);
        getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
      }
    };

    private final ActionListener focusRequestDeclineActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getData().popFocusRequest();
        getData().setNoticeBarMode(getNoticeBarMode(getData().getMode()));
      }
    };

    public StateListener() {
      ;
    }

    public void viewerDataChange(ViewerDataEvent ev) {
      switch (ev.getEventType()) {
      case ViewerDataEvent.MODE_CHANGE:
        modeChange(ev);
        break;
      case ViewerDataEvent.NOTICE_BAR_MODE_CHANGE:
        noticeBarModeChange(ev);
        break;
      }
    }

    /**
     * Assumes the event's new value is a ViewerMode. Public modes get the shared background and
     * every other mode gets the local one.
     */
    public void modeChange(ViewerDataEvent ev) {
      ViewerMode mode = (ViewerMode) ev.getNewValue();
      setBgImage(mode.isPublic() ? SHARED_MODE_BG : LOCAL_MODE_BG);
      updateNoticeBar(mode);
      // A repaint is skipped while the bar is off screen, because it will be painted when it is
      // next shown.
      if (isShowing()) {
        repaint();
      }
    }

    public void noticeBarModeChange(ViewerDataEvent ev) {
      NoticeBarMode noticeBarMode = (NoticeBarMode) ev.getNewValue();
      // Only NONE hides the whole bar. Every other mode leaves it visible, even when both buttons
      // are hidden.
      setVisible(!noticeBarMode.isNone());
      switch (noticeBarMode) {
      case NONE:
        updateToNone();
        break;
      case PRIVATE:
        updateToPrivate();
        break;
      case PUBLIC_VIEWER:
        updateToPublicViewer();
        break;
      case PUBLIC_SPEAKER:
        updateToPublicSpeaker();
        break;
      case REQUEST_CONTROL_REQUEST:
        updateToRequestingControl();
        break;
      case CONTROL_REQUEST:
        updateToControlRequest();
        break;
      case FOCUS_REQUEST:
        updateToFocusRequest();
        break;
      default:
        break;
      }
      repaint();
    }

    private void updateNoticeBar(ViewerMode viewerMode) {
      // Outside a meeting the bar is always cleared to NONE, whatever requests are still pending.
      if (getData().isConnectedToMeeting()) {
        getData().setNoticeBarMode(getNoticeBarMode(viewerMode));
      } else {
        getData().setNoticeBarMode(NoticeBarMode.NONE);
      }
    }

    private void updateToPrivate() {
      getMessageLabel().setText("viewer.noticebar.private_state");
      getLeftButton().setVisible(false);
      getRightButton().setVisible(false);
    }

    private void updateToPublicViewer() {
      // The speaker name goes to the label's setText as an extra argument next to the text id.
      getMessageLabel().setText("viewer.noticebar.public_viewer", getData().getSpeakerName());
      getLeftButton().setVisible(false);
      getRightButton().setVisible(false);
    }

    private void updateToPublicSpeaker() {
      getMessageLabel().setText("viewer.noticebar.public_speaker");
      getLeftButton().setVisible(false);
      getRightButton().setVisible(false);
    }

    private void updateToRequestingControl() {
      getMessageLabel().setText("viewer.noticebar.request_sent", getData().getSpeakerName());
      getLeftButton().setVisible(false);
      // Only the right button is used. It becomes the cancel action for this device's own
      // outstanding request.
      NoticeBarButton rightButton = getRightButton();
      rightButton.setText("viewer.noticebar.btn_cancel_request");
      rightButton.setActionListener(requestingControlCancelActionListener);
      rightButton.setVisible(true);
    }

    private void updateToControlRequest() {
      // Reads the pending control request without removing it and uses its device id to look up
      // the attendee name shown in the message.
      String deviceId = getData().getControlRequest();
      String attendeeName = getData().getAttendeeName(deviceId);
      getMessageLabel().setText("viewer.noticebar.request_received", attendeeName);

      NoticeBarButton leftButton = getLeftButton();
      leftButton.setText("viewer.noticebar.btn_pass_control");
      leftButton.setActionListener(controlRequestPassControlActionListener);
      leftButton.setVisible(true);

      NoticeBarButton rightButton = getRightButton();
      rightButton.setText("viewer.noticebar.btn_decline");
      rightButton.setActionListener(controlRequestRejectActionListener);
      rightButton.setVisible(true);
    }

    private void updateToFocusRequest() {
      FocusRequestInfo focusRequestInfo = getData().getFocusRequest();
      String username = focusRequestInfo.getUsername();
      int pageNo = focusRequestInfo.getPageNo();
      // The page is shown one higher than stored, so a request for page 0 reads as page 1.
      getMessageLabel().setText("viewer.noticebar.focus_request", 
          username, (pageNo + 1));

      NoticeBarButton leftButton = getLeftButton();
      leftButton.setText("viewer.noticebar.btn_jump_to_page");
      leftButton.setActionListener(focusRequestJumpToPageActionListener);
      leftButton.setVisible(true);

      NoticeBarButton rightButton = getRightButton();
      rightButton.setText("viewer.noticebar.btn_decline");
      rightButton.setActionListener(focusRequestDeclineActionListener);
      rightButton.setVisible(true);
    }

    private void updateToNone() {
      getMessageLabel().setText("");
      getLeftButton().setVisible(false);
      getRightButton().setVisible(false);
    }
  }

  private class MessageLabel extends PadLabel {
    private static final long serialVersionUID = -1424549667207319685L;

    public MessageLabel() {
      setFont(new Font("Arial Unicode", Font.BOLD, 12));
    }

    @Override
    public String getText() {
      // leading spaces keep the message off the left edge of the bar
      return "  ".concat(super.getText());
    }
  }

  /**
   * A pending request for the current side, shared or local, always takes priority and supplies
   * its own mode. Otherwise a public mode gives PUBLIC_SPEAKER or PUBLIC_VIEWER depending on
   * whether this user is the speaker. A local mode gives PRIVATE when a speaker exists and NONE
   * when none does. For example, local mode with no pending request and no speaker hides the bar.
   */
  private NoticeBarMode getNoticeBarMode(ViewerMode viewerMode) {
    ViewerRequest<?> lastRequest = viewerMode.isPublic()?
        getData().getPendingSharedModeRequest():
          getData().getPendingLocalModeRequest();
        if (lastRequest != null) {
          return lastRequest.getRelatedNoticeBarMode();
        } else {
          return viewerMode.isPublic() ?
              (getData().isSpeaker() ? NoticeBarMode.PUBLIC_SPEAKER : NoticeBarMode.PUBLIC_VIEWER)
              : (getData().hasSpeaker() ? NoticeBarMode.PRIVATE : NoticeBarMode.NONE);
        }  
  }

  private class NoticeBarButton extends PadButton {
    private static final long serialVersionUID = -8448860006885851958L;

    public NoticeBarButton() {
      setOpaque(false);
      // A plain basic UI replaces the look-and-feel one, so the icon together with the centred
      // text looks like a themed button with a label on top.
      setUI(new BasicButtonUI());
      // Fixed to 120 by 24 through the preferred size, because FlowLayout sizes its children from
      // that value.
      setSize(new Dimension(120, 24));
      setPreferredSize(getSize());
      setHorizontalTextPosition(SwingConstants.CENTER);
      setFont(new Font("Arial Unicode", Font.BOLD, 10));
    }

    public void setThemeToGray() {
      setIconTo("btn_bg_gray");
      setForeground(BTN_GRAY_THEME_FONT_COLOR);
    }

    public void setThemeToOrange() {
      setIconTo("btn_bg_orange");
      setForeground(BTN_ORANGE_THEME_FONT_COLOR);
    }

    private void setIconTo(String fileName) {
      setIcon(UiUtils.getImageIcon(
          new StringBuilder("images/noticebar/")
          .append(fileName).append(".png").toString()));
    }

    /**
     * Swaps in the new handler in place of the current one, so a click only ever runs the handler
     * for the state now on screen. On first use there is no listener yet, and the removal is given
     * null.
     */
    public void setActionListener(ActionListener actionListener) {
      removeActionListener(getActionListener());
      addActionListener(actionListener);
    }

    private ActionListener getActionListener() {
      ActionListener[] actionListeners = getActionListeners();
      // Returns the first registered listener, which is the only one as long as every listener is
      // added through setActionListener.
      return (actionListeners.length > 0) ? actionListeners[0] : null;
    }
    
    @Override
    public void addActionListener(ActionListener l) {
      // When assertions are enabled, adding a second listener without removing the first fails
      // here.
      assert getActionListeners().length < 1 
        : "This should only have 1 action listener at a time";
      super.addActionListener(l);
    }
  }
}
