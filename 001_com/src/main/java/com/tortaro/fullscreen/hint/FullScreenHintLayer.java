/*
 * Runs a timed overlay that holds the full-screen hint figure, places it at a fixed height
 * centered over its parent figure, and hides its context when the link is clicked. bindModel hooks
 * a ViewerChangeListener to the dispatcher, and handleEvent tests SWT events against the link's
 * shell bounds.
 */
package com.tortaro.fullscreen.hint;

import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.app.viewer.ui.overlay.TimedFilterOverlay;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/** Transient overlay showing the full screen hint, centered horizontally in the viewer.
 */
public class FullScreenHintLayer extends TimedFilterOverlay {

  private static final int LOC_Y = Messages.getIntValue("full_screen_hint.loc_y");

  private Canvas canvas;
  private FullScreenHintFigure hintFigure;

  public FullScreenHintLayer(DocumentViewerData data, EventDispatcher controller,
      Layer overlays, Canvas canvas) {
    super(data, controller, overlays);
    this.canvas = canvas;
  }

  @Override
  protected IFigure createFigure() {
    // Kept so handleEvent can read the link bounds, which requires createFigure to have run first.
    this.hintFigure = new FullScreenHintFigure();
    hintFigure.setOnLinkClick(() -> {
        getContext().setVisible(false);
    });
    return hintFigure;
  }

  @Override
  protected Locator createLocator() {
    return (IFigure target) -> {
      Rectangle viewerBounds = target.getParent().getBounds();
      Dimension size = ((FullScreenHintFigure) target).getPreferredSize(-1, -1);
      // Centers on the parent, e.g. parent x 0 and width 1000 with figure width 300 gives 0 + 500
      // − 150 = 350; y ignores the parent and uses LOC_Y.
      int x = viewerBounds.x + (viewerBounds.width / 2) - (size.width / 2);
      int y = LOC_Y;
      target.setBounds(new Rectangle(x, y, size.width, size.height));
    };
  }

  @Override
  protected void bindModel(EventDispatcher c) {
    ViewerChangeListener vcl = new ViewerChangeListener(this);
    c.addListener(vcl, 300, 1022);
  }

  @Override
  protected boolean handleEvent(Event asSWT) {
    Widget swidget = asSWT.widget;
    if ((swidget != null) && (Control.class.isInstance(swidget))) {
      Control c = (Control) swidget;
      // Event coordinates are relative to the source control, so they are mapped into shell space
      // to match linkScreenBounds; true means the point lies outside the link, and non-Control
      // sources give false.
      Point eventLoc = canvas.getDisplay().map(c, canvas.getShell(), asSWT.x, asSWT.y);
      org.eclipse.swt.graphics.Rectangle linkBounds = hintFigure.linkScreenBounds(canvas);
      return !linkBounds.contains(eventLoc);
    }
    return false;
  }

  @Override
  protected boolean isFilterEnabled() {
    return true;
  }

  @Override
  protected Integer getDelay() {
    return 2000;
  }

}
