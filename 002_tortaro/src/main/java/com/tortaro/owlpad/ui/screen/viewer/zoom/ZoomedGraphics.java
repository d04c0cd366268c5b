package com.tortaro.owlpad.ui.screen.viewer.zoom;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

/**
 * A wrapper class for the Graphics2D to perform drawing operations in document coordinates rather than in screen
 * coordinates. This is useful to do away with the zoom and scale operations in the drawing operations.
 *
 */
public class ZoomedGraphics {
  /**
   * Variable for the graphics used for the drawing operations.
   */
  private Graphics2D graphics;

  /**
   * Variable for the scale that used by this zoomed graphics.
   */
  private float scale;

  /**
   * Empty arguments constructor. The zoomed graphics is initialized with a scale of 1.
   */
  public ZoomedGraphics() {
    // With no graphics set, any drawing call throws until setGraphics is called.
    this(1.0f);
  }

  /**
   * Constructor for the specified scale.
   *
   * @param scaleToUse
   *          the specified scale
   */
  public ZoomedGraphics(float scaleToUse) {
    this(null, scaleToUse);
  }

  /**
   * Constructor for the specified scale and graphics.
   *
   * @param graphicsToUse
   *          the graphics to be used for drawing
   * @param scaleToUse
   *          the specified scale
   */
  public ZoomedGraphics(Graphics graphicsToUse, float scaleToUse) {
    // The cast fails at once with ClassCastException for a Graphics that is not a Graphics2D. A
    // null argument passes the cast.
    graphics = (Graphics2D) graphicsToUse;
    scale = scaleToUse;
  }

  /**
   * Setter method for the scale.
   *
   * @param newScale
   *          the new scale to be used
   */
  public void setScale(float newScale) {
    scale = newScale;
  }

  /**
   * Getter method for the scale.
   *
   * @return the scale to be used for drawing
   */
  public float getScale() {
    return scale;
  }

  /**
   * Setter method for the graphics to be used for the drawing operations.
   *
   * @param newGraphics
   *          the new graphics to be used
   */
  public void setGraphics(Graphics newGraphics) {
    graphics = (Graphics2D) newGraphics;
  }

  /**
   * Getter method for the graphics to be used for the drawing operations.
   *
   * @return the graphics to be used for drawing
   */
  public Graphics2D getGraphics() {
    return graphics;
  }

  /**
   * Draws the specified rectangle on the graphics.
   *
   * @param rect
   *          the specified rectangle
   */
  public void drawRect(Rectangle rect) {
    drawRect(rect.x, rect.y, rect.width, rect.height);
  }

  /**
   * Draws the specified rectangle on the graphics.
   *
   * @param x
   *          the x-position of the rectangle
   * @param y
   *          the y-position of the rectangle
   * @param width
   *          the width of the rectangle
   * @param height
   *          the height of the rectangle
   */
  public void drawRect(int x, int y, int width, int height) {
    Rectangle rect = ZoomUtils.convertToScreenRect(x, y, width, height, scale);
    // All draw calls take document coordinates and convert here using the current scale. Changing
    // the scale between calls changes where later shapes land.
    graphics.drawRect(rect.x, rect.y, rect.width, rect.height);
  }

  /**
   * Fills the specified rectangle on the graphics.
   *
   * @param rect
   *          the specified rectangle
   */
  public void fillRect(Rectangle rect) {
    fillRect(rect.x, rect.y, rect.width, rect.height);
  }

  /**
   * Fills the specified rectangle on the graphics.
   *
   * @param x
   *          the x-position of the rectangle
   * @param y
   *          the y-position of the rectangle
   * @param width
   *          the width of the rectangle
   * @param height
   *          the height of the rectangle
   */
  public void fillRect(int x, int y, int width, int height) {
    Rectangle rect = ZoomUtils.convertToScreenRect(x, y, width, height, scale);
    graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
  }

  /**
   * Draws a line with the specified starting point and ending point.
   *
   * @param point1
   *          the starting point for drawing the line
   * @param point2
   *          the ending point for drawing the line
   */
  public void drawLine(Point2D point1, Point2D point2) {
    Point2D screenPoint1 = ZoomUtils.convertToScreenPoint2D(point1, scale);
    Point2D screenPoint2 = ZoomUtils.convertToScreenPoint2D(point2, scale);

    // Line2D keeps double precision, unlike the Point overload, which truncates both ends to whole
    // pixels.
    graphics.draw(new Line2D.Double(screenPoint1, screenPoint2));
  }

  /**
   * Draws a line with the specified starting point and ending point.
   *
   * @param point1
   *          the starting point for drawing the line
   * @param point2
   *          the ending point for drawing the line
   */
  public void drawLine(Point point1, Point point2) {
    Point screenPoint1 = ZoomUtils.convertToScreenPoint(point1, scale);
    Point screenPoint2 = ZoomUtils.convertToScreenPoint(point2, scale);

    graphics.drawLine(screenPoint1.x, screenPoint1.y, screenPoint2.x, screenPoint2.y);
  }

  /**
   * Draws the specified image the location of the specified point.
   *
   * @param img
   *          the image to be drawn
   * @param p
   *          the specified point
   */
  public void drawImage(Image img, Point p) {
    drawImage(img, p.x, p.y);
  }

