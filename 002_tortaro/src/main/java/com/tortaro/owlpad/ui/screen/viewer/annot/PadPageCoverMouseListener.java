/*
 * Fans mouse input from main page views out to registered zoomed mouse listeners, wrapping each
 * event with the viewer's zoom scale. Most handlers drop events unless the view shows the viewer's
 * local page. A press on another page switches pages instead, and only the speaker may do that,
 * and only when the meeting has one. The press also decides whether the gesture annotates, and
 * while sharing it keeps the speaker page in step over the network. Callers set the pageView field
 * before each event; the click, enter, drag and move handlers read it.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseListener;

import java.awt.event.MouseEvent;

import javax.swing.event.EventListenerList;

public class PadPageCoverMouseListener {

  private EventListenerList listeners;

  private PadPageCoverLayer coverLayer;

  /**
   * Set by each press: false when the press only switched pages outside laser mode, true
   * otherwise. Releases are forwarded only while it is true.
   */
  private boolean isAnnotating = false;

  private MainPageView pageView;

  public PadPageCoverMouseListener(final PadPageCoverLayer coverLayer) {
    listeners = new EventListenerList();
    this.coverLayer = coverLayer;

  }

  private ViewerData getData() {
    return coverLayer.getData();
  }

  public void addListener(final ZoomedMouseListener listener) {
    listeners.add(ZoomedMouseListener.class, listener);
  }

  public void removeListener(final ZoomedMouseListener listener) {
    listeners.remove(ZoomedMouseListener.class, listener);
  }

  public void setMainPageView(final MainPageView pageView) {
    this.pageView = pageView;
  }

  public void mouseClicked(final MouseEvent e) {
    if (getData().getLocalPageNo() != pageView.getPageNo()) {// user must be on current page
      return;
    }

    for (final ZoomedMouseListener listener : listeners
      .getListeners(ZoomedMouseListener.class)) {
      listener.mouseClicked(ZoomedMouseEvent.wrapMouseEvent(e, getData().getZoomScale()));
    }
  }

  public void mouseEntered(final MouseEvent e) {
    // Entering selects the view on the cover layer and notifies listeners without the local-page
    // check the other handlers apply.
    coverLayer.onPageSelect(pageView);

    for (final ZoomedMouseListener listener : listeners
      .getListeners(ZoomedMouseListener.class)) {
      listener.mouseEntered(ZoomedMouseEvent.wrapMouseEvent(e, getData().getZoomScale()));
    }
  }

  public void mouseExited(final MouseEvent e) {
    for (final ZoomedMouseListener listener : listeners
      .getListeners(ZoomedMouseListener.class)) {
      listener.mouseExited(ZoomedMouseEvent.wrapMouseEvent(e, getData().getZoomScale()));
    }
  }

  public void mousePressed(final MouseEvent e, final MainPageView mainPageView) {
    final int pageNo = mainPageView.getPageNo();
    // Page number converted for sending. The speaker-page comparison and the jump messages use it,
    // while local state keeps the view's own number.
    final int convertedPageNo = getData().convertPageNoForSending(pageNo);
    if (getData().getLocalPageNo() != pageNo) {
      // With no speaker, or for any participant who is not the speaker, a press on another page is
      // ignored entirely.
      if (!(getData().hasSpeaker() && getData().isSpeaker())) {
        return;
      }

      getData().setLocalPageNo(pageNo);
      OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, pageNo);
      // Outside laser mode the press ends after switching pages, so it starts no annotation.
      if (!getData().isLaserMode()) {
        isAnnotating = false;
        return;
      }
    }
    isAnnotating = true;

    // The speaker, while sharing, announces a new page when the press lands off the recorded
    // speaker page, unless focus is being set or pan mode is on. In laser mode the previously
    // selected viewer is asked to repaint first.
    if (convertedPageNo != getData().getSpeakerPageNo() && getData().isSharedMode()
      && getData().isSpeaker() && !getData().isSettingFocus() && !getData().isPanMode()) {
      if (getData().isLaserMode()) {
        final PageView old = coverLayer.getPageViewer();
        if (old != null) {
          old.repaint(1000);
        }
      }
      getData().setSpeakerPageNo(convertedPageNo);

      OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, pageNo);
    }
    coverLayer.onPageSelect(mainPageView);

    for (final ZoomedMouseListener listener : listeners
      .getListeners(ZoomedMouseListener.class)) {
      listener.mousePressed(ZoomedMouseEvent.wrapMouseEvent(e, getData().getZoomScale()));
    }
  }

  public void mouseReleased(final MouseEvent e, final MainPageView pageView) {
    if (getData().getLocalPageNo() != pageView.getPageNo()) {// user must be on current page
      return;
    }
    if (!isAnnotating) {
      return;
    }
    for (final ZoomedMouseListener listener : listeners
      .getListeners(ZoomedMouseListener.class)) {
      listener.mouseReleased(ZoomedMouseEvent.wrapMouseEvent(e, getData().getZoomScale()));
    }
  }

  public void mouseDragged(final MouseEvent e) {
    if (getData().getLocalPageNo() != pageView.getPageNo()) {// user must be on current page
      return;
    }
    for (final ZoomedMouseListener listener : listeners
      .getListeners(ZoomedMouseListener.class)) {
      listener.mouseDragged(ZoomedMouseEvent.wrapMouseEvent(e, getData().getZoomScale()));
    }
  }
  public void mouseMoved(final MouseEvent e) {
    if (getData().getLocalPageNo() != pageView.getPageNo()) {// user must be on current page
      return;
    }
    for (final ZoomedMouseListener listener : listeners
      .getListeners(ZoomedMouseListener.class)) {
      // some listeners need the page view for screen views
      listener.mouseMoved(ZoomedMouseEvent.wrapMouseEvent(e, getData().getZoomScale()),
        pageView);
      // Each listener receives both forms in turn, first with the page view and then without it.
      listener.mouseMoved(ZoomedMouseEvent.wrapMouseEvent(e, getData().getZoomScale()));
    }
  }
}
