package com.tortaro.anywherepad.ui.button;

import com.google.common.primitives.Ints;
import com.tortaro.actionitem.ui.PopupAnchor;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.context.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas displaying a dynamic count badge. The badge is a solid
 * circle/pill with a numeric count.
 *
 */
public class CountBadgeCanvas extends Canvas implements PopupAnchor {

  private static final int DEFAULT_INNER_PADDING = 5;

  private int innerLeftPadding = DEFAULT_INNER_PADDING;

  private int innerRightPadding = DEFAULT_INNER_PADDING;

  private static final int DEFAULT_MARGIN = 3;

  private int marginLeft = DEFAULT_MARGIN;

  private int marginTop = DEFAULT_MARGIN;

  private int marginRight = DEFAULT_MARGIN;

  private int marginBottom = DEFAULT_MARGIN;

  private String text;

  private Color color;

  private Long maxValue;

  private boolean autoHide = true;

  public CountBadgeCanvas(final Composite parent, final int style) {
    super(parent, style);

    initDefaults();

    // Painting uses the GC supplied by each paint event.
    addPaintListener(this::onPaint);

    // Starts hidden; setValue shows it once the count is positive while autoHide is on.
    setVisible(false);
  }

  private void initDefaults() {
    text = "0";
    color = Theme.numberBadgeColor.getColor();
  }

  /**
   * An unchanged count returns early. Visibility follows the count only while autoHide is on, and
   * every change redraws.
   */
  public void setValue(final long count) {
    if (Long.parseLong(text) == count) {
      return; // value not changed
    }

    text = String.valueOf(count);
    if (autoHide) {
      updateVisibility();
    }
    redraw();
  }

  public int getCount() {
    return Ints.saturatedCast(Long.parseLong(text));
  }

  void onPaint(final PaintEvent e) {
    paintBadge(e.gc);
  }

  private void paintBadge(final GC gc) {
    String text = getDisplayText();
    Point measurement = measureText(text);

    int actualW = gc.textExtent(text).x;
    FontMetrics fontMetrics = gc.getFontMetrics();

    // Centers the real text in the padded width; measureText keeps the difference even, e.g. 20
    // and 10 give 5.
    int x = (int) ((measurement.x - actualW) / 2F);
    // Calculate y-offset: top padding + drawable height +
    // vertical centering (along text height, not measurements)
    // - line leading
    int height = AppContext.isMacOs() ? fontMetrics.getHeight() : fontMetrics.getAscent();
    // e.g. margin 3, measured height 16, ascent 12, leading 0: 3 + 2 - 0 = 5.
    int y = marginTop + (measurement.y - height) / 2 - fontMetrics.getLeading();

    gc.setAntialias(SWT.ON);

    gc.setBackground(getColor());
    // A width one pixel over the height, which measureText can produce, draws as a pill rather
    // than a circle.
    if (measurement.y == measurement.x) {
      gc.fillOval(marginLeft, marginTop, measurement.x, measurement.y);
    } else {
      gc.fillRoundRectangle(marginLeft, marginTop, measurement.x, measurement.y, measurement.y, measurement.y);
    }
    gc.setTextAntialias(SWT.OFF);
    // Transparent text so the badge fill shows behind the digits.
    gc.drawText(text, marginLeft + x, y, true);
  }

  /**
   * Paint the badge at a specific position.
   */
  public void paintAt(final GC gc, final Point position) {
    // Draws nothing for a count of zero or less. Margins are shifted by position for one
    // paintBadge call and then restored, since paintBadge reads them.
    if (getCount() > 0) {
      int ogMarginTop = marginTop;
      int ogMarginLeft = marginLeft;

      marginTop += position.y;
      marginLeft += position.x;
      gc.setForeground(getForeground());

      paintBadge(gc);

      marginTop = ogMarginTop;
      marginLeft = ogMarginLeft;
    }
  }

  private String getDisplayText() {
    if (maxValue != null && Long.parseLong(text) > maxValue) {
      return String.valueOf(maxValue) + "+";
    }

    return text;
  }

  /**
   * Measure badge based on text measurement, adjusting
   * to ensure final measurement is equal to or larger
   * than calculated text measurement with margins
   * included.
   *
   * @param changed
   *            Indicates whether or not the receiver's contents have changed.
   */
  @Override
  public Point computeSize(final int wHint, final int hHint, final boolean changed) {
    // A hint replaces that axis entirely; margins are added only to unhinted axes, e.g. measured
    // (20, 16) with default margins gives (26, 22).
    checkWidget();

    Point oldMeasure = measureText(getDisplayText());
    if (wHint == SWT.DEFAULT) {
      oldMeasure.x += marginLeft + marginRight;
    } else {
      oldMeasure.x = wHint;
    }
    if (hHint == SWT.DEFAULT) {
      oldMeasure.y += marginTop + marginBottom;
    } else {
      oldMeasure.y = hHint;
    }

    return oldMeasure;
  }

