package com.tortaro.anywherepad.ui.button;

import com.google.common.primitives.Ints;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.actionitem.figures.StyledImageFigure;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.Messages;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;

/**
 * Figure displaying a dynamic count badge. The badge is a solid
 * circle/pill with a numeric count, drawn in the theme's badge colors.
 *
 */
public class UnreadIndicatorFigure extends StyledImageFigure implements Activatable {

  /**
   * Read from the message resources once per figure and added to both sides of the text width.
   */
  private int padding = Messages.getIntValue("lists.conversation.unread_indicator.padding");

  private final int lineWidth =  Messages.getIntValue("lists.conversation.unread_indicator.line_width");

  private String text;

  private Long maxValue;

  private ImageResource imageSource;

  private boolean active = false;

  private ColorResource fontSource;

  private int alignment = PositionConstants.CENTER;

  public UnreadIndicatorFigure(final ImageResource source) {
    super(source);

    resetText();
  }

  private void resetText() {
    text = "0";
  }

  /**
   * An unchanged count returns early, so setValue(0) on a new figure keeps its visibility; zero or
   * less hides it.
   */
  public void setValue(final long count) {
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
    return Ints.saturatedCast(Long.parseLong(text));
  }

  /**
   * Paint a badge background at a specific position.
   */
  @Override
  protected void paintFigure(final Graphics graphics) {
    super.paintFigure(graphics);

    Rectangle bounds = getBounds().getCropped(getInsets());
    // Only the y of bounds moves, to where the image sits for the current alignment; x and width
    // still span the whole figure.
    int circleY = computeY(bounds);
    bounds.y = circleY;

    String text = getDisplayText();
    Dimension circleSize = measureBadge(graphics, text);

    int textW = FigureUtilities.getTextExtents(text, graphics.getFont()).width;
    // Keep width minus text width even so textX is exact: width 25 with text 12 becomes 26, and
    // textX is 7.
    if ((circleSize.width - textW) % 2 != 0) {
      circleSize.width++;
    }

    // The badge is right-aligned within the bounds.
    int circleX = bounds.x + bounds.width - circleSize.width;

    int textX = (int) ((circleSize.width - textW) / 2.0);

    FontMetrics fontMetrics = graphics.getFontMetrics();
    // Same height basis as measureBadge, so the parity adjustment there keeps this halving whole.
    int textH = AppContext.isMacOs() ? fontMetrics.getHeight() : fontMetrics.getAscent();
    int textY = bounds.y + ((circleSize.height - textH) / 2) - fontMetrics.getLeading();

    graphics.setAntialias(SWT.ON);
    graphics.setLineWidth(lineWidth);
    graphics.setBackgroundColor(Theme.numberBadgeColor.getColor());
    Rectangle circleBounds = new Rectangle(circleX, bounds.y, circleSize.width, circleSize.height);
    // Equal sides draw a circle; otherwise arcs equal to the height give semicircular ends.
    if (circleSize.height == circleSize.width) {
      graphics.drawOval(circleBounds);
      graphics.fillOval(circleBounds);
    } else {
      // If circle height and width are not equal, we draw a rounded rectangle. If arcWidth and arcHeight
      // are both equal to the height of the rectangle, this will result to an oval.
      graphics.drawRoundRectangle(circleBounds, circleSize.height, circleSize.height);
      graphics.fillRoundRectangle(circleBounds, circleSize.height, circleSize.height);
    }

    // Shape antialiasing stays on; only text antialiasing is turned off.
    graphics.setTextAntialias(SWT.OFF);
    graphics.setForegroundColor(Theme.numberBadgeTextColor.getColor());
    graphics.drawText(text, circleX + textX, textY);
  }

  private int computeY(final Rectangle bounds) {
    Dimension imageSize = getImageSize();

    int y = 0;
    // Only the vertical bits matter; anything but NORTH or SOUTH, including no vertical bit,
    // centers.
    switch (alignment & PositionConstants.NORTH_SOUTH) {
    case PositionConstants.NORTH:
      y = bounds.y;
      break;

    case PositionConstants.SOUTH:
      y = bounds.y + bounds.height - imageSize.height;
      break;

    default:
      y = ((bounds.height - imageSize.height) / 2) + bounds.y;
      break;
    }

    return y;
  }

  private Dimension getImageSize() {
    Image image = getImage();
    // Without an image the size is 0×0, so the default case puts y at the middle of the bounds.
    if (image != null) {
      return new Rectangle(image.getBounds()).getSize();
    }
    return new Dimension();
  }

  /**
   * Measure badge based on text measurement, adjusting
   * to ensure final measurement is equal to or larger
   * than calculated text measurement with {@code padding}
   * included.
   */
  private Dimension measureBadge(final Graphics graphics, final String text) {
    Dimension measure = FigureUtilities.getTextExtents(text, graphics.getFont());
    // Padding 4 on a 10-pixel text gives width 18.
    measure.width += padding * 2;

    FontMetrics fontMetrics = graphics.getFontMetrics();
    // On macOS the height is measured against the full line height, elsewhere against the ascent.
    int textH = AppContext.isMacOs() ? fontMetrics.getHeight() : fontMetrics.getAscent();
    // Adjust for subtle size changes
    // Height is either ascent or height
    if ((measure.height - textH) % 2 != 0) {
      measure.height++;
    }

    // e.g. (12, 16) becomes a 16×16 circle.
    if (measure.height >= measure.width) {
      // If height is larger than or equal to width, use height for both sides
      // (for full-circle shape)
      return new Dimension(measure.height, measure.height);
    }

    return measure;
  }

  protected String getDisplayText() {
    if (maxValue != null && Long.parseLong(text) > maxValue) {
      return String.valueOf(maxValue) + "+";
    }

    return text;
  }

  public void setMaxValue(final long maxValue) {
    this.maxValue = maxValue;
  }

  @Override
  public ImageResource getSource() {
    // The alternate image applies only while active and set.
    if ((imageSource == null) || !active) {
      return super.getSource();
    }

    return getImageSource();
  }

  @Override
  public ColorResource getFirst() {
    if ((fontSource == null) || !active) {
      return super.getFirst();
    }

    return getFontSource();
  }

  public void setFontSource(final ColorResource fontSource) {
    this.fontSource = fontSource;
  }

  public ColorResource getFontSource() {
    return fontSource;
  }

  public ImageResource getImageSource() {
    return imageSource;
  }

  public void setImageSource(final ImageResource imageSource) {
    this.imageSource = imageSource;
  }

  @Override
  public void activate() {
    active = true;
  }

  @Override
  public void deactivate() {
    active = false;
  }

  @Override
  public void setAlignment(final int align) {
    super.setAlignment(align);
    // Kept locally because computeY reads it; the superclass still receives it.
    alignment = align;
  }
}
