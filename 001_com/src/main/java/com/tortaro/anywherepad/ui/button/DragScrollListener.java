package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.gesture.FigureUtils;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;

/**
 * Enables drag scrolling to a ScrollPane.
 *
 */
public class DragScrollListener implements MouseListener, MouseMotionListener {
  /** Point of last received event. */
  private Point lastPoint;
  /** Whether a drag is currently in progress. */
  private boolean dragging;
  private ScrollPane scrollPane;

  public DragScrollListener(final ScrollPane scrollPaneToOperate) {
    this.scrollPane = scrollPaneToOperate;
    dragging = false;
  }

  /**
   * Listen to drag event on the figures.
   */
  public void installOnFigures(final List<? extends Figure> figures) {
    for (Figure figure : figures) {
      installOnFigure(figure);
    }
  }

  public void installOnFigure(final Figure figure) {
    // Recursive, so children also report to this listener; addDragListeners covers only the figure
    // itself.
    FigureUtils.addMouseListenerRecursive(figure, this);
    FigureUtils.addMouseMotionListenerRecursive(figure, this);
  }

  /**
   * Receive drag events in {@link #mouseDragged(MouseEvent)} on the {@code Figure}.
   *
   * @param figure
   *            The figure to receive drag events.
   */
  public void addDragListeners(final Figure figure) {
    figure.addMouseListener(this);
    figure.addMouseMotionListener(this);
  }

  @Override
  public void mouseDragged(final MouseEvent event) {
    // Do not adjust scroll when not dragged or no scroll bar visible
    if (!dragging || !isScrollable()) {
      return;
    }

    Point currentPoint = event.getLocation();

    // Last minus current moves content with the pointer: dragging 30 pixels left raises the
    // horizontal value by 30.
    scrollBy(scrollPane.getHorizontalScrollBar(), lastPoint.x - currentPoint.x);
    scrollBy(scrollPane.getVerticalScrollBar(), lastPoint.y - currentPoint.y);

    // Deltas are per event, so each drag event scrolls only the movement since the previous one.
    lastPoint = currentPoint;

    // Consume event to prevent other children from reacting
    event.consume();
  }

  private void scrollBy(final ScrollBar scrollBar, final int delta) {
    if (scrollBar == null) {
      return;
    }

    scrollBar.setValue(scrollBar.getValue() + delta);
  }

  @Override
  public void mouseEntered(final MouseEvent event) {
  }

  @Override
  public void mouseExited(final MouseEvent event) {
  }

  @Override
  public void mouseHover(final MouseEvent event) {
  }

  @Override
  public void mouseMoved(final MouseEvent event) {
  }

  @Override
  public void mousePressed(final MouseEvent event) {
    // Every press starts a drag and sets the cursor, even when nothing can scroll.
    dragging = true;
    lastPoint = event.getLocation();
    // Adjust cursor while dragging
    scrollPane.setCursor(Theme.focusPanDraggingCursor);
  }

  @Override
  public void mouseReleased(final MouseEvent event) {
    // With no bar showing, release returns here: dragging stays set, the cursor stays and the
    // event is not consumed.
    if (!isScrollable()) {
      return;
    }

    dragging = false;
    scrollPane.setCursor(null);

    // Consume event to prevent other children from reacting
    event.consume();
  }

  @Override
  public void mouseDoubleClicked(final MouseEvent event) {
  }

  /**
   * @return True when a scrollbar is visible.
   */
  protected boolean isScrollable() {
    return scrollPane.getHorizontalScrollBar().isShowing()
        || scrollPane.getVerticalScrollBar().isShowing();
  }

  /**
   * Holds the press point until the first drag that scrolls; HorizontalPanListener decides its
   * mode from it.
   */
  protected Point getLastPoint() {
    return lastPoint;
  }
}