  /**
   * Measure text, adjusting to ensure final measurement is equal to or larger
   * than calculated text measurement.
   *
   * @param text
   *            Text to be measured according to its font's size and style.
   * @return {@link Point} with the following parts of interest:
   *         <ul>
   *         <li>{@link Point#x} - the text measurement
   *         <li>{@link Point#y} - the line height
   *         </ul>
   */
  private Point measureText(final String text) {
    // A GC on this canvas measures with the canvas font; it is disposed before returning.
    GC gc = new GC(this);
    // Both inner paddings are added: a 10-pixel text with the default 5 and 5 is 20 wide.
    Point measure = gc.textExtent(text);

    // Save actual width, before paddings
    int textWidth = measure.x;

    // Padding is specified; width is measurement plus padding
    measure.x += innerLeftPadding + innerRightPadding;

    FontMetrics fontMetrics = gc.getFontMetrics();
    int height = AppContext.isMacOs() ? fontMetrics.getHeight() : fontMetrics.getAscent();

    // Adjust for subtle size changes
    // Height is either ascent or height
    if ((measure.y - height) % 2 != 0) {
      // Make height minus the height basis even so paintBadge's vertical halving is whole.
      measure.y++;
    }

    gc.dispose();

    if (measure.y >= measure.x) {
      // If height is larger than width, set width value to equal height
      // (for full-circle shape)
      measure.x = measure.y;
    }

    // Adjust for subtle size changes
    if ((measure.x - textWidth) % 2 != 0) {
      // Keep width minus text width even for paintBadge's halving. Text 5 with height 16 widens to
      // 16 and then to 17, so that badge draws as a pill.
      measure.x++;
    }

    return measure;
  }

  /**
   * Takes effect at the next paint; no redraw here.
   */
  public void setColor(final Color color) {
    checkWidget();

    this.color = color;
  }

  public Color getColor() {
    checkWidget();

    return color;
  }

  public void setInnerLeftPadding(final int innerPadding) {
    checkWidget();

    if (innerLeftPadding == innerPadding || innerPadding < 0) {
      return;
    }

    innerLeftPadding = innerPadding;
    redraw();
  }

  public void setInnerRightPadding(final int innerPadding) {
    checkWidget();

    if (innerRightPadding == innerPadding || innerPadding < 0) {
      return;
    }

    innerRightPadding = innerPadding;
    redraw();
  }

  /**
   * Negative margins become 0 and it always redraws; the single setters ignore negative or
   * unchanged values.
   */
  public void setMargin(final int marginLeft, final int marginTop, final int marginRight, final int marginBottom) {
    checkWidget();

    this.marginLeft = Math.max(0, marginLeft);
    this.marginTop = Math.max(0, marginTop);
    this.marginRight = Math.max(0, marginRight);
    this.marginBottom = Math.max(0, marginBottom);
    redraw();
  }

  public void setMarginLeft(final int margin) {
    checkWidget();

    if (marginLeft == margin || margin < 0) {
      return;
    }

    marginLeft = margin;
    redraw();
  }

  public void setMarginTop(final int margin) {
    checkWidget();

    if (marginTop == margin || margin < 0) {
      return;
    }

    marginTop = margin;
    redraw();
  }

  public void setMarginRight(final int margin) {
    checkWidget();

    if (marginRight == margin || margin < 0) {
      return;
    }

    marginRight = margin;
    redraw();
  }

  public void setMarginBottom(final int margin) {
    checkWidget();

    if (marginBottom == margin || margin < 0) {
      return;
    }

    marginBottom = margin;
    redraw();
  }

  public void setMaxValue(final long maxValue) {
    this.maxValue = maxValue;
  }

  /**
   * update visibility based on count.
   */
  public void updateVisibility() {
    // Zero or less hides and positive shows, regardless of autoHide.
    if (getCount() <= 0) {
      setVisible(false);
    } else {
      setVisible(true);
    }
  }

  /**
   * With autoHide off, setValue leaves visibility alone and callers use updateVisibility.
   */
  public void setAutoHide(final boolean autoHide) {
    this.autoHide = autoHide;
  }
}
