package com.tortaro.owlpad.ui.screen.viewer.zoom;

import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;

import java.util.EventListener;

/**
 * An interface that handles event listener methods for the zoomed mouse adapter.
 * 
 */
public interface ZoomedMouseListener extends EventListener {
  /**
   * Invoked when the mouse is clicked.
   * 
   * @param zme
   *          the event that was fired
   */
  public void mouseClicked(ZoomedMouseEvent zme);

  /**
   * Invoked when the mouse enters a hot area of the component.
   * 
   * @param zme
   *          the event that was fired
   */
  public void mouseEntered(ZoomedMouseEvent zme);

  /**
   * Invoked when the mouse exits a hot area of the component.
   * 
   * @param zme
   *          the event that was fired
   */
  public void mouseExited(ZoomedMouseEvent zme);

  /**
   * Invoked when the mouse is pressed.
   * 
   * @param zme
   *          the event that was fired
   */
  public void mousePressed(ZoomedMouseEvent zme);

  /**
   * Invoked when the mouse is released.
   * 
   * @param zme
   *          the event that was fired
   */
  public void mouseReleased(ZoomedMouseEvent zme);

  /**
   * Invoked when the mouse is dragged.
   * 
   * @param zme
   *          the event that was fired
   */
  public void mouseDragged(ZoomedMouseEvent zme);

  /**
   * Invoked when the mouse is moved.
   * 
   * @param zme
   *          the event that was fired
   */
  public void mouseMoved(ZoomedMouseEvent zme);

  /**
   * Invoked when the mouse is moved (for board page view).
   * 
   * @param zme
   *          the event that was fired
   * @param mainPageView
   *          the page view the mouse moved over
   */
  public void mouseMoved(ZoomedMouseEvent zme, MainPageView mainPageView);
}
