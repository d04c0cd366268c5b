package com.tortaro.anywherepad.utils;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

/**
 * Graphics wrapper that draws AWT-style primitives onto an SWT GC.
 */
public class SwtGraphics
{
    /**
     * RGB value for a dark gray color.
     */
    public static final int DARK_GRAY = 0x222222;

    /**
     * Create a Graphics wrapping the given Image
     *
     * @param img
     *            Image that this Graphics instance will draw to
     * @param display
     *            Display
     */
    public SwtGraphics(Image img, Display display)
    {
        // The GC created here belongs to this instance and is released by dispose().
        this(new GC(img), display);
    }

    /**
     * Wrap the given GC
     *
     * @param gc
     *            Gc to wrap
     * @param display
     *            Display
     */
    public SwtGraphics(GC gc, Display display)
    {
        ImageConverter.ensureLoaded();
        this.display = display;
        attach(gc, display);
    }

    /**
     * Attach to a new GC
     * @param gc
     * @param display
     */
    void attach(GC gc, Display display) {
        ImageConverter.ensureLoaded();
        this.gc = gc;
        // Default background is white
        if (background != null)
            background.dispose();
        // A fresh white Color is allocated on every attach. The one from an earlier attach or
        // setBackground is released first, so only one is held at a time.
        background = new Color(display, 255, 255, 255);
        gc.setBackground(background);
        // Advanced mode switches the GC to the advanced graphics subsystem, which paths, alpha and
        // transforms draw through.
        gc.setAdvanced(true);
    }

    /**
     * Get the underlying platform GC
     *
     * @return GC
     */
    public GC getGc()
    {
        ImageConverter.ensureLoaded();
        return gc;
    }

	/**
     * Dispose resources held by this Graphics instance, including the GC that
     * this instance wraps
     */
    public void dispose() {
        ImageConverter.ensureLoaded();
        // Releases the resources this instance allocated, then the GC. The instance must not be
        // drawn with afterwards.
        if (foreground != null)
            foreground.dispose();
        if (background != null)
            background.dispose();
        if (transform != null)
            transform.dispose();
        if (font != null)
            font.dispose();

        // The GC is disposed even when the caller passed it in, so handing a GC to this class
        // hands over its ownership.
        gc.dispose();
    }

    public void drawPath(Path path)
    {
        ImageConverter.ensureLoaded();
        gc.drawPath(path);
    }

    public void drawShape(Shape shape)
    {
        ImageConverter.ensureLoaded();
        // A null path means there is nothing to draw. A non-null path is a native resource and is
        // released right after use.
        Path p = ImageConverter.toPath(shape, display);
        if (p != null) {
            gc.drawPath(p);
            p.dispose();
        }
    }

    /**
     * Convert a Shape to a System SWT Path
     * @param shape Shape to convert
     * @param display Display
     * @return SWT Path
     * @deprecated Use {@link ImageConverter#toPath(Shape, Device)} instead.
     */
    @Deprecated
    public static Path shapeToPath(final Shape shape, final Device display)
    {
    	return ImageConverter.toPath(shape, display);
    }

    /**
     * Convert a PathIterator to a System SWT Path
     * @param iterator PathIterator to convert
     * @param display Display
     * @return SWT Path
     * @deprecated Use {@link ImageConverter#toPath(PathIterator, Device)} instead.
     */
    @Deprecated
    public static Path iteratorToPath(final PathIterator iterator, final Device display)
    {
    	return ImageConverter.toPath(iterator, display);
    }

    public void fillShape(Shape shape) {
        // SWT fills with the background color, but this API fills with the foreground. The colors
        // are swapped for the fill and restored afterwards.
        Color oldBackground = beginFillBackground();
        Path p = ImageConverter.toPath(shape, display);
        if (p != null) {
            gc.fillPath(p);
            p.dispose();
        }
        gc.setBackground(oldBackground);
    }

    /**
     * Use the foreground color as background for filling.
     *
     * @return the previous background color
     */
    private Color beginFillBackground()
    {
        ImageConverter.ensureLoaded();
        Color oldBackground = gc.getBackground();
        // When setForeground was never called, whatever foreground the GC already has becomes the
        // fill color.
        if (foreground == null) {
            gc.setBackground(gc.getForeground());
        } else {
            gc.setBackground(foreground);
        }
        // Callers must put the returned color back with gc.setBackground once the fill is done.
        return oldBackground;
    }

