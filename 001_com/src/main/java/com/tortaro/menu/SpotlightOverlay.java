/*
 * Dims the parent shell with a translucent borderless shell that has holes cut over the target
 * controls, and shows a hint anchored to the first target. show installs a display-wide mouse-down
 * filter, then builds the overlay and the hint. The filter cancels presses that miss every target;
 * a hit calls finish, which closes everything and runs the close action. Target rectangles are
 * cached and rebuilt whenever the main shell moves or resizes.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Overlay that dims the parent shell except for cut-out target controls and
 * shows a hint next to the first target. Mouse presses outside the targets are
 * swallowed; a press on a target finishes the overlay.
 */
public abstract class SpotlightOverlay implements AnchoredOverlay, Listener {
  /**
   * paintDim grows each target rectangle by this many pixels on every side.
   */
  private static final int PADDING = 2;
  private static final Color DIM_COLOR = CursorFactory.createColor(125, 125, 125);
  private static final ColorResource BACKGROUND_COLOR = Theme.progressBarBgDimColor;
  /**
   * The overlay shell's alpha, out of 255: HIGH_ALPHA on dark themes, LOW_ALPHA otherwise.
   */
  private static final int LOW_ALPHA = 76;
  private static final int HIGH_ALPHA = 165;
  private final Shell parentShell;
  private Shell overlayShell;
  private BaseTooltip hint;
  private final StringSupplier host;
  private Control[] targets;
  /**
   * Cached target rectangles in parent-frame coordinates. Null means getTargetRects recomputes
   * them.
   */
  private Rectangle[] targetBounds;
  private Runnable onClose;
  private int anchor = 1;
  private int margin = 1;
  /**
   * displayHint passes anchor, margin and opacity to the hint as position, alignment and wrap
   * width.
   */
  private int opacity = BaseTooltip.defaultOpacity.get().intValue();
  private int offset = 0;
  // When set, targets lying entirely left of the first target are widened to
  // reach it.
  private boolean trimOverlap;

  public SpotlightOverlay(Shell parentShell, StringSupplier host, Control[] targets) {
    this.parentShell = parentShell;
    this.host = host;
    this.targets = targets;
  }

  protected void setTargets(Control... targets) {
    this.targets = targets;
  }

  public void setTrimOverlap(boolean trimOverlap) {
    this.trimOverlap = trimOverlap;
  }

  private Rectangle[] getTargetRects() {
    if (targetBounds == null) {
      targetBounds = toRectangles(targets);
    }
    return targetBounds;
  }

  @Override
  public Shell getShell() {
    return parentShell;
  }

  @Override
  public void show() {
    installClickFilter();
    buildOverlay();
    overlayShell.setVisible(true);
    // The hint is parented on overlayShell, so it must come after buildOverlay.
    displayHint();
  }

  private void displayHint() {
    hint = new SimpleTooltip(overlayShell, host);
    hint.setOverlap(offset);
    // An empty target array fails here.
    hint.setAnchorControl(targets[0]);
    hint.setPosition(anchor);
    hint.setAlignment(margin);
    hint.setWrapWidth(opacity);
    hint.show();
  }

  private void installClickFilter() {
    // A display filter sees each mouse-down before the widget does, which lets handleEvent cancel
    // it.
    parentShell.getDisplay().addFilter(SWT.MouseDown, this);
  }

  /**
   * Builds a region that covers the whole shell from (0,0) minus each target rectangle, so targets
   * show through undimmed. Example: bounds 800x600 and target (10,40,100,30) leave that strip
   * uncovered.
   */
  private Region buildCutout(Rectangle bounds, Rectangle[] targetBounds) {
    Region region = new Region();
    region.add(new Rectangle(0, 0, bounds.width, bounds.height));
    for (Rectangle targetBound : targetBounds) {
      region.subtract(targetBound);
    }
    return region;
  }

