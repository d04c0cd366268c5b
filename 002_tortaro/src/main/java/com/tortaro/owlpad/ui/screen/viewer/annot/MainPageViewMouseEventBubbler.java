/*
 * Forwards mouse input from one main page view to the cover layer's mouse listener, and drops
 * every event while the view reports a meeting cover. Press, drag and release form a gesture: an
 * accepted press sets a flag, drags and releases are forwarded only while that flag is set, and
 * the release clears it. After each forwarded drag or release it asks for a repaint of all pages
 * through the event manager.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.owlpad.event.viewer.viewer.ViewerScreenEvent;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Bubbles MainPageView events up.
 *
 */
public class MainPageViewMouseEventBubbler implements MouseListener, MouseMotionListener {

  private final ViewerEventManager eventManager;

  private final PadPageCoverLayer coverLayer;

  private final MainPageView pageView;

  /**
   * True from an accepted press until the next release, so drags and releases never reach the
   * cover listener after a refused press.
   */
  private boolean isBubblingEvents;

  public MainPageViewMouseEventBubbler(final ViewerEventManager eventManager, final PadPageCoverLayer coverLayer,
    final MainPageView pageView) {
    this.eventManager = eventManager;
    this.coverLayer = coverLayer;
    this.pageView = pageView;
  }

  public PadPageCoverMouseListener getCoverMouseListener() {
    return coverLayer.getMouseListener();
  }

  @Override
  public void mouseClicked(final MouseEvent e) {
    if (pageView.isMeetingCover()) {
      return;
    }

    // The cover listener keeps a single page view field that its own page checks read, so each
    // forward first points it at this view.
    getCoverMouseListener().setMainPageView(pageView);
    getCoverMouseListener().mouseClicked(e);
  }

  @Override
  public void mouseEntered(final MouseEvent e) {
    if (pageView.isMeetingCover()) {
      return;
    }

    getCoverMouseListener().setMainPageView(pageView);
    getCoverMouseListener().mouseEntered(e);
  }

  @Override
  public void mouseExited(final MouseEvent e) {
    if (pageView.isMeetingCover()) {
      return;
    }

    getCoverMouseListener().setMainPageView(pageView);
    getCoverMouseListener().mouseExited(e);
  }

  @Override
  public void mousePressed(final MouseEvent e) {
    // Dummy pages also refuse the press, which leaves the flag false so the drag and release that
    // follow are dropped too.
    if (pageView.isMeetingCover() || pageView.isDummyPage()) {
      return;
    }
    isBubblingEvents = true;
    getCoverMouseListener().setMainPageView(pageView);
    getCoverMouseListener().mousePressed(e, pageView);
  }

  @Override
  public void mouseReleased(final MouseEvent e) {
    if (pageView.isMeetingCover()) {
      return;
    }
    if (isBubblingEvents) {
      getCoverMouseListener().setMainPageView(pageView);
      getCoverMouseListener().mouseReleased(e, pageView);
      repaint();
    }
    // Cleared even when nothing was forwarded, so each gesture starts fresh.
    isBubblingEvents = false;
  }

  @Override
  public void mouseDragged(final MouseEvent e) {
    if (pageView.isMeetingCover()) {
      return;
    }

    if (isBubblingEvents) {
      getCoverMouseListener().setMainPageView(pageView);
      getCoverMouseListener().mouseDragged(e);
      repaint();
    }
  }

  @Override
  public void mouseMoved(final MouseEvent e) {
    if (pageView.isMeetingCover()) {
      return;
    }

    getCoverMouseListener().setMainPageView(pageView);
    getCoverMouseListener().mouseMoved(e);
  }

  private void repaint() {
    fireRepaintRequestEvent();
  }

  /**
   * The repaint goes out as a viewer event carrying this view's page number rather than painting a
   * component directly.
   */
  private void fireRepaintRequestEvent() {
    eventManager.fireViewerScreenEvent(new ViewerScreenEvent(this, ViewerScreenEvent.ON_REQUEST_REPAINT_ALL,
      pageView.getPageNo()));
  }

}
