/*
 * Draws a square avatar area in a Draw2D figure. With no image it fills a circle and centres the
 * text in it; with an image it paints an oval-cropped copy of that image scaled to the avatar
 * size. The figure size, text extent and scaled image are cached lazily, and invalidate() clears
 * all three, so setters that call revalidate() get fresh values at the next layout and paint. A
 * background colour change only disposes the scaled image, because that colour is used only by the
 * image builder.
 */
package com.tortaro.anywherepad.L.widgets;

import com.tortaro.anywherepad.ui.button.Activatable;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import java.awt.Color;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Displays a user avatar as a filled circle with text, or as a custom avatar image.
 */
public class AvatarFigure extends Figure implements Activatable {
  /**
   * Default diameter, read once when the class loads from the message resources under the key
   * useravatar.size.
   */
  public static final int USER_AVATAR_SIZE = Messages.getIntValue("useravatar.size");

  private int avatarSize = USER_AVATAR_SIZE;
  //no vertical padding by default
  private static final int DEFAULT_OFFSET = 0;
  private int verticalOffset = DEFAULT_OFFSET;
  private String text = "";
  /**
   * Cached result of measureText(). Null means the text has not been measured since the last
   * invalidate().
   */
  private Dimension textExtent;
  private Color backgroundColor;
  private Image avatarImage;
  //image scaled from avatarImage
  private Image scaledImage;
  /**
   * Cached avatarSize by avatarSize square. It is reset by invalidate(), so a new avatarSize takes
   * effect at the next layout.
   */
  private Dimension figureSize;
  

  public AvatarFigure() {
    init();
  }

  /**
   * Called from the constructor, so an override runs before the subclass's own field initializers.
   */
  protected void init() {
    setFont(SwtUiUtils.getDefaultFont());
  }

  /**
   * Null is turned into the empty string so paint never draws null. Equal text returns early to
   * skip a relayout. revalidate() reaches invalidate(), which clears textExtent so the new text
   * gets measured.
   */
  public void setText(String text) {
    if (text == null) {
      text = "";
    }

    if (text.equals(this.text)) {
      return;
    }
    this.text = text;
    revalidate();
    repaint();
  }

  /**
   * Sets the avatar image, replacing any image set previously.
   */
  public void setImage(final Image image) {
    // The comparison is by reference. revalidate() leads to invalidate(), which disposes the old
    // scaled copy so that the new image is scaled on the next paint.
    if (avatarImage == image) {
      return;
    }
    avatarImage = image;
    revalidate();
    repaint();
  }

  @Override
  protected void paintFigure(final Graphics graphics) {
    // Antialiasing smooths the circle edge and the scaled image. It is switched off again at the
    // end so later figures sharing this Graphics are not affected.
    graphics.setAntialias(SWT.ON);
    super.paintFigure(graphics);
    if (avatarImage == null) {
      final Rectangle circle = getCircleBounds();
      
      graphics.fillOval(circle);
  
      final Point pt = circle.getLocation().getCopy();
  
      // Integer centring. For example, a circle 40 wide with text 20 wide puts the text 40/2 -
      // 20/2 = 10 pixels in from the circle's left edge; the same is done vertically with the
      // heights.
      pt.x += circle.width / 2 - getTextSize().width / 2;
      pt.y += circle.height / 2 - getTextSize().height / 2;
  
      graphics.drawText(text, pt);
    }
    else {
      // The cached scaled image is drawn at the offset origin, so it occupies the same square as
      // the circle would.
      graphics.drawImage(scaleImage(graphics), getOriginPoint());
    }
    graphics.setAntialias(SWT.OFF);
  }

  private Image scaleImage(final Graphics graphics) {
    // The cached copy is reused until disposeImage(), releaseImage() or invalidate() disposes it.
    // Any of these makes the next paint build a new one with the current size and colour.
    if (scaledImage != null && !scaledImage.isDisposed()) {
      return scaledImage;
    }
    final Dimension figureSize = getFigureSize();
    scaledImage = ImageUtils.createBuilder(avatarImage).useOval().setColor(backgroundColor)
                                  .setDestBounds(new Rectangle(0, 0, figureSize.width, figureSize.height)).build();
    return scaledImage;
  }

