package com.tortaro.owlpad.ui.screen.viewer.zoom;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;

/**
 * Zoomed mouse adapter class that performs the operation needed when the mouse is held and clicked.
 *
 */
public class ZoomedMouseAdapter implements ZoomedMouseListener {
  /**
   * Constant variable for the time in milliseconds the mouse button has to be held in order to call the mouse click
   * held method.
   */
  public static final int MOUSE_HOLD_INTERVAL = 1000;

  /**
   * Variable for the mouse click held thread to be run.
   */
  private Thread mouseClickHeldThread = null;

  /**
   * Variable to indicate whether the mouse is currently held after it is pressed.
   */
  private volatile boolean mousePressHeld = false;

  /**
   * This method is called when the mouse is clicked.
   */
  @Override
  public void mouseClicked(ZoomedMouseEvent e) {
    // Override this method;
  }

  /**
   * This method is called when the mouse is dragged.
   */

  @Override
  public void mouseDragged(ZoomedMouseEvent e) {
    // A drag cancels the hold, so a press that turns into a drag never reaches mouseClickHeld.
    mousePressHeld = false;
  }

  /**
   * This method is called when the mouse enters a certain area where there is an anywherepad mouse handling.
   */

  @Override
  public void mouseEntered(ZoomedMouseEvent e) {
    // Override this method to make any action if needed
  }

  /**
   * This method is called when the mouse exits a certain area where there is an anywherepad mouse handling.
   */
  @Override
  public void mouseExited(ZoomedMouseEvent e) {
    // Override this method to make any action if needed
  }

  /**
   * This method is called when the mouse moves in a certain area where there is an anywherepad mouse handling.
   */
  @Override
  public void mouseMoved(ZoomedMouseEvent e) {
    // Override this method to make any action if needed
  }

  /**
   * This method is called when the mouse moves in a certain area where there is an anywherepad mouse handling.
   */
  @Override
  public void mouseMoved(ZoomedMouseEvent e, MainPageView mainPageView) {
    // Override this method to make any action if needed
  }

  /**
   * This method is called if the mouse is pressed.
   */
  @Override
  public void mousePressed(ZoomedMouseEvent e) {
    // The flag is set before the check thread starts, so the thread sees the press as held unless
    // a release or drag clears it within the interval.
    mousePressHeld = true;
    checkHeldMousePress(e);
  }

  /**
   * This method is called when the mouse is released.
   */
  @Override
  public void mouseReleased(ZoomedMouseEvent e) {
    mousePressHeld = false;
  }

  /**
   * This method is called in the zoomed mouse adapter when the mouse is held and clicked.
   *
   * @param e
   *          the press event that started the hold
   */
  public void mouseClickHeld(ZoomedMouseEvent e) {
    // Override this method to do the appropriate mouse click held event.
  }

  /**
   * Method to determine whether the mouse press is held at the specified time interval.
   *
   * @return whether the mouse press is held at the specified time interval.
   */
  public boolean isMousePressHeld() {
    // The flag is written on the event thread and read on the checker thread; it is volatile, so the
    // checker sees the latest value.
    return mousePressHeld;
  }

  /**
   * Method to determine whether the user with the label of this mouse is a speaker
   *
   * @return whether the user with this mouse is a speaker
   */
  public boolean isSpeaker() {
    // Any failure getting the client or its status counts as not a speaker.
    try {
      return OutgoingClientConnection.getClient()._isSpeaker();
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * This method found here is to check if a mouse click is held for the specified interval in MOUSE_HOLD_INTERVAL.
   */
  private void checkHeldMousePress(final ZoomedMouseEvent e) {
    if (mouseClickHeldThread != null) {
      // Interrupting ends a pending check early, so only the latest press can fire mouseClickHeld.
      // This holds only if the old thread is still sleeping.
      mouseClickHeldThread.interrupt();
    }
    mouseClickHeldThread = new Thread("CHECK HELD MOUSE PRESS") {
      @Override
      public void run() {
        try {
          sleep(MOUSE_HOLD_INTERVAL);
          if (isMousePressHeld()) {
            // Runs on the checker thread, not the event thread, so overrides must do their own
            // hand-off before touching UI state.
            mouseClickHeld(e);
          }
        } catch (InterruptedException interrupted) {
          // a newer press replaced this check
        }
      }
    };
    mouseClickHeldThread.start();
  }
}