    public void fillPath(Path p)
    {
        Color oldBackground = beginFillBackground();
        gc.fillPath(p);
        gc.setBackground(oldBackground);
    }

    public void drawRect(int x, int y, int width, int height)
    {
    	Color oldBackground = beginFillBackground();
    	gc.drawRectangle(x, y, width, height);
        gc.setBackground(oldBackground);
    }

    public void fillRect(int x, int y, int width, int height)
    {
    	Color oldBackground = beginFillBackground();
    	gc.fillRectangle(new org.eclipse.swt.graphics.Rectangle(x, y, width, height));
        gc.setBackground(oldBackground);
    }

    public void setForeground(java.awt.Color color)
    {
        ImageConverter.ensureLoaded();
        // A new native Color is made on each call. The previous one is released only after the GC
        // has switched to the new one, so the GC never holds a disposed color.
        Color swtColor = new Color(display, color.getRed(), color.getGreen(), color.getBlue());
        gc.setForeground(swtColor);
        // GC alpha applies to all later drawing, including fills and images, not only the
        // foreground. 0 makes later drawing invisible and 255 makes it opaque.
        gc.setAlpha(color.getAlpha());

        if (foreground != null)
            foreground.dispose();
        foreground = swtColor;
    }

    public void setBackground(java.awt.Color color)
    {
        ImageConverter.ensureLoaded();
        // The AWT alpha is dropped here; only setForeground changes the GC alpha. The old color is
        // released after the switch, in the same order as setForeground.
        Color swtColor = new Color(display, color.getRed(), color.getGreen(), color.getBlue());
        gc.setBackground(swtColor);
        if (background != null)
            background.dispose();
        background = swtColor;
    }

