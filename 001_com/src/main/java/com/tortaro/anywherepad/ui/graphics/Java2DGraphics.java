/*
 * Draws onto an AWT Graphics2D, taking coordinates in unscaled units and mapping them to device
 * pixels by the painter's scale. Two ways are used. Most shape, rectangle, text and sized image
 * calls convert their arguments through ZoomScale before drawing. The image-at-offset,
 * image-region and oval calls instead multiply the Graphics2D transform by the scale, draw, and
 * restore the saved transform. drawShape and the paint, hint and composite setters pass straight
 * through, and flush disposes the wrapped Graphics2D.
 */
package com.tortaro.anywherepad.ui.graphics;

import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.Color;

import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.utils.ImageConverter;

/**
 * A collection of all functionality that needs an AWT graphics context.
 */
public class Java2DGraphics extends Painter {

    /**
     * Disposed by flush, after which no method here may use it.
     */
    private final Graphics2D graphics2D;

    public Java2DGraphics(Graphics2D paintTool, float scale) {
        super(scale);
        this.graphics2D = paintTool;
        this.scale = scale;
    }

    public void drawRectangleBounds(Rectangle rect) {
        drawRect(rect.x, rect.y, rect.width, rect.height);
    }

    public void drawRect(int x, int y, int w, int h) {
        org.eclipse.draw2d.geometry.Rectangle rect = ZoomScale.scaleRect(x, y, w, h, scale);
        graphics2D.drawRect(rect.x, rect.y, rect.width, rect.height);
    }

    public void fillRectangleBounds(Rectangle rect) {
        fillRect(rect.x, rect.y, rect.width, rect.height);
    }

    public void fillRect(int x, int y, int w, int h) {
        org.eclipse.draw2d.geometry.Rectangle rect = ZoomScale.scaleRect(x, y, w, h, scale);
        graphics2D.fillRect(rect.x, rect.y, rect.width, rect.height);
    }

    public void drawLine(Point2D a, Point2D b) {
        Point2D realA = ZoomScale.scalePoint2D(a, scale);
        Point2D realB = ZoomScale.scalePoint2D(b, scale);
        // Line2D.Double keeps fractional scaled endpoints, unlike drawLineAwt, whose scaled points
        // are integers.
        graphics2D.draw(new Line2D.Double(realA, realB));
    }

    public void drawLineAwt(Point a, Point b) {
        org.eclipse.draw2d.geometry.Point realA = ZoomScale.scalePoint(a, scale);
        org.eclipse.draw2d.geometry.Point realB = ZoomScale.scalePoint(b, scale);
        graphics2D.drawLine(realA.x, realA.y, realB.x, realB.y);
    }

    public void drawImageAtPoint(Image bufferedImage, Point deviceNormal) {
        drawImage(bufferedImage, deviceNormal.x, deviceNormal.y);
    }

    public void drawImage(Image awtImage, int x, int y) {
        // Draws at the image's own width and height, which drawImageSized then scales along with
        // the position.
        drawImageSized(awtImage, x, y, awtImage.getWidth(null), awtImage.getHeight(null));
    }

    public void drawImageSized(Image awtImage, int x, int y, int width, int height) {
        org.eclipse.draw2d.geometry.Rectangle rect2d = ZoomScale.scaleRect(x, y, width, height, scale);
        graphics2D.drawImage(awtImage, rect2d.x, rect2d.y, rect2d.width, rect2d.height, null);
    }

    public void drawCubicCurve(CubicCurve2D curve) {
        final CubicCurve2D scaled = ZoomScale.scaleShape(curve, scale);
        graphics2D.draw(scaled);
    }

    public void drawQuadCurve(QuadCurve2D curve) {
        final QuadCurve2D scaled = ZoomScale.scaleShape(curve, scale);
        graphics2D.draw(scaled);
    }

    public void drawEllipse(Ellipse2D ellipse) {
        final Ellipse2D scaled = ZoomScale.scaleShape(ellipse, scale);
        graphics2D.draw(scaled);
    }

    public void drawShape(Shape shape) { // drawn without scaling
        graphics2D.draw(shape);
    }

    public void drawPath2D(Path2D path) {
        final Path2D scaled = ZoomScale.scaleShape(path, scale);
        graphics2D.draw(scaled);
    }

    public void setFont(Font awtFont) {
        // Multiplying by 1f selects the float overload of deriveFont, which sets the point size;
        // the int overload would set the style instead.
        awtFont = awtFont.deriveFont(ZoomScale.scaleSize(awtFont.getSize(), scale) * 1f);
        graphics2D.setFont(awtFont);
    }

    public void drawText(String text, int x, int y) {
        org.eclipse.draw2d.geometry.Point awtPoint = ZoomScale.scalePoint(new Point(x, y), scale);
        graphics2D.drawString(text, awtPoint.x, awtPoint.y);
    }

