/*
 * Shows a count centered over a styled image figure. setValue keeps the count as decimal text,
 * hides the figure when the count is zero or below, and repaints. paintFigure lets the parent draw
 * the image, then centers the display text over it, shifted by the four padding fields. While
 * activated, getImage and getFirst return the alternate image and color resources, if those were
 * set, instead of the parent's.
 */
package com.tortaro.anywherepad.ui.button;

import com.google.common.primitives.Ints;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.actionitem.figures.StyledImageFigure;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Figure displaying a dynamic count centered on its image.
 *
 */
public class CountBadgeFigure extends StyledImageFigure implements Activatable {

  protected static final int DEFAULT_PADDING = 0;

  protected int paddingLeft = DEFAULT_PADDING;

  protected int paddingTop = DEFAULT_PADDING;

  protected int paddingRight = DEFAULT_PADDING;

  protected int paddingBottom = DEFAULT_PADDING;

  /**
   * Holds the count as decimal text. The constructor sets it to "0" so that setValue and getCount
   * can always parse it.
   */
  private String text;

  private Long maxValue;

  private ImageResource imageSource;

  private boolean imageActive = false;

  private ColorResource fontSource;

  public CountBadgeFigure(final ImageResource source) {
    super(source);

    resetValue();
  }

  private void resetValue() {
    text = "0";
  }

  public void setValue(final long count) {
    // This check runs before the visibility update, so calling setValue(0) on a new figure returns
    // here and leaves its visibility unchanged.
    if (Long.parseLong(text) == count) {
      return; // value not changed
    }
    if (count <= 0) {
      setVisible(false);
    } else {
      setVisible(true);
    }

    text = String.valueOf(count);
    repaint();
  }

  public int getCount() {
    // Counts beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE instead of wrapping.
    return Ints.saturatedCast(Long.parseLong(text));
  }

  /**
   * Paint the count text centered on the image.
   */
  @Override
  protected void paintFigure(final Graphics graphics) {
    super.paintFigure(graphics);

    Rectangle bounds = getBounds().getCropped(getInsets());
    // This is the figure's own size, not the cropped bounds. With insets of 2 on each side and a
    // width of 40, the cropped width is 36, so imageX is bounds.x minus 2.
    Dimension imageSize = getSize();
    // Center image
    int imageX = ((bounds.width - imageSize.width) / 2) + bounds.x;
    int imageY = ((bounds.height - imageSize.height) / 2) + bounds.y;

    int textW = SwtUiUtils.measureTextWidth(getDisplayText(), getFont());
    // Example: a width of 24 with text width 10 and no padding gives round(14 / 2.0) = 7. A left
    // padding of 4 gives round(18 / 2.0) = 9, so the padding moves the text by half its value.
    int textX = (int) Math.round(((imageSize.width + paddingLeft) - textW - paddingRight) / 2.0);

    int textH = SwtUiUtils.measureTextHeight(getDisplayText(), getFont());
    // Uses floor where textX uses round, so an odd pixel of leftover height goes below the text.
    int textY = (int) Math.floor(((imageSize.height + paddingTop) - textH - paddingBottom) / 2.0);

    graphics.setTextAntialias(SWT.ON);
    graphics.setForegroundColor(getForegroundColor());
    graphics.drawText(getDisplayText(), imageX + textX, imageY + textY);
    // Turns antialiasing back off so later drawing on the same Graphics does not inherit it.
    graphics.setTextAntialias(SWT.OFF);
  }

  protected String getDisplayText() {
    if (maxValue != null && Long.parseLong(text) > maxValue) {
      // Example: with maxValue 99, a count of 150 shows as "99+".
      return String.valueOf(maxValue) + "+";
    }

    return text;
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
  protected Point measureText(final String text) {
    // Measures with the main shell's GC font, not the figure's font. The GC is disposed below.
    GC gc = new GC(SwtUtils.getMainShell());
    Point measure = gc.textExtent(text);
    FontMetrics fontMetrics = gc.getFontMetrics();

    // Adjust for subtle size changes
    // Height is either ascent or height
    if ((measure.y - fontMetrics.getAscent()) % 2 != 0) {
      measure.y++;
    }

    gc.dispose();

    // Narrow text gets a square size, for example 8x18 becomes 18x18. Wider text keeps its
    // measured extent.
    if (measure.y >= measure.x) {
      return new Point(measure.y, measure.y);
    } else {
      return measure;
    }
  }

  public void setPadding(final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {
    // Negative values clamp to zero here, while the single-side setters ignore negative or
    // unchanged values and skip the repaint.
    this.paddingLeft = Math.max(0, paddingLeft);
    this.paddingTop = Math.max(0, paddingTop);
    this.paddingRight = Math.max(0, paddingRight);
    this.paddingBottom = Math.max(0, paddingBottom);
    repaint();
  }

  public void setPaddingLeft(int paddingLeft) {
    if (this.paddingLeft == paddingLeft || paddingLeft < 0) {
      return;
    }

    this.paddingLeft = paddingLeft;
    repaint();
  }

  public void setPaddingTop(int paddingTop) {
    if (this.paddingTop == paddingTop || paddingTop < 0) {
      return;
    }

    this.paddingTop = paddingTop;
    repaint();
  }

  public void setPaddingRight(int paddingRight) {
    if (this.paddingRight == paddingRight || paddingRight < 0) {
      return;
    }

    this.paddingRight = paddingRight;
    repaint();
  }

  public void setPaddingBottom(int paddingBottom) {
    if (this.paddingBottom == paddingBottom || paddingBottom < 0) {
      return;
    }

    this.paddingBottom = paddingBottom;
    repaint();
  }

  public void setMaxValue(final long maxValue) {
    this.maxValue = maxValue;
  }

  @Override
  public Image getImage() {
    // The alternate image is used only when it has been set and the figure is active.
    if ((imageSource == null) || !isImageActive()) {
      return super.getImage();
    }

    return getImageSource().getImage();
  }

  @Override
  public ColorResource getFirst() {
    if ((fontSource == null) || !isImageActive()) {
      return super.getFirst();
    }

    return fontSource;
  }

  public ImageResource getImageSource() {
    return imageSource;
  }

  public void setImageSource(final ImageResource imageSource) {
    this.imageSource = imageSource;
  }

  public void setFontSource(final ColorResource fontSource) {
    this.fontSource = fontSource;
  }

  public boolean isImageActive() {
    return imageActive;
  }

  public void setImageActive(final boolean imageActive) {
    // Only flips the flag. The new image or color takes effect on the next repaint.
    this.imageActive = imageActive;
  }

  @Override
  public void activate() {
    setImageActive(true);
  }

  @Override
  public void deactivate() {
    setImageActive(false);
  }
}
