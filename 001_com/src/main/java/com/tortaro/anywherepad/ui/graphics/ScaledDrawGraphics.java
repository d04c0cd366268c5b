/*
 * Draws onto a draw2d Graphics, taking coordinates in unscaled units and mapping them to device
 * pixels by the painter's scale. Some methods scale their arguments themselves. Others push the
 * graphics state, apply a scale transform, draw and pop the state, inside a block synchronized on
 * one shared lock. Clip tests reuse per-thread rectangle and float buffers instead of allocating
 * on each call. The image-at-offset and image-region methods draw without scaling, and flush
 * disposes the graphics and, when one was supplied, its GraphicsContext.
 */
package com.tortaro.anywherepad.ui.graphics;

import java.awt.image.BufferedImage;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.TextLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.autocomplete.PathTransform;

/**
 * Painter that draws on a draw2d graphics context, scaling the given coordinates by the painter's scale.
 */
public class ScaledDrawGraphics extends Painter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScaledDrawGraphics.class);
    /**
     * The string literal is interned, so every instance of this class synchronizes on the same
     * object and their push-scale-draw-pop sequences never interleave.
     */
    private static final String LOCK_MONITOR = "LOCK";
    /**
     * Set only by the GraphicsContext constructor; flush disposes it when present.
     */
    private GraphicsContext context;
    /**
     * Each per-thread buffer is overwritten by the next call on the same thread, so a rectangle or
     * array taken from one must not be kept.
     */
    private static final ThreadLocal<Rectangle> boundsCache = new ThreadLocal<Rectangle>();
    private static final ThreadLocal<Rectangle> clipCache = new ThreadLocal<Rectangle>();
    private static final ThreadLocal<float[]> pathBoundsCache = new ThreadLocal<float[]>();
    private Graphics graphics;

    public ScaledDrawGraphics() {
        // Leaves graphics null with scale 1, so setGraphics must be called before any drawing
        // method.
        this((Graphics) null, 1.0f);
    }

    /**
     * Create a new instance drawing on the graphics context supplied by the given provider.
     * 
     * @param context
     * @param scale
     */
    public ScaledDrawGraphics(GraphicsContext context, float scale) {

        super(scale);

        // The context is kept so that flush can dispose it together with the graphics.
        this.context = context;
        graphics = this.context.getGraphics();
    }

    public ScaledDrawGraphics(Graphics graphics, float scale) {

        super(scale);

        this.graphics = graphics;
    }

    @Override
    public void setLineWidth(float lw) {
        // The width is stored unscaled and rounded to the nearest integer; drawPath multiplies it
        // by the scale when stroking.
        this.graphics.setLineWidth(Math.round(lw));
        this.graphics.setLineStyle(SWT.LINE_SOLID);
        this.graphics.setLineJoin(SWT.JOIN_ROUND);
        this.graphics.setLineCap(SWT.CAP_ROUND);
    }

    /**
     * Checks whether the bounds of the given path, expanded by the given width, intersect the current clip of the
     * graphics context in unscaled coordinates.
     * 
     * @param path
     * @param width
     */
    public boolean isPathInClip(Path path, float width) {

        // Reading a disposed SWT path would throw, so such a path is reported as outside the clip.
        if(path.isDisposed() == true) {
            return false;
        }
        float[] array = getPathBuffer();
        // getBounds fills the array with x, y, width and height, which are truncated to int below.
        path.getBounds(array);
        Rectangle boundingRect = getBoundsBuffer();
        boundingRect.x = (int) array[0];
        boundingRect.y = (int) array[1];
        boundingRect.width = (int) array[2];
        boundingRect.height = (int) array[3];

        // Expanding by the stroke width on every side keeps a thick line counted as visible when
        // only its edge reaches the clip.
        boundingRect.expand((int) width, (int) width);

        Rectangle clip = graphics.getClip(getClipBuffer());
        // The clip comes back in device pixels; scaling it by 1/scale brings it into path units,
        // so at scale 2 a clip of 0,0,200,100 becomes 0,0,100,50 before the intersection.
        float z = 1.0f / scale;
        clip.scale(z);
        // intersect changes the clip buffer in place and leaves it empty when there is no overlap.
        clip.intersect(boundingRect);
        return clip.isEmpty() == false;
    }

    public boolean isPointInClip(int x, int y, float width) {

        Rectangle rect = getBoundsBuffer();
        // A zero-size rectangle at the point, expanded by width, becomes a square centred on it
        // with sides of twice the width; width 3 at 10,10 gives 7,7,6,6.
        rect.setBounds(new Rectangle(x, y, 0, 0));

        rect.expand((int) width, (int) width);

        Rectangle clip = graphics.getClip(getClipBuffer());
        float z = 1.0f / scale;
        clip.scale(z);

        clip.intersect(rect);
        return clip.isEmpty() == false;
    }

    /**
     * Draw Path on the graphics context.
     * 
     * @param path
     */
    public void drawPath(Path path) {

        if(path.isDisposed() == true) {
            return;
        }
        synchronized (LOCK_MONITOR) {

            // pushState here and popState in finally restore the line width changed below, so
            // callers get their own width back.
            graphics.pushState();
            try {

                // round the scaled line width up to the next even number
                int lw = (int) (graphics.getLineWidth() * scale);
                // Line width 3 at scale 1.5 gives 4 after truncation and stays 4; at scale 1 it
                // gives 3 and is raised to 4.
                lw = lw % 2 != 0 ? lw + 1 : lw;
                graphics.setLineWidth(lw);
                // scale the path
                Path scaledPath = PathTransform.transform(path, scale);

                graphics.drawPath(scaledPath);

                // The scaled copy is a separate native resource and is disposed as soon as it is
                // drawn.
                scaledPath.dispose();
            } catch (Exception exp) {
                // Drawing errors are logged at debug level and swallowed, so one bad path does not
                // stop the rest of a paint.
                LOGGER.debug("Ignored exception while drawing path.", exp);
            } finally {

                graphics.popState();
            }
        }
    }

    public void drawRect(int x, int y, int width, int height) {

        synchronized (LOCK_MONITOR) {

            graphics.pushState();
            try {

                // Scaling the graphics itself lets the rectangle be given in unscaled units;
                // popState removes the scale again.
                graphics.scale(scale, scale);
                graphics.drawRectangle(x, y, width, height);
            } catch (Exception exp) {
                LOGGER.debug("Ignored exception while drawing rectangle.", exp);
            } finally {
                graphics.popState();
            }
        }
    }

    public Rectangle fillRect(int x, int y, int w, int h) {
        Rectangle rect = new Rectangle(x, y, w, h);
        // Unlike drawRect, no state is pushed; the scaled bounds are returned so callers know the
        // device area that was filled.
        Rectangle scaledBounds = ZoomScale.scaleRect(rect, scale);
        graphics.fillRectangle(scaledBounds.x, scaledBounds.y, scaledBounds.width, scaledBounds.height);
        return scaledBounds;
    }

    /**
     * Draws the given image at its own width and height.
     */
    public void drawImageAligned(Image bufferedImage, int x, int y, boolean scalePosition, boolean scaleSize) {

        int width = bufferedImage.getBounds().width;
        int height = bufferedImage.getBounds().height;
        drawImageInClip(bufferedImage, x, y, width, height, scalePosition, scaleSize);
    }

    public void drawImageSized(Image bufferedImage, int x, int y, int width, int height) {
        drawImageInClip(bufferedImage, x, y, width, height, true, true);
    }

    public void drawImageWithOptions(Image scaledImage, int x, int y, boolean scalePosition,
            boolean scaleBounds, boolean centerX, boolean centerY) {

        int width = scaledImage.getBounds().width;
        int height = scaledImage.getBounds().height;

        // With scaleBounds and centerX at scale 2, an x of 100 and a width of 40 become x 200 and
        // width 80, then x 160 after centering.
        if(scalePosition == true) {

            x = (int) (x * scale);
            y = (int) (y * scale);
        }

        if(scaleBounds) {
            width = (int) (width * scale);
            height = (int) (height * scale);
        }

        if(centerX == true) {
            // center horizontally by subtracting half of the width
            x = x - width / 2;
        }

        if(centerY == true) {
            // center vertically by subtracting half of the height
            y = y - height / 2;
        }

        // everything is already scaled, so draw with scaling turned off
        drawImageInClip(scaledImage, x, y, width, height, false, false);
    }

    /**
     * Draws the given image stretched to the given bounds, skipping it if the bounds lie outside the current clip.
     */
    public void drawImageInClip(Image bufferedImage, int x, int y, int width, int height, boolean scalePosition,
            boolean scaleSize) {

        if(scalePosition == true) {
            x = (int) (x * scale);
            y = (int) (y * scale);
        }

        if(scaleSize == true) {
            width = (int) (width * scale);
            height = (int) (height * scale);
        }

        org.eclipse.swt.graphics.Rectangle srcBounds = bufferedImage.getBounds();

        // check for clip
        Rectangle bounds = getBoundsBuffer();
        // The clip test runs on device coordinates, after any scaling above, so images lying
        // wholly outside the clip are skipped.
        bounds.setBounds(new Rectangle(x, y, width, height));
        Rectangle clip = graphics.getClip(getClipBuffer());

        if (clip.intersects(bounds) == false) {
            return;
        }

        // set the interpolation.
        int interpolation = graphics.getInterpolation();
        // High-quality interpolation is set only for this stretch of the full source image, and
        // the previous setting is restored afterwards.
        graphics.setInterpolation(SWT.HIGH);

        graphics.drawImage(bufferedImage, srcBounds.x, srcBounds.y, srcBounds.width, srcBounds.height, x, y, width,
                height);

        // reset the interpolation
        graphics.setInterpolation(interpolation);
    }

    public void drawImageAtPoint(Image bufferedImage, Point deviceNormal) {

        // Only the point is scaled; the image is drawn at its own size, centred by subtracting
        // half its width and height.
        Point scaledNormal = ZoomScale.scalePoint(deviceNormal, scale);
        graphics.drawImage(bufferedImage, scaledNormal.x - bufferedImage.getBounds().width / 2, scaledNormal.y
                - bufferedImage.getBounds().height / 2);
    }

    public void drawText(String text, int x, int y) {
        synchronized (LOCK_MONITOR) {
            try {
                graphics.pushState();
                // Uniform scaling of the graphics enlarges both the position and the glyphs,
                // unlike drawTextAt, which scales only the position.
                graphics.scale(scale);
                graphics.drawText(text, x, y);
            } finally {
                graphics.popState();
            }
        }
    }

    public void drawTextLayout(TextLayout tl, int x, int y) {

        synchronized (LOCK_MONITOR) {
            try {
                graphics.pushState();
                graphics.scale(scale);
                graphics.drawTextLayout(tl, x, y);
            } finally {
                graphics.popState();
            }
        }
    }

    /**
     * Use to draw text at given x and y position
     * 
     * @param text
     * @param x
     * @param y
     */
    public void drawTextAt(String text, int x, int y) {
        // Only the anchor point is scaled; the text keeps the current font size.
        Point scaledPt = ZoomScale.scalePoint(new Point(x, y), scale);
        graphics.drawString(text, scaledPt.x, scaledPt.y);
    }

    /**
     * fill an oval at the given real coordinates
     * 
     * @param pax
     *            real coord.
     * @param pay
     * @param qax
     * @param qay
     */
    @Override
    public void fillRect(double pax, double pay, double qax, double qay) {

        synchronized (LOCK_MONITOR) {

            graphics.pushState();
            try {

                // The pushed state confines this scale to the oval; the double arguments are
                // truncated before scaling, so 10.7 at scale 2 lands at 20.
                graphics.scale(scale, scale);
                graphics.fillOval((int) pax, (int) pay, (int) qax, (int) qay);

            } catch (Exception exp) {
                LOGGER.debug("Ignored exception while filling shape.", exp);
            } finally {
                graphics.popState();
            }
        }
    }

    public void drawOval(int pax, int pay, int qax, int qay) {

        synchronized (LOCK_MONITOR) {
            graphics.pushState();
            try {

                graphics.scale(scale, scale);
                // Unlike the filled variant, exceptions here are not caught, but popState in
                // finally still restores the state.
                graphics.drawOval(pax, pay, qax, qay);
            } finally {
                graphics.popState();
            }
        }
    }

    /**
     * set the given swt color to underlying graphics's background and foreground
     * 
     * @param color
     */
    public void setColor(Color color) {
        // Setting both colors makes fills, which use the background, and outlines and text, which
        // use the foreground, come out in the same color.
        graphics.setBackgroundColor(color);
        graphics.setForegroundColor(color);
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public void setGraphics(Graphics graphicContext) {
        graphics = graphicContext;

    }

    public void setAlpha(int alpha) {

        graphics.setAlpha(alpha);
    }

    public int getAlpha() {

        return graphics.getAlpha();
    }

    public void pushState() {
        graphics.pushState();
    }

    public void popState() {
        graphics.popState();
    }

    @Override
    public boolean isAwt() {
        return false;
    }

    @Override
    public void drawLine(double pax, double pay, double qax, double qay) {
        // Arguments are multiplied by scale, truncated and filled as a rectangle; at scale 2, the
        // values (1.5, 0, 4, 0.75) give 3,0,8,1.
        double scaledX = pax * scale;
        double scaledY = pay * scale;
        double scaledWidth = qax * scale;
        double scaledHeight = qay * scale;
        graphics.fillRectangle((int) scaledX, (int) scaledY, (int) scaledWidth, (int) scaledHeight);
    }

    @Override
    public void setLineStyle(PathShape shape) {
        // ensurePath supplies the SWT path, which drawPath then scales and strokes with the
        // current line width.
        Path path = shape.ensurePath();
        drawPath(path);
    }

    @Override
    public void setColorAlpha(Color color, int value) {
        // The alpha applies to later fills and outlines alike, since setColor sets both colors.
        graphics.setAlpha(value);
        setColor(color);
    }

    @Override
    public void flush() {
        // Null when built from a Graphics directly; only a supplied context is disposed, before
        // the graphics itself.
        if(context != null) {
            context.dispose();
        }
        graphics.dispose();
    }

    /**
     * This method and the image-region methods below pass coordinates to the graphics unchanged,
     * without applying the scale.
     */
    @Override
    public void drawImage(Image bufferedImage, int x, int y) {
        graphics.drawImage(bufferedImage, x, y);
    }

    @Override
    public void drawBufferedImage(BufferedImage bufferedImage, int x, int y) {
        // The AWT image is converted to a new SWT image on each call and disposed right after
        // drawing to release its native handle.
        Image bines = ImageConverter.toSwtImage(bufferedImage);
        graphics.drawImage(bines, x, y);
        bines.dispose();
    }

    @Override
    public void drawImageRegion(Image bufferedImage, int fromX, int fromY, int fromWidth, int formHeight, int toX,
            int aToY, int toWidth, int toHeight) {
        graphics.drawImage(bufferedImage, fromX, fromY, fromWidth, formHeight, toX, aToY, toWidth, toHeight);
    }

    @Override
    public void drawBufferedImageRegion(BufferedImage bufferedImage, int fromX, int fromY, int fromWidth,
            int formHeight, int toX, int aToY, int toWidth, int toHeight) {
        Image bines = ImageConverter.toSwtImage(bufferedImage);
        graphics.drawImage(bines, fromX, fromY, fromWidth, formHeight, toX, aToY, toWidth, toHeight);
        bines.dispose();
    }

    /**
     * Lazily creates one rectangle per thread and hands back that same object on every later call
     * from that thread.
     */
    private static Rectangle getBoundsBuffer() {

        Rectangle rectangle = boundsCache.get();
        if (rectangle == null) {
            rectangle = new Rectangle();
            boundsCache.set(rectangle);
        }
        return rectangle;
    }

    private static Rectangle getClipBuffer() {

        Rectangle rectangle = clipCache.get();
        if (rectangle == null) {
            rectangle = new Rectangle();
            clipCache.set(rectangle);
        }
        return rectangle;
    }

    private static float[] getPathBuffer() {

        float[] rectangle = pathBoundsCache.get();
        if (rectangle == null) {
            rectangle = new float[4];
            pathBoundsCache.set(rectangle);
        }
        return rectangle;
    }
}
