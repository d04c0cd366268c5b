/*
 * Draws a filled rounded box with an outline and margin border, holding two left-aligned labels in
 * a one-column grid: a tap instruction and a hand-cursor link. Pressing the link runs onLinkClick
 * through HintLinkClickListener, which skips a null callback. linkScreenBounds gives the link's
 * area in shell coordinates so SWT event handling can test points against it. Corner size and
 * margin are message values read once when the class loads.
 */
package com.tortaro.fullscreen.hint;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.OutlineBorder;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

import com.tortaro.ui.theme.CursorFactory;

/** Rounded rectangle contains 2 lines indicating how user can leave full screen mode
 **/
public class FullScreenHintFigure extends RoundedRectangle {

  private static final int EDGE_WIDTH = Messages.getIntValue("full_screen_hint.edge");
  private static final int MARGIN = Messages.getIntValue("full_screen_hint.margin");

  /**
   * Shared by the fill's corners and the outline border so both curve alike.
   */
  private static final Dimension cornerSize = new Dimension(EDGE_WIDTH, EDGE_WIDTH);

  private Label tapLabel;
  private Label linkLabel;

  /**
   * Package-private so HintLinkClickListener can read it; stays null until setOnLinkClick is
   * called.
   */
  Runnable onLinkClick;

  public FullScreenHintFigure() {
    setFill(true);
    setOutline(false);
    setBackgroundColor(Theme.modalBgColor.getColor());
    setCornerDimensions(cornerSize);
    setLayoutManager(FigureUtils.createGridLayout(1));
    // The outline is the outer border, so the margin pads the labels inside the drawn line.
    final Border border = new CompoundBorder(new OutlineBorder(Theme.toolbarDropdownLineDividerColor.getColor(), 1, cornerSize), new MarginBorder(MARGIN));
    setBorder(border);
    buildLabels();
  }

  private void buildLabels() {
    tapLabel = new Label(MessageKey.FULL_SCREEN_INSTRUCTION_TAP.getText());
    tapLabel.setFont(SwtUiUtils.getDefaultFont());
    tapLabel.setForegroundColor(Theme.modalFgColor.getColor());
    tapLabel.setLabelAlignment(PositionConstants.LEFT);
    add(tapLabel, FigureUtils.createGridData(true));

    linkLabel = new Label(MessageKey.FULL_SCREEN_INSTRUCTION_LINK.getText());
    linkLabel.setFont(SwtUiUtils.getDefaultFont());
    linkLabel.setForegroundColor(Theme.toolbarDropdownLinkColor.getColor());
    linkLabel.setCursor(CursorFactory.createCursor(SWT.CURSOR_HAND));
    linkLabel.setLabelAlignment(PositionConstants.LEFT);
    linkLabel.addMouseListener(new HintLinkClickListener(this));
    add(linkLabel, FigureUtils.createGridData(true));
  }

  public void setOnLinkClick(Runnable onLinkClick) {
    this.onLinkClick = onLinkClick;
  }

  public Rectangle linkScreenBounds(Canvas canvas) {
		// compute the location of the link label
    org.eclipse.draw2d.geometry.Rectangle r = linkLabel.getBounds().getCopy();
    linkLabel.translateToAbsolute(r);
    Rectangle result = new Rectangle(r.x, r.y, r.width, r.height);
    return SwtUtils.getDisplay().map(canvas, canvas.getShell(), result);
  }
}