  /**
   * The text is measured at most once per invalidation, since paintFigure asks for the size twice
   * on every paint.
   */
  protected Dimension getTextSize() {
    if (textExtent == null) {
      textExtent = measureText();
    }
    return textExtent;
  }

  private Dimension measureText() {
    return TextUtilities.INSTANCE.getTextExtents(text, getFont());
  }

  private Rectangle getCircleBounds() {
    return new Rectangle(getOriginPoint(), getFigureSize());
  }

  /**
   * The figure's location is moved down by verticalOffset. Both the circle and the image use this
   * point.
   */
  private Point getOriginPoint() {
    final Point pt = getLocation().getCopy();
    pt.y += verticalOffset;
    return pt;
  }

  private Dimension getFigureSize() {
    if (figureSize == null) {
      figureSize = new Dimension(avatarSize, avatarSize);
    }
    return figureSize;
  }

  /**
   * A changed size goes through revalidate() → invalidate(), which drops figureSize and the scaled
   * image so both are rebuilt at the new size.
   */
  public void setAvatarSize(final int avatarSize) {
    if (this.avatarSize == avatarSize) {
      return;
    }

    this.avatarSize = avatarSize;
    revalidate();
    repaint();
  }

  @Override
  public Dimension getPreferredSize(final int wHint, final int hHint) {
    // The hints are ignored. The height includes verticalOffset so the shifted circle still fits;
    // for example, size 32 with offset 4 gives 32×36.
    final Dimension circleSize = getFigureSize().getCopy();
    circleSize.height = circleSize.height + verticalOffset;
    return circleSize;
  }

  public void disposeImage() {
    // Disposes the scaled image and clears the reference. scaleImage treats a null or disposed
    // image the same way and builds a new one.
    if (scaledImage != null && !scaledImage.isDisposed()) {
      scaledImage.dispose();
    }
    //always cleared so the scaled image is rebuilt on the next paint
    scaledImage = null;
  }

  @Override
  public void invalidate() {
    // Clears every cached value before Figure.invalidate(), so the next layout and paint recompute
    // size, text extent and scaled image.
    disposeImage();
    figureSize = null;
    textExtent = null;
    super.invalidate();
  }

  public void setBackgroundColor(final Color backgroundColor) {
    // The scaled image was built with the old colour, so it is disposed to make the next paint
    // rebuild it with this one.
    this.backgroundColor = backgroundColor;
    disposeImage();
    repaint();
  }
  
  
  /**
   * Converts the SWT colour to a java.awt.Color from its red, green and blue values. Null clears
   * the colour. Then, as in the other overload, the scaled image is dropped and the figure
   * repainted.
   */
  public void setBackgroundColor(final org.eclipse.swt.graphics.Color backgroundColor) {
	if (backgroundColor != null) {
		final int red = backgroundColor.getRed();
		final int green = backgroundColor.getGreen();
		final int blue = backgroundColor.getBlue();
		
		this.backgroundColor = new Color(red, green, blue);
	} else {
		this.backgroundColor = null;
	}
	  
	disposeImage();
	repaint();
  }

  public void setVerticalOffset(final int verticalOffset) {
    // Only stores the value. getPreferredSize and getOriginPoint read it each time they are
    // called, so it applies at the next layout or paint.
    this.verticalOffset = verticalOffset;
  }

  /**
   * Disposes the scaled image but keeps the reference. scaleImage checks isDisposed() and rebuilds
   * the image, so later paints still work.
   */
  public void releaseImage() {
    if (scaledImage != null && !scaledImage.isDisposed()) {
      scaledImage.dispose();
    }
  }

  @Override
  public void activate() {
  }

  @Override
  public void deactivate() {
  }
}