    public void setClip(java.awt.Rectangle rectangle)
    {
        ImageConverter.ensureLoaded();
        gc.setClipping(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    /**
     * Translate the current transform by the given offset.
     *
     * @param point offset to translate by
     */
    public void translate(Point point)
    {
        ImageConverter.ensureLoaded();
        // The transform is created lazily as identity and translations accumulate, so
        // translate((5, 0)) twice shifts by 10.
        if (null == transform)
        {
            transform = new Transform(display);
        }

        transform.translate(point.x, point.y);
        // Changes to the Transform object only take effect after it is set on the GC again.
        gc.setTransform(transform);
    }

    public void fillRectDirect(int x, int y, int width, int height)
    {
        ImageConverter.ensureLoaded();
        // Fills with the GC's current background color, without the foreground swap that fillRect
        // does.
        gc.fillRectangle(x, y, width, height);
    }

    public void drawImage(RenderedImage image, int x, int y)
    {
        ImageConverter.ensureLoaded();
        // Source and destination are both the full image size, so the image is drawn unscaled with
        // its top-left at (x, y).
        drawImageRegion(image, x, y, x + image.getWidth(), y + image.getHeight(), 0, 0, image.getWidth(),
            image.getHeight());
    }

	/**
	 * Create a new blank RGB image
	 * @param display Display
	 * @param width Width of image to create
	 * @param height Height of image to create
	 * @return Image
     * @deprecated Use {@link ImageConverter#createBlankImage(Device, int, int)} instead.
	 */
    @Deprecated
	public static Image createImage(Display display, int width, int height)
    {
    	return ImageConverter.createBlankImage(display, width, height);
    }

    /**
     * Convert this BufferedImage to a SWT RGB ImageDescriptor
     *
     * @param image
     *            BufferedImage to convert
     * @param adoptImageData
     *            Whether to use the raster directly
     * @return ImageDescriptor
     * @deprecated Use {@link ImageConverter#toImageDescriptor(BufferedImage, boolean)} instead.
     */
    @Deprecated
    public static ImageDescriptor toImageDescriptor(final BufferedImage image, final boolean adoptImageData)
    {
        return ImageConverter.toImageDescriptor(image, adoptImageData);
    }

    /**
     * Create a BufferedImage of the given size.
     *
     * @param width Width of image to create
     * @param height Height of image to create
     * @return BufferedImage
     * @deprecated Use {@link ImageConverter#createBufferedImage(int, int)} instead.
     */
    @Deprecated
    public static BufferedImage createBufferedImage(int width, int height)
    {
    	return ImageConverter.createBufferedImage(width, height);
    }

    /**
     * Convert this BufferedImage to a RGB SWT Image
     *
     * @param image
     *            BufferedImage to convert
     * @param adoptImageData
     *            Whether to use the raster directly
     * @return Image
     * @deprecated Use {@link ImageConverter#toSwtImage(BufferedImage, boolean)} instead.
     */
    @Deprecated
    public static Image toSwtImage(final BufferedImage image, final boolean adoptImageData)
    {
        return ImageConverter.toSwtImage(image, adoptImageData);
    }

    /**
     * Convert this BufferedImage to a SWT RGB ImageData
     *
     * @param image
     *            BufferedImage to convert
     * @param adoptImageData
     *            Whether to use the raster directly
     * @return ImageData
     * @deprecated Use {@link ImageConverter#toImageData(BufferedImage, boolean)} instead.
     */
    @Deprecated
    public static ImageData toImageData(final BufferedImage image, final boolean adoptImageData)
    {
        return ImageConverter.toImageData(image, adoptImageData);
    }

    /**
     * Draw a string anchored at the given point. An anchor of 0 centers the
     * string, a positive anchor offsets it by its full extent, a negative one
     * leaves it at the point.
     */
    public void drawString(String string, int x, int y, int hanchor, int vanchor)
    {
        ImageConverter.ensureLoaded();
        // stringExtent ignores tabs and line delimiters, unlike the textExtent used in
        // getTextBounds.
        final org.eclipse.swt.graphics.Point size = gc.stringExtent(string);
        final int width = size.x;
        final int height = size.y;
        int xOut;
        int yOut;
        // Example: a 40x12 string at (100, 50) with both anchors 0 is drawn at (80, 56). An
        // hanchor of 1 gives x 60, and an hanchor of -1 gives x 100.
        if (0 == hanchor)
        {
            xOut = x - width / 2;
        }
        else
        {
            xOut = (hanchor > 0) ? x - width : x;
        }

        if (0 == vanchor)
        {
            // The y result is used as the top of the text. A vanchor of 0 moves the text down by
            // half its height, and a positive vanchor moves it down by its full height.
            yOut = y + height / 2;
        }
        else
        {
            yOut = (vanchor > 0) ? y + height : y;
        }
        // The final true draws transparently, so the background color is not painted behind the
        // text.
        gc.drawString(string, xOut, yOut, true);
    }

    public void setTransform(AffineTransform affine)
    {
        ImageConverter.ensureLoaded();
        double[] matrix = new double[6];
        // getMatrix yields m00, m10, m01, m11, m02, m12, which is the element order SWT's
        // Transform takes. The doubles are narrowed to float.
        affine.getMatrix(matrix);
        // An existing Transform is reused rather than reallocated. Setting it replaces any offsets
        // accumulated by translate().
        if (null == transform)
        {
            transform = new Transform(display, (float) matrix[0], (float) matrix[1], (float) matrix[2],
                (float) matrix[3], (float) matrix[4], (float) matrix[5]);
        }
        else
        {
            transform.setElements((float) matrix[0], (float) matrix[1], (float) matrix[2], (float) matrix[3],
                (float) matrix[4], (float) matrix[5]);
        }
        gc.setTransform(transform);
    }

    public int getFontHeight()
    {
        ImageConverter.ensureLoaded();
        return gc.getFontMetrics().getHeight();
    }

    /**
     * Not implemented; always returns -1.
     */
    public int getStringWidth(String str)
    {
        ImageConverter.ensureLoaded();
        return -1;
    }

    public int getFontAscent()
    {
        ImageConverter.ensureLoaded();
        return gc.getFontMetrics().getAscent();
    }

    public Rectangle2D getTextBounds(String text)
    {
        ImageConverter.ensureLoaded();
        // The origin is always (0, 0). textExtent expands tabs and counts line breaks, so
        // multi-line text gives the height of the whole block.
        final org.eclipse.swt.graphics.Point size = gc.textExtent(text);
        return new java.awt.Rectangle(0, 0, size.x, size.y);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        ImageConverter.ensureLoaded();
        gc.drawLine(x1, y1, x2, y2);
    }

    /**
     * Draw an AWT Image in 1:1 mode
     *
     * @param image
     * @param insetX
     * @param insetY
     */
    public void drawImage(java.awt.Image image, int insetX, int insetY)
    {
        ImageConverter.ensureLoaded();
        // Throws ClassCastException for AWT images that are not a RenderedImage.
        drawImage((RenderedImage) image, insetX, insetY);
    }

    /**
     * Draw the specified area of the image, scaling it as necessary to fit the
     * destination region.
     *
     * @param image The source image to copy from.
     * @param destX1 The destination upper-left X coordinate
     * @param destY1 The destination upper-left Y coordinate
     * @param destX2 The destination lower-right X coordinate
     * @param destY2 The destination lower-right Y coordinate
     * @param sourceX1 The source upper-left X coordinate
     * @param sourceY1 The source upper-left Y coordinate
     * @param sourceX2 The source lower-right X coordinate
     * @param sourceY2 The source lower-right Y coordinate
     */
    public void drawImageRegion(RenderedImage image, int destX1, int destY1, int destX2, int destY2, int sourceX1,
        int sourceY1, int sourceX2, int sourceY2)
    {
        ImageConverter.ensureLoaded();
        // This check runs only when assertions are enabled.
        assert (null != image);
        Image swtImage = null;
        try
        {
            // The image is converted on every call and the copy is disposed before returning, so
            // nothing is cached between draws.
            if (image instanceof BufferedImage)
                swtImage = ImageConverter.toSwtImage((BufferedImage) image);
            else
                swtImage = ImageConverter.toSwtImage(image);

            if (swtImage != null)
            {
                // Math.abs makes swapped corners draw unflipped. Differing source and destination
                // sizes scale the image: source 0..50 drawn into destination 10..110 comes out
                // twice as wide.
                gc.drawImage(swtImage, sourceX1, sourceY1, Math.abs(sourceX2 - sourceX1), Math.abs(sourceY2
                    - sourceY1), destX1, destY1, Math.abs(destX2 - destX1), Math.abs(destY2 - destY1));
                swtImage.dispose();
                // Cleared after disposal so the finally block does not dispose it again. The
                // finally block disposes only when drawImage threw.
                swtImage = null;
            }
        }
        finally
        {
            if (swtImage != null)
            {
                swtImage.dispose();
            }
        }
    }

    /**
     * Draw the specified area of the image, scaling it as necessary to fit the
     * destination region.
     *
     * @param image
     *            The source image to copy from.
     * @param destX1
     *            The destination upper-left X coordinate
     * @param destY1
     *            The destination upper-left Y coordinate
     * @param destX2
     *            The destination lower-right X coordinate
     * @param destY2
     *            The destination lower-right Y coordinate
     * @param sourceX1
     *            The source upper-left X coordinate
     * @param sourceY1
     *            The source upper-left Y coordinate
     * @param sourceX2
     *            The source lower-right X coordinate
     * @param sourceY2
     *            The source lower-right Y coordinate
     */
    public void drawImageRegion(java.awt.Image image, int destX1, int destY1, int destX2, int destY2, int sourceX1,
        int sourceY1, int sourceX2, int sourceY2)
    {
        ImageConverter.ensureLoaded();
        drawImageRegion((RenderedImage) image, destX1, destY1, destX2, destY2, sourceX1, sourceY1, sourceX2, sourceY2);
    }

    /**
     * Draw the specified area of a SWT Image, scaling it as necessary to fit
     * the destination region.
     *
     * @param image The source image to copy from.
     * @param destX1 The destination upper-left X coordinate
     * @param destY1 The destination upper-left Y coordinate
     * @param destX2 The destination lower-right X coordinate
     * @param destY2 The destination lower-right Y coordinate
     * @param sourceX1 The source upper-left X coordinate
     * @param sourceY1 The source upper-left Y coordinate
     * @param sourceX2 The source lower-right X coordinate
     * @param sourceY2 The source lower-right Y coordinate
     */
    public void drawAwtImageRegion(org.eclipse.swt.graphics.Image image, int destX1, int destY1, int destX2, int destY2, int sourceX1,
        int sourceY1, int sourceX2, int sourceY2)
    {
        ImageConverter.ensureLoaded();
        // The image stays owned by the caller and is neither converted nor disposed here.
        gc.drawImage(image, sourceX1, sourceY1, Math.abs(sourceX2 - sourceX1), Math.abs(sourceY2
            - sourceY1), destX1, destY1, Math.abs(destX2 - destX1), Math.abs(destY2 - destY1));
    }

    /**
     * Draw an SWT Image at the specified coordinates.
     *
     * @param image The {@link org.eclipse.swt.graphics.Image} to draw
     * @param insetX X offset
     * @param insetY Y offset
     */
    public void drawAwtImage(org.eclipse.swt.graphics.Image image, int insetX, int insetY)
    {
        gc.drawImage(image, insetX, insetY);
    }

    public AffineTransform getTransform()
    {
        ImageConverter.ensureLoaded();
        if (null == transform)
        {
            // Returns the shared static IDENTITY. Callers must not modify it, since every instance
            // without a transform hands out the same object.
            return IDENTITY;
        }
        final float[] elements = new float[6];
        transform.getElements(elements);
        // A new AffineTransform is built on each call, so changing it has no effect on the GC
        // until it is passed to setTransform.
        return new AffineTransform(elements);
    }

    public void drawOval(int x, int y, int width, int height)
    {
        gc.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height)
    {
        // Fills with the GC's current background color, not with the foreground as fillRect and
        // fillShape do.
        gc.fillOval(x, y, width, height);
    }

    /**
     * Convert this BufferedImage to a SWT RGB ImageDescriptor
     *
     * @param image
     *            BufferedImage to convert
     * @return ImageDescriptor
     * @deprecated Use {@link ImageConverter#toImageDescriptor(BufferedImage)} instead.
     */
    @Deprecated
    public static ImageDescriptor toImageDescriptor(final BufferedImage image)
    {
        return ImageConverter.toImageDescriptor(image);
    }

    /**
     * Convert this BufferedImage to a RGB SWT Image
     *
     * @param image
     *            BufferedImage to convert
     * @return Image
     * @deprecated Use {@link ImageConverter#toSwtImage(BufferedImage)} instead.
     */
    @Deprecated
    public static Image toSwtImage(final BufferedImage image)
    {
        return ImageConverter.toSwtImage(image);
    }

    /**
     * Convert this BufferedImage to a SWT RGB ImageData
     *
     * @param image
     *            BufferedImage to convert
     * @return ImageData
     * @deprecated Use {@link ImageConverter#toImageData(BufferedImage)} instead.
     */
    @Deprecated
    public static ImageData toImageData(final BufferedImage image)
    {
        return ImageConverter.toImageData(image);
    }

    /**
     * Convert this RenderedImage to a RGB SWT Image
     *
     * @param image
     *            RenderedImage to convert
     * @return Image
     * @deprecated Use {@link ImageConverter#toSwtImage(RenderedImage)} instead.
     */
    @Deprecated
    public static Image toSwtImage(final RenderedImage image)
    {
        return ImageConverter.toSwtImage(image);
    }

    /**
     * Convert this RenderedImage to a SWT RGB ImageData
     *
     * @param image
     *            RenderedImage to convert
     * @return ImageData
     * @deprecated Use {@link ImageConverter#toImageData(RenderedImage)} instead.
     */
    @Deprecated
    public static ImageData toImageData(final RenderedImage image)
    {
        return ImageConverter.toImageData(image);
    }

    public Shape getClip()
    {
        final org.eclipse.swt.graphics.Rectangle clipping = gc.getClipping();
        // Only the bounding rectangle of the clip is returned.
        return new java.awt.Rectangle(clipping.x, clipping.y, clipping.width, clipping.height);
    }

    public void setClipping(java.awt.Rectangle clip)
    {
        gc.setClipping(new org.eclipse.swt.graphics.Rectangle(clip.x, clip.y, clip.width, clip.height));
    }

    /**
     * Get the current background color.
     * @return java.awt.Color
     */
    public java.awt.Color getBackground()
    {
        ImageConverter.ensureLoaded();
        return ImageConverter.toAwtColor(gc, gc.getBackground());
    }

    /**
     * Get the current foreground color.
     * @return java.awt.Color
     */
    public java.awt.Color getForeground()
    {
        ImageConverter.ensureLoaded();
        return ImageConverter.toAwtColor(gc, gc.getForeground());
    }

    /**
     * Convert a SWT color to a java AWT color.
     * @param gc Graphics context
     * @param color SWT color
     * @return java.awt.Color
     * @deprecated Use {@link ImageConverter#toAwtColor(GC, Color)} instead.
     */
    @Deprecated
    public static java.awt.Color toAwtColor(final GC gc, final Color color)
    {
        return ImageConverter.toAwtColor(gc, color);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        ImageConverter.ensureLoaded();
        gc.drawRoundRectangle(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * Convenience method to trigger loading logic in {@link ImageConverter}.
     * @deprecated Use {@link ImageConverter#ensureLoaded()} instead.
     */
    @Deprecated
    static void checkAccess()
    {
        ImageConverter.ensureLoaded();
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
    	Color oldBackground = beginFillBackground();
    	gc.fillRoundRectangle(x, y, width, height, arcWidth, arcHeight);
        gc.setBackground(oldBackground);
    }

    public void setLineDash(int[] dashes)
    {
        gc.setLineDash(dashes);
    }

    public void setLineWidth(int width)
    {
        gc.setLineWidth(width);
    }

    /**
     * Convert the AWT font's style to SWT style bits.
     * @param font AWT Font to convert
     * @return SWT style bits
     * @deprecated Use {@link ImageConverter#getSwtStyle(java.awt.Font)} instead.
     */
    @Deprecated
    public static int getSwtStyle(final java.awt.Font font)
    {
        return ImageConverter.getSwtStyle(font);
    }

    /**
     * Set the font for this Graphics instance
     *
     * @param font
     *            java Font object to set
     */
    public void setFont(java.awt.Font font)
    {
        // The AWT font size is in points (72 per inch); scale it by the display's DPI.
        final int fontSize = font.getSize() * getDpi() / 72;
        // Example: 12 pt at 96 DPI gives 16. Integer division truncates, so 10 pt at 96 DPI gives
        // 13.
        final int style = ImageConverter.getSwtStyle(font);
        final Font scaledFont = new Font(gc.getDevice(), font.getFamily(), fontSize, style);
        // The font is owned by this instance; each call allocates a new one and releases the
        // previous one.
        if (this.font != null)
        {
            this.font.dispose();
        }
        this.font = scaledFont;
        gc.setFont(this.font);
    }

    /**
     * Get the # of dots (pixels) per inch on the display.
     *
     * @return vertical DPI of the device
     */
    public int getDpi()
    {
        // Only the vertical DPI is read, and font sizes use it too.
        return gc.getDevice().getDPI().y;
    }

    /**
     * Draw a gradient rectangle.
     *
     * @param x Left X coordinate
     * @param y Top Y coordinate
     * @param width Width of the rectangle
     * @param height Height of the rectangle
     * @param fromRgb Start color
     * @param toRgb End color
     * @param vertical Change colors vertically instead of horizontally?
     */
    public void fillGradientRect(int x, int y, int width, int height, java.awt.Color fromRgb, java.awt.Color toRgb, boolean vertical)
    {
        Color from = new Color(display, fromRgb.getRed(), fromRgb.getGreen(), fromRgb.getBlue());
        Color to = new Color(display, toRgb.getRed(), toRgb.getGreen(), toRgb.getBlue());
        // The SWT gradient runs from the GC foreground to its background, left to right, or top to
        // bottom when vertical is true. Both colors are temporary and are released at the end.
        Color oldForeground = gc.getForeground();
        Color oldBackground = gc.getBackground();
        gc.setForeground(from);
        gc.setBackground(to);
        gc.fillGradientRectangle(x, y, width, height, vertical);
        gc.setForeground(oldForeground);
        gc.setBackground(oldBackground);
        from.dispose();
        to.dispose();
    }

    /**
     * Get the AWT font.
     * @param fontData SWT font data
     * @return AWT java font
     * @deprecated Use {@link ImageConverter#toAwtFont(FontData)} instead.
     */
    @Deprecated
    public static java.awt.Font toAwtFont(final FontData fontData)
    {
        return ImageConverter.toAwtFont(fontData);
    }

    /**
     * Get a SWT Font for the given AWT font.
     * @param font java Font object to convert
     * @param regMap SWT FontRegistry
     * @return SWT Font
     * @deprecated Use {@link ImageConverter#toSwtFont(java.awt.Font, FontRegistry)} instead.
     */
    @Deprecated
    public static Font toSwtFont(final java.awt.Font font, final FontRegistry regMap)
    {
        return ImageConverter.toSwtFont(font, regMap);
    }

    /**
     * foreground, background, transform and font are allocated by this instance and released in
     * dispose().
     */
    private GC gc = null;
    private Color foreground = null;
    private Color background = null;
    private final Display display;
    private Transform transform;
    private Font font = null;
    /**
     * Shared across all instances, so it must never be mutated.
     */
    static final AffineTransform IDENTITY = new AffineTransform();
}