    @Override
    public void setLineWidth(float lw) {
        // The cast truncates the scaled width; a result of 3 then becomes a stroke of 4, while 4
        // stays 4.
        int lineWidth = (int) ZoomScale.scaleValue(lw, scale);
        // round the scaled width up to the next even number
        int scaledWidth = lineWidth % 2 != 0 ? lineWidth + 1 : lineWidth;
        graphics2D.setStroke(new BasicStroke(scaledWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    }

    public void setPaint(Paint paint) {
        graphics2D.setPaint(paint);
    }

    @Override
    public void fillRect(double pax, double pay, double qax, double qay) {
        // Saving and restoring the transform confines the temporary scale to this one oval. The
        // arguments are cast to int before the scale applies, so 10.7 at scale 2 lands at pixel
        // 20.
        AffineTransform oldTransform = graphics2D.getTransform();
        graphics2D.scale(scale, scale);
        graphics2D.fillOval((int) pax, (int) pay, (int) qax, (int) qay);
        graphics2D.setTransform(oldTransform);
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        graphics2D.setRenderingHint(hintKey, hintValue);
    }

    public void setComposite(Composite com) {
        graphics2D.setComposite(com);
    }

    public Composite getComposite() {
        return graphics2D.getComposite();
    }

    @Override
    public boolean isAwt() {
        // Lets shared drawing code tell this painter apart from painters such as
        // ScaledDrawGraphics that return false.
        return true;
    }

    @Override
    public void drawLine(double pax, double pay, double qax, double qay) {
        // Each argument is multiplied by scale and truncated, then a filled rectangle is drawn. At
        // scale 1.5 the values (2, 3, 10, 1) give a rectangle at 3,4 that is 15 wide and 1 high.
        double scaledX = pax * scale;
        double scaledY = pay * scale;
        double scaledWidth = qax * scale;
        double scaledHeight = qay * scale;
        graphics2D.fillRect((int) scaledX, (int) scaledY, (int) scaledWidth, (int) scaledHeight);
    }

    @Override
    public void setLineStyle(PathShape shape) {
        // The PathShape is converted to an AWT path, which drawPath2D then scales and strokes with
        // the current stroke and paint.
        Path2D path = shape.toPath2D();
        drawPath2D(path);
    }

    @Override
    public void setColorAlpha(Color color, int alpha) {
        // The SWT color's red, green and blue are kept, and alpha becomes the fourth component of
        // the AWT paint; it must lie from 0 to 255, as the AWT Color constructor rejects other
        // values.
        setPaint(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
    }

    @Override
    public void flush() {
        graphics2D.dispose();
    }

    @Override
    public void drawImage(org.eclipse.swt.graphics.Image bufferedImage, int aX, int aY) {
        // The SWT image is converted to a BufferedImage on every call, and flushing it afterwards
        // frees its cached resources.
        BufferedImage bi = ImageConverter.toBufferedImage(bufferedImage);
        AffineTransform otherTransform = graphics2D.getTransform();
        // Concatenating the scale onto the saved transform makes aX, aY and the image size count
        // in unscaled units; restoring it leaves later calls unaffected.
        graphics2D.transform(AffineTransform.getScaleInstance(scale, scale));
        graphics2D.drawImage(bi, aX, aY, null);
        graphics2D.setTransform(otherTransform);
        bi.flush();
    }

    @Override
    public void drawBufferedImage(BufferedImage bufferedImage, int aX, int aY) {
        AffineTransform otherTransform = graphics2D.getTransform();
        graphics2D.transform(AffineTransform.getScaleInstance(scale, scale));
        graphics2D.drawImage(bufferedImage, aX, aY, null);
        graphics2D.setTransform(otherTransform);
    }

    @Override
    public void drawImageRegion(org.eclipse.swt.graphics.Image bufferedImage, int fromX, int fromY, int fromWidth,
            int formHeight, int toX, int aToY, int toWidth, int toHeight) {
        BufferedImage bi = ImageConverter.toBufferedImage(bufferedImage);
        AffineTransform otherTransform = graphics2D.getTransform();
        // Destination corners are given in unscaled units and source corners in image pixels; at
        // scale 2, toX 10 with toWidth 20 covers device pixels 20 to 60.
        graphics2D.transform(AffineTransform.getScaleInstance(scale, scale));
        // Support for scaling
        graphics2D.drawImage(bi, toX, aToY, toX + toWidth, aToY + toHeight, fromX, fromY, fromX + fromWidth,
                fromY + formHeight, null);
        graphics2D.setTransform(otherTransform);
        bi.flush();
    }

    @Override
    public void drawBufferedImageRegion(BufferedImage bufferedImage, int fromX, int fromY, int fromWidth, int formHeight, int toX,
            int aToY, int toWidth, int toHeight) {
        AffineTransform otherTransform = graphics2D.getTransform();
        // Uses the same corner-based drawing as drawImageRegion, but draws the BufferedImage
        // directly with no conversion or flush.
        graphics2D.transform(AffineTransform.getScaleInstance(scale, scale));
        // Support for scaling
        graphics2D.drawImage(bufferedImage, toX, aToY, toX + toWidth, aToY + toHeight, fromX, fromY, fromX + fromWidth,
                fromY + formHeight, null);
        graphics2D.setTransform(otherTransform);
    }
}