  private void buildOverlay() {
    overlayShell = newOverlayShell();
    // A region passed to setRegion is not disposed with the shell, so the overlay disposes it
    // here.
    overlayShell.addDisposeListener(e -> {
      var r = overlayShell.getRegion();
      if (r != null) {
        r.dispose();
      }
    });
    overlayShell.addPaintListener(e -> paintDim(e.gc));
    // Re-lays out the parent, rebuilds the cached rectangles, moves the overlay to the parent's
    // location and sets a fresh cut-out. The old region is disposed only after the new one
    // replaces it.
    Listener repositionOverlay = e -> {
      parentShell.layout(false);
      targetBounds = null;
      getTargetRects();
      var oldRegion = overlayShell.getRegion();
      Rectangle bounds = parentShell.getBounds();
      overlayShell.setLocation(bounds.x, bounds.y);
      overlayShell.setRegion(buildCutout(bounds, targetBounds));
      if (oldRegion != null) {
        oldRegion.dispose();
      }
    };

    // This direct call with a null event sizes the overlay before it is first shown; the listener
    // never reads its event.
    repositionOverlay.handleEvent(null);
    SwtUtils.getMainShell().addListener(SWT.Resize, repositionOverlay);
    SwtUtils.getMainShell().addListener(SWT.Move, repositionOverlay);
    overlayShell.addDisposeListener(e -> SwtUtils.getMainShell().removeListener(SWT.Resize, repositionOverlay));
    overlayShell.addDisposeListener(e -> SwtUtils.getMainShell().removeListener(SWT.Move, repositionOverlay));
  }

  /**
   * On dark themes only, fills each target rectangle grown by PADDING in gray. The target itself
   * is cut out, so just a 2-pixel ring shows. Example: target (10,40,100,30) fills (8,38,104,34).
   */
  private void paintDim(GC gc) {
    if (!AppContext.getTheme().isDark()) {
      return;
    }
    gc.setBackground(DIM_COLOR);
    for (Rectangle bound : targetBounds) {
      gc.fillRectangle(bound.x - PADDING, bound.y - PADDING, bound.width + 2 * PADDING, bound.height + 2 * PADDING);
    }
  }

  private Shell newOverlayShell() {
    Shell popup = new Shell(parentShell, SWT.NO_TRIM);
    // Cancelling the Escape traversal keeps the key from acting on the overlay shell.
    popup.addTraverseListener(e -> {
      if (e.detail == SWT.TRAVERSE_ESCAPE) {
        e.doit = false;
      }
    });
    popup.setAlpha(AppContext.getTheme().isDark() ? HIGH_ALPHA : LOW_ALPHA);
    popup.setBackground(BACKGROUND_COLOR.getColor());
    return popup;
  }

  @Override
  public void close() {
    // Works whether or not show ran, because the overlay and the hint are null-checked.
    parentShell.getDisplay().removeFilter(SWT.MouseDown, this);
    if (overlayShell != null) {
      overlayShell.dispose();
    }
    if (hint != null) {
      hint.close();
    }
  }

  @Override
  public void handleEvent(Event e) {
    boolean allowed = false;
    for (Control target : targets) {
      // A press is allowed if it hits any target. A miss is cancelled by setting its type to None,
      // and a hit finishes the overlay.
      if (isTargetHit(target, e.widget)) {
        allowed = true;
      }
    }
    if (!allowed) {
      e.type = SWT.None; // Swallow the click
      return;
    }
    finish();
  }

  protected void finish() {
    close();
    notifyClosed();
  }

  /**
   * A press hits when its widget is the target, or is a control other than the overlay whose
   * rectangle overlaps any cached target rectangle. This needs targetBounds built by show.
   */
  private boolean isTargetHit(Control target, Widget widget) {
    if (widget == target) {
      return true;
    }
    if (widget != overlayShell && widget instanceof Control c) {
      Rectangle rects = toRectangles(c)[0];
      for (Rectangle targetBound : targetBounds) {
        if (!rects.intersection(targetBound).isEmpty()) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void setOnClose(Runnable onClose) {
    this.onClose = onClose;
  }

  private void notifyClosed() {
    if (onClose != null) {
      onClose.run();
    }
  }

  public void setAnchor(int anchor) {
    this.anchor = anchor;
  }

  @Override
  public int getAnchor() {
    return anchor;
  }

  public void setOpacity(int opacity) {
    this.opacity = opacity;
  }

  public void setOffset(int offset) {
    this.offset = offset;
    if (hint != null) {
      hint.setOverlap(offset);
    }
  }

  /**
   * With trimOverlap, a target ending left of the first target's x is widened until its right edge
   * reaches that x. Example: first at x=200, another at (50,0,100,20) gets width 150.
   */
  @Override
  public Rectangle[] toRectangles(Control... controls) {
    Rectangle[] rects = AnchoredOverlay.super.toRectangles(controls);
    if (trimOverlap) {
      Rectangle band = rects[0];
      for (int i = 1; i < rects.length; i++) {
        Rectangle r = rects[i];
        if (r.x + r.width < band.x) {
          r.width = band.x - r.x;
        }
      }
    }
    return rects;
  }
}
