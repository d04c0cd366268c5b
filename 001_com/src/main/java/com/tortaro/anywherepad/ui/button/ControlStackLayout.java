package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.ui.dialog.ScreenLifecycle;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.surelogic.Nullable;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Control;

/**
 * Implementation of a stack layout with a little extra bookkeeping to do lifecycle
 * events.
 * 
 * Lifecycle events are only called if the top control has changed. This means that
 * show/hide notifications will not be repeated for the same, showing control.
 *
 */
public class ControlStackLayout extends StackLayout {

  public Void placeholder;

  public ControlStackLayout() {}

  /**
   * Returns the top control.
   */
  public Control getTopControl() {
    return super.topControl;
  }

  /** The control the stack shows (getTopControl). */
  public Control getControl() {
    return getTopControl();
  }

  /**
   * Sets the top control. {@link ScreenLifecycle}s of the old control and the new one are
   * notified if necessary.
   */
  public void setTopControl(final Control topControl) {
    // Setting the same control again returns early, so no show or hide notification is repeated.
    if (super.topControl == topControl) {
      return;
    }

    // The old top is notified before the switch and the new top after it. The old top is checked
    // by type only, so onHide runs even if that control has been disposed.
    ScreenLifecycle hideTarget = getTopOfType(ScreenLifecycle.class);
    if (hideTarget != null) {
      deactivate(hideTarget);
    }

    // Passing null leaves no top control, so only the hide notification is sent.
    super.topControl = topControl;
    notifyShown();
  }

  /**
   * Notifies the current top ScreenLifecycle that it has been shown.
   */
  public void notifyShown() {
    ScreenLifecycle showTarget = getTopOfType(ScreenLifecycle.class);
    if (showTarget != null) {
      activate(showTarget);
    }
  }

  void activate(ScreenLifecycle target) {
    SwtUtils.runOnUi((Runnable) target::onShow, true);
  }

  void deactivate(ScreenLifecycle target) {
    SwtUtils.runOnUi((Runnable) target::onHide, true);
  }

  /**
   * Checks if the top control is set and not disposed. If so, returns {@code true}.
   */
  public boolean hasLiveTop() {
    return super.topControl != null && !super.topControl.isDisposed();
  }

  /**
   * Checks if the top control is an instance of the specified type and is not disposed.
   * 
   * @param type the type to check; this method will return {@code false} if it is null.
   * @return {@code true} if the specified class matches the top control; {@code false}
   *         otherwise
   */
  public boolean isShowing(Class<?> type) {
    return hasLiveTop() && isTopOfType(type);
  }

  /**
   * Checks if the top control is an instance of the specified type.
   * 
   * @param type the type to check; this method will return {@code false} if it is null.
   * @return {@code true} if the specified class matches the top control's type;
   *         {@code false} otherwise
   */
  public boolean isTopOfType(Class<?> type) {
    return type != null && type.isInstance(super.topControl);
  }

  /** Whether a screen of the type is the stack's shown (live) top control (isShowing). */
  public boolean hasScreen(Class<?> type) {
    return isShowing(type);
  }

  /**
   * Whether a screen of the type is on the stack, that is shown as its top control (see isTopOfType).
   */
  public boolean contains(Class<?> type) {
    return isTopOfType(type);
  }

  /**
   * Returns the top control if its type matches the specified type and is not disposed.
   * 
   * @param type the type of the control
   * @return the top control as an instance of the specified type; {@code null} if the
   *         types do not match or the top control has been disposed
   */
  @SuppressWarnings("unchecked") // we're doing a run-time check
  public @Nullable <T> T getShowingOfType(Class<T> type) {
    return isShowing(type) ? (T) super.topControl : null;
  }

  /**
   * Returns the top control if its type matches the specified type.
   * 
   * @param type the type of the control
   * @return the top control as an instance of the specified type; {@code null} if the types
   *         do not match
   */
  public @Nullable <T> T getTopOfType(Class<T> type) {
    // Unlike getShowingOfType, this does not check for disposal. The cast is safe because
    // isTopOfType checks the type first.
    return isTopOfType(type) ? (T) super.topControl : null;
  }

}