  /**
   * Draws the specified laser image at the specified location, at half its size.
   *
   * @param img
   *          the laser image to be drawn
   * @param location
   *          the location to paint the laser image
   */
  public void drawLaserImage(Image img, Point location) {
    // Only the location is scaled. The image is drawn at half its natural size whatever the zoom.
    Point screenPt = ZoomUtils.convertToScreenPoint(location, scale);
    // fixed offset so the image is positioned around the location
    int x = screenPt.x - 39;
    int y = screenPt.y - 39;

    // getWidth(null) returns -1 for an image not yet loaded, and dividing that by 2 gives a 0-size
    // rectangle, so nothing is drawn.
    Rectangle rect = new Rectangle(new Point(x, y),
        new Dimension(img.getWidth(null) / 2, img.getHeight(null) / 2));
    graphics.drawImage(img, rect.x, rect.y, rect.width, rect.height, null);
  }

  /**
   * Draws the specified image the location of the specified x- and y- coordinates.
   *
   * @param img
   *          the image to be drawn
   * @param x
   *          the x-coordinate
   * @param y
   *          the y-coordinate
   */
  public void drawImage(Image img, int x, int y) {
    // The natural image size is treated as document units, so the image grows with the scale.
    drawImage(img, x, y, img.getWidth(null), img.getHeight(null));
  }

  /**
   * Draws the specified image the location of the specified x- and y- coordinates, and with the specified width and
   * height.
   *
   * @param img
   *          the image to be drawn
   * @param x
   *          the x-coordinate
   * @param y
   *          the y-coordinate
   * @param width
   *          the width of the drawing image
   * @param height
   *          the height of the drawing image
   */
  public void drawImage(Image img, int x, int y, int width, int height) {
    Rectangle rect = ZoomUtils.convertToScreenRect(x, y, width, height, scale);
    graphics.drawImage(img, rect.x, rect.y, rect.width, rect.height, null);
  }

  /**
   * Draws the specified cubic curve.
   *
   * @param cubicCurve
   *          the cubic curve to be drawn using the graphics
   */
  public void drawCubicCurve(CubicCurve2D cubicCurve) {
    CubicCurve2D curve = ZoomUtils.convertToScreenCubicCurve(cubicCurve, scale);
    graphics.draw(curve);
  }

  /**
   * Draws the specified quad curve.
   *
   * @param quadCurve
   *          the quad curve to be drawn using the graphics
   */
  public void drawQuadCurve(QuadCurve2D quadCurve) {
    QuadCurve2D curve = ZoomUtils.convertToScreenQuadCurve(quadCurve, scale);
    graphics.draw(curve);
  }

  /**
   * Draws the specified ellipse.
   *
   * @param ellipse
   *          the ellipse to be drawn using the graphics
   */
  public void drawEllipse(Ellipse2D ellipse) {
    Ellipse2D shape = ZoomUtils.convertToScreenEllipse(ellipse, scale);
    graphics.draw(shape);
  }

  /**
   * Draws a shape to the graphics. There is no conversion for this shape. It is recommended that this method is not
   * used unless it is explicitly needed. It is more desirable to use other more specific drawing methods above.
   *
   * @param shape
   *          the shape to be drawn
   */
  public void draw(Shape shape) {
    // The shape is drawn as given with no scaling, so its coordinates must already be screen
    // coordinates.
    graphics.draw(shape);
  }

  /**
   * Draws a path that could contain any kind of shape path, including lines, curves, etc.
   *
   * @param path
   *          the path to be converted and drawn
   */
  public void drawPath(Path2D path) {
    Path2D shape = ZoomUtils.convertToScreenPath(path, scale);
    graphics.draw(shape);
  }

  /**
   * Sets the font to be used in the graphics.
   *
   * @param font
   *          the new font to use in the graphics
   */
  public void setFont(Font font) {
    // The integer point size is scaled and truncated: 12 at scale 0.53333 gives 6. Fractional
    // sizes and very small scales can reach 0.
    Font newFont = font.deriveFont(ZoomUtils.scaleToScreenValue(font.getSize(), scale) * 1.0f);
    graphics.setFont(newFont);
  }

  /**
   * Draws the specified string.
   *
   * @param str
   *          the string to be drawn
   * @param x
   *          x-coordinate of the string's coordinate
   * @param y
   *          y-coordinate of the string's coordinate
   */
  public void drawString(String str, int x, int y) {
    Point screenPoint = ZoomUtils.convertToScreenPoint(new Point(x, y), scale);
    graphics.drawString(str, screenPoint.x, screenPoint.y);
  }

  /**
   * Setter method for the brush size to be used in the graphics.
   *
   * @param brushSize
   *          the new brush size
   */
  public void setStroke(float brushSize) {
    // Round caps and joins are set every time, replacing any stroke style set on the graphics
    // before.
    graphics.setStroke(new BasicStroke(ZoomUtils.scaleToScreenValue(brushSize, scale),
        BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
  }

  /**
   * Setter method for the paint used.
   *
   * @param paint
   *          the new paint to be used
   */
  public void setPaint(Paint paint) {
    graphics.setPaint(paint);
  }
}
