package com.tortaro.anywherepad.ui.editor.view.annotation.handle;

import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.selection.highlight.AdjustButtonPainter;
import com.tortaro.anywherepad.ui.annotation.markup.region.SelectionHighlighter;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.ToolType;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * The manipulation of Annotation Item.
 *
 * @param <T> the tool host type
 * @param <H> the item type
 */
public abstract class HandleTool<T extends ToolHost<H>, H extends PrivacyItem> extends HeldMouseTracker {

  /** The mediator. */
  public final T mediator;

  /** The store. */
  private final SelectionHighlighter store;

  /** The current item. */
  protected H currentItem;

  /** The start point. */
  private Point startPoint, endPoint;

  /** The saved end point. */
  private Point savedEndPoint;
  /** The dragging. */
  private boolean dragging;

  /** The last state. */
  private ToolType lastState;

  /** The saved start point. */
  private Point savedStartPoint;

  /**
   * Instantiates a new item tool manager.
   *
   * @param viewerData the viewer model
   * @param mediator the mediator
   */
  public HandleTool(final DocumentViewerData viewerData, final T mediator) {
    super(viewerData);
    this.mediator = mediator;
    // The store is read once here, so the tool keeps the store the host had at construction.
    this.store = mediator.getStore();
  }

  /**
   * Sets the current item.
   *
   * @param currentItem current item
   */
  public void setCurrent(final H currentItem) {
    this.currentItem = currentItem;
    // The active tool is recorded on every call, including null.
    this.lastState = this.currentToolType();
    // Clearing with null skips binding and leaves the old start and end points in place.
    if (null != currentItem) {
      this.bindItem(currentItem);
    }
  }

  /**
   * Gets the current item.
   *
   * @return the current item
   */
  public H getCurrent() {
    return this.currentItem;
  }

  /**
   * Bind item.
   *
   * @param item the item
   */
  private void bindItem(final H item) {
    // Both adjust buttons sit on the item's right edge: start at the top corner, end at the
    // bottom.
    this.startPoint = item.getTopRight();
    this.endPoint = item.getBottomRight();
    // Rebinding cancels any drag in progress.
    this.dragging = false;
    // The host is given the item before onBind runs, so subclasses see it already set.
    this.mediator.setCurrent(item);
    this.onBind(item);
  }

  /** Binds the item event handler. */
  protected abstract void onBind(H item);

  /** checks or valid zone for twister buttons. */
  private boolean isNear(final Point mark, final Point point) {
    // Hit box is one button centred on the mark; for a button 10 wide with HALF_WIDTH 5, x runs
    // from mark-5 up to but excluding mark+5.
    return new Rectangle(mark.x - AdjustButtonPainter.HALF_WIDTH, mark.y - AdjustButtonPainter.HALF_HEIGHT,
                         AdjustButtonPainter.BUTTON_WIDTH, AdjustButtonPainter.BUTTON_HEIGHT).contains(point);
  }

  /** Starts dragging when the hold begins on an adjust button, otherwise clears the selection. */
  @Override
  public void onHoldStart(final MouseEventWrapper event) {
    // Ignored when the host is not ready or no item is bound.
    if (this.isInactive()) {
      return;
    }

    // The grabbed button becomes the moving end and the other one the fixed start; the start
    // button wins when both overlap.
    if (this.isNear(this.startPoint, event.getSwtLocation())) {
      this.startDrag(this.endPoint, event.getSwtLocation());
      event.consume();
    } else if (this.isNear(this.endPoint, event.getSwtLocation())) {
      this.startDrag(this.startPoint, event.getSwtLocation());
      event.consume();
    } else {
      // A hold away from both buttons drops the selection and leaves the event unconsumed.
      this.clearSelection();
    }
    // While a drag is under way, the panel state is disabled if a tool is active, then the view is
    // redrawn.
    if (this.dragging) {
      if (this.getOwner().isToolActive()) {
        SwtUtils.getCurrentViewer().getController().getPanel().getState().setEnabled(false);
      }
      this.getOwner().refreshView();
    }
  }

  private void startDrag(final Point s, final Point e) {
    // Points are saved before being replaced so restorePoints can undo the drag.
    this.savePoints();
    this.startPoint = s;
    this.endPoint = e;
    this.dragging = true;
  }

  /** Updates the dragged end point. */
  @Override
  public void onRelease(final MouseEventWrapper event) {
    if (this.isInactive() || !this.dragging) {
      return;
    }

    // Each release moves the end point and reapplies it to the store; dragging stays on until the
    // hold ends.
    this.endPoint = event.getSwtLocation();
    this.applyDrag();
    event.consume();
  }

  /** Refreshes the view when the mouse is over an adjust button. */
  @Override
  public void onEnter(final MouseEventWrapper event) {
    super.onEnter(event);
    // super.onEnter runs first, even when inactive, so base mouse tracking continues.
    if (this.isInactive() || (null == this.currentItem)) {
      return;
    }

    // Only hovering over a button redraws and consumes the event.
    if (this.isNear(this.startPoint, event.getSwtLocation()) ||
        this.isNear(this.endPoint, event.getSwtLocation())) {
      this.getOwner().refreshView();
      event.consume();
    }
  }

  /** Commits the drag or clears the selection when the hold ends. */
  @Override
  public void onHoldEnd(final MouseEventWrapper event) {
    if (this.isInactive()) {
      return;
    }

    // A hold that never started a drag clears the selection.
    if (!this.dragging) {
      this.clearSelection();
      event.consume();
    } else {
      // Commit first, then rebind the same item so the buttons move to its new corners and
      // dragging resets.
      this.commit();
      this.bindItem(this.currentItem);
      this.afterCommit();
      event.consume();
    }
  }

  /** Commit. */
  protected abstract void commit();

  /**
   * Called after the item is rebound, so it sees the new corner points and dragging false.
   */
  protected abstract void afterCommit();

  private void applyDrag() {
    final PrivacyItem current = this.mediator.getCurrent();
    // Both points are set on the store before its highlight is read.
    this.store.setStartPoint(this.startPoint);
    this.store.setEndPoint(this.endPoint);
    final PrivacyItem highlight = this.store.getHighlight();
    // An unselected highlight becomes the parent of the host's current item; a selected one leaves
    // it as is.
    if (!highlight.isSelected()) {
      current.setParent(highlight);
    }
    this.mediator.refresh();
  }

  /** Clears current selection. */
  protected void clearSelection() {
    // Current and selected item are both cleared before a single refresh.
    this.mediator.setCurrent(null);
    this.mediator.setSelected(null);
    this.mediator.refresh();
  }

  /** Returns true if active state of toolbar was changed. */
  private boolean lastStateChanged() {
    return this.currentToolType() != this.lastState;
  }

  /** Returns the current tool type. */
  private ToolType currentToolType() {
    return this.getOwner().getActiveTool();
  }

  /** Whether this manager is inactive. */
  private boolean isInactive() {
    // Every mouse handler checks this first; onEnter also checks the item itself.
    return !this.mediator.isReady() || (null == this.currentItem);
  }

  public void restorePoints() {
    // Before any drag the saved points are still null and are passed to the store as such.
    this.startPoint = this.savedStartPoint;
    this.endPoint   = this.savedEndPoint;
    this.applyDrag();
  }

  /**
   * Called on drag start, so it keeps the points as they were before the drag.
   */
  protected void savePoints() {
    this.savedStartPoint = this.startPoint;
    this.savedEndPoint   = this.endPoint;
  }
}
