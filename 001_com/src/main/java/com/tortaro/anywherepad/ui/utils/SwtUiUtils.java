package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.utils.Base642;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.autocomplete.PasswordField;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.ImageLoader2;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ControlColorBinding;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.text.TextWrapper;
import com.tortaro.text.wrap.HeightMeasurer;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.ui.theme.CursorFactory;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collection of reusable utility methods for View & UI related functions.
 */
public class SwtUiUtils {
    /**
     * Read from Messages once, when the class is loaded.
     */
    public static final int regBorderWidth = Messages.getIntValue("ui_utils.get_reg_border_width");
    public static final int dialogWidthSmall = 680;
    public static final int dialogWidthLarge = 960;

    public static final String traceShellDataKey = "TRACE_SHELL_DATA";

    public static final Logger log = LoggerFactory.getLogger(SwtUiUtils.class);

    private static final long MILLIS_PER_DAY = 86400000L;
    private static final long MILLIS_PER_HOUR = 3600000L;

    // cached image data of the last blank image
    private static ImageData dimImageCache;

    private static final float POINTS_PER_INCH = 72f;

    /**
     * load image with didn't fixed size
     * @param filename the icon file name for image
     * @return image
     */
    public static Image loadImage(String filename) {
        return com.tortaro.anywherepad.utils.ImageConverter.toBufferedImage(ImageLoader2.getImage(SwtUiUtils.class, filename));
    }

    public static Image loadImageForLocale(String filename, Locale locale) {
        return com.tortaro.anywherepad.utils.ImageConverter.toBufferedImage(ImageLoader2.getImage(SwtUiUtils.class, filename));
    }

    public static Image loadImageFallback(String filename) {
        return com.tortaro.anywherepad.utils.ImageConverter.toBufferedImage(ImageLoader2.loadDefaultImage(SwtUiUtils.class, filename));
    }

    public static Image loadScaledImage(String filename, int width, int height) {
        Image bimg = loadImage(filename);
        return bimg.getScaledInstance(width, height, BufferedImage.SCALE_SMOOTH);
    }

    public static Image loadScaledImageFallback(String filename, int width, int height) {
        Image bimg = loadImageFallback(filename);
        return bimg.getScaledInstance(width, height, BufferedImage.SCALE_SMOOTH);
    }

    public static ImageIcon loadIcon(String filename) {
        Image bimg = loadImage(filename);

        return new ImageIcon(bimg);
    }

    public static ImageIcon loadIconForLocale(String filename, Locale locale) {
        Image bimg = loadImageForLocale(filename, locale);

        return new ImageIcon(bimg);
    }

    public static ImageIcon loadScaledIcon(String filename, int width, int height) {
        Image bimg = loadScaledImage(filename, width, height);

        return new ImageIcon(bimg);
    }

    /**
     * filter with a null destination creates a new image, so the input is left unchanged.
     */
    public static Image toGrayscale(BufferedImage image) {
        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        ColorConvertOp cco = new ColorConvertOp(cs, null);
        return (Image) cco.filter(image, null);
    }

    /**
     * Overwrites the first three bands of every pixel in place and returns the same image; any
     * further band, such as alpha, is kept. The image needs at least three bands, or the band
     * writes throw ArrayIndexOutOfBoundsException.
     */
    public static BufferedImage tintImage(BufferedImage image, int r, int g, int b) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixel;
        WritableRaster raster = image.getRaster();

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                pixel = raster.getPixel(x, y, (int[]) null);
                pixel[0] = r;
                pixel[1] = g;
                pixel[2] = b;
                raster.setPixel(x, y, pixel);
            }
        }
        return image;
    }

    /**
     * Puts the given graphics's rendering hints into "fast mode".
     *
     * @param graphics the Graphics Object
     */
    public static void enableFastRendering(Graphics graphics) {
        // Throws ClassCastException for a Graphics that is not a Graphics2D.
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
    }

    /**
     * Writes a PNG image to a file.
     *
     * @param image the image to write
     * @param file the file to write the image to
     * @throws IOException if an error occurred whilst saving the file
     */
    public static void writePng(BufferedImage image, File file) throws IOException {
        ImageIO.write(image, "png", file);
    }

    /**
     * Reads an image from file.
     *
     * @param file the image file
     * @return the image data
     * @throws IOException if an error occurred whilst reading the file
     */
    public static BufferedImage readImage(File file) throws IOException {
        return ImageIO.read(file);
    }

    public static String escapeAmpersand(final String label) {
        // SWT labels treat '&' as a mnemonic marker; "&&" shows a literal ampersand.
        return StringUtils.replace(label, "&", "&&");
    }

    /**
     * Replaces newlines (&#8629;) with whitespace so that label height won't expand.
     *
     * @param inputName the name to convert to a single line
     * @return name in single line
     */
    public static String flattenNewlines(String inputName) {
        // Only "\n" is replaced; "\r" stays. A null input returns null.
        return StringUtils.replace(inputName, "\n", " ");
    }

    public static org.eclipse.swt.graphics.Image scaleImage(org.eclipse.swt.graphics.Image image, Dimension maxDim) {
        return scaleImage(image, maxDim, true);
    }

    /**
     * Scales the given image.
     * @param image The image to resize
     * @param maxDim The new dimensions of the image.
     * @param disposeImage Set to true if image should be disposed.
     * @return resized image.
     */
    public static org.eclipse.swt.graphics.Image scaleImage(org.eclipse.swt.graphics.Image image, Dimension maxDim,
            boolean disposeImage) {
        // The original is disposed only after the new image exists. On any failure the original is
        // returned undisposed.
        org.eclipse.swt.graphics.Image newImage;
        try {
            Dimension oldDimensions = new Dimension(image.getBounds().width, image.getBounds().height);
            Dimension newDimensions = ZoomScale.scaleToFit(oldDimensions, maxDim);
            ImageData imgData = image.getImageData().scaledTo(newDimensions.width, newDimensions.height);
            // The scaled image is always created on the default display, whatever the device of
            // the source.
            newImage = new org.eclipse.swt.graphics.Image(Display.getDefault(), imgData);
            if (disposeImage) {
                image.dispose();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return image;
        }
        return newImage;
    }

    /**
     * Returns the logo of the organization for the current theme, or its other logo if that fails. If both failed,
     * returns null.
     *
     * @param org The profile of the organization
     * @return the logo, or null.
     */
    public static org.eclipse.swt.graphics.Image loadLogo(OrgProfile org, Dimension maxDim) {
        // Falls back to the logo for the opposite theme. The decoded image is disposed by
        // scaleImage once the scaled copy exists.
        org.eclipse.swt.graphics.Image img = decodeBase64Image(org.getLogoForTheme(AppContext.getTheme()));
        if (img == null) {
            log.debug("Failed to get org image for " + AppContext.getThemeName() + " theme");
            img = decodeBase64Image(org.getOppositeLogo(AppContext.getTheme()));
        }

        if (img != null) {
            img = scaleImage(img, maxDim);
        } else {
            log.warn("Failed to get any logo.");
        }
        return img;
    }

    public static org.eclipse.swt.graphics.Image loadLogo(OrgProfile org) {
        return loadLogo(org, Theme.loginOrgLogoSize);
    }

    public static org.eclipse.swt.graphics.Image decodeBase64Image(String base64) {
        // Blank input returns null without logging; decode or image failures are logged and also
        // return null.
        if (StringUtils.isBlank(base64)) {
            return null;
        }
        org.eclipse.swt.graphics.Image image = null;
        try {
            final byte[] buffer = Base642.decode(base64);
            image = imageFromBytes(buffer);
        } catch (Exception e) {
            log.warn("Failed to convert base64 to image.", e);
        }
        return image;
    }

    @SneakyThrows
    private static org.eclipse.swt.graphics.Image imageFromBytes(final byte[] buffer) {
        try (ByteArrayInputStream imageStream = new ByteArrayInputStream(buffer)) {
            return new org.eclipse.swt.graphics.Image(Display.getDefault(), imageStream);
        }
    }

    /**
     * Constructs a new grid data object.
     *
     * @param minWidth the minimum object width
     * @param minHeight the minimum object height
     * @param fillHoriz true to fill horizontally
     * @param fillVert true to fill vertically
     * @return the new grid data object
     */
    public static GridData createGridData(int minWidth, int minHeight, boolean fillHoriz, boolean fillVert) {
        final GridData gd = new GridData();
        // horizontal
        gd.grabExcessHorizontalSpace = fillHoriz;
        gd.horizontalAlignment = fillHoriz ? GridData.FILL : 0;
        // vertical
        gd.grabExcessVerticalSpace = fillVert;
        gd.verticalAlignment = fillVert ? GridData.FILL : 0;
        // vertical size
        if (minHeight > 0) {
            gd.minimumHeight = minHeight;
            gd.heightHint = minHeight;
        }
        // horizontal size
        if (minWidth > 0) {
            gd.minimumWidth = minWidth;
            gd.widthHint = minWidth;
        }
        return gd;
    }

    public static GridLayout createGridLayout(int numColumns, int mLeft, int mRight, int mTop, int mBottom, int vSpacing,
            int hSpacing) {
        // false lets columns take different widths.
        final GridLayout layout = new GridLayout(numColumns, false);
        layout.marginLeft = mLeft;
        layout.marginRight = mRight;
        layout.marginTop = mTop;
        layout.marginBottom = mBottom;
        layout.verticalSpacing = vSpacing;
        layout.horizontalSpacing = hSpacing;
        return layout;
    }

    public static GridLayout createSpacedGridLayout(int numColumns) {
        final GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.makeColumnsEqualWidth = false;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 5;
        return layout;
    }

    /** A grid layout without margins or spacing (createGridLayout). */
    public static GridLayout createCompactGridLayout(int numColumns) {
        return createGridLayout(numColumns);
    }

    public static GridLayout createGridLayout(int numColumns) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = numColumns;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        return gridLayout;
    }

    public static GridLayout createMarginGridLayout(int numColumns, int left) {
        final GridLayout gridLayout = createSpacedGridLayout(numColumns);
        gridLayout.marginLeft = left;
        return gridLayout;
    }

    public static Composite createPaddedComposite(Composite parent, int left) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(createMarginGridLayout(1, left));
        return composite;
    }

    /**
     * Gives the given control a hand cursor and adds mouse enter and exit listeners to it which act on the given
     * children.
     * @param color the color resource
     * @param control the control to add listeners to
     * @param children the children of the given control
     */
    public static void setHoverHandlers(ColorResource color, Control control, Control... children) {
        // Use the hand pointer for 'links'
        if (control != null && !control.isDisposed()) {
            control.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        }

        // Failures while adding listeners are logged and not rethrown, so the cursor may be set
        // without hover handling.
        try {
            // desktop mouse hover, add listener
            if (control != null && !control.isDisposed()) {
                control.addListener(SWT.MouseEnter, new ThemeForegroundListener(children));
                control.addListener(SWT.MouseExit, new ControlForegroundListener(children, color));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }


    /**
     * Encodes the default logo image to a base64 string.
     * @return the default logo image as a base64 string, or a blank string if the logo could not be loaded.
     */
    public static String encodeDefaultLogo() {
        BufferedImage bimg = null;
        try {
            // Only IOException is caught; a ClassCastException from this cast propagates.
            bimg = (BufferedImage) loadImage("gen_defLogo.png");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(bimg, "png", baos);
            baos.flush();

            final byte[] imageBytes = baos.toByteArray();
            baos.close();

            return Base642.encode(imageBytes);

        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return "";
    }

    /**
     * Shortens the text until it fits the given width together with the suffix. The suffix is only appended if the
     * text was shortened.
     * @param fontMetrics the font to base field size on
     * @param text the text of the label
     * @param maxWidth the max width
     * @param suffix the suffix to append to the text
     * @return the text fitted to the width
     */
    public static String fitTextWithSuffix(FontMetrics fontMetrics, String text, int maxWidth, String suffix) {
        boolean clipped = false;

        // The suffix is always included in the measurement, so text that fits alone but not with
        // the suffix is still shortened. maxWidth must be at least the width of the suffix:
        // otherwise the text is emptied and the next substring throws
        // StringIndexOutOfBoundsException.
        while (SwingUtilities.computeStringWidth(fontMetrics, text + suffix) > maxWidth) {
            text = text.substring(0, text.length() - 1);
            clipped = true;
        }
        return text + (clipped ? suffix : "");
    }

    /**
     * Converts from points to pixels.
     *
     * @param points the points to convert
     * @return the pixels equivalent
     */
    public static int pointsToPixels(double points) {
        return (int) Math.floor(points * POINTS_PER_INCH);
    }

    /**
     * Computes the width of a string in the given font, scaled by the given scaling factor. This is useful when
     * rendering text on a scaled canvas.
     *
     * @param g the graphics to use to compute font metrics
     * @param font the font to use to compute font metrics
     * @param text the text to measure
     * @param scale the scaling factor
     * @return the scaled width
     */
    @Deprecated
    public static int stringWidthScaled(Graphics2D g, Font font, String text, int scale) {
        FontMetrics metrics = scaledFontMetrics(g, font, scale);
        // A null or empty text measures as 0.
        return metrics.stringWidth(StringUtils.defaultIfEmpty(text, "")) * scale;
    }

    /**
     * Computes the scaled font height of a font. This is useful when the font is used on a scaled canvas.
     *
     * @param g the graphics to use to compute font metrics
     * @param font the font to use to compute font metrics
     * @param scale the scaling factor
     * @return the scaled height
     */
    public static int fontHeightScaled(Graphics2D g, Font font, int scale) {
        FontMetrics metrics = scaledFontMetrics(g, font, scale);
        return metrics.getHeight() * scale;
    }

    /**
     * Returns font metrics of a font scaled by the given scaling factor. This is useful when rendering text on a scaled
     * canvas.
     *
     * @param g the graphics to use to compute font metrics
     * @param font the font to scale
     * @param scale the scaling factor
     * @return the scaled font metrics
     */
    public static FontMetrics scaledFontMetrics(Graphics2D g, Font font, int scale) {
        // The font is shrunk by the scale using integer division and the measured result is
        // multiplied back. Example: size 13 with scale 2 measures a 6pt font. A scale of 0 throws
        // ArithmeticException.
        Font scaledFont = font.deriveFont(font.getStyle(), font.getSize() / scale);
        return g.getFontMetrics(scaledFont);
    }

    /**
     * Computes the width of a multi-line string. Tab characters are measured using the "extent" method; all other
     * characters use the "advance" method.
     * <p/>
     * Newline detection is assumed to be newline "\n", as opposed to native OS newline.
     *
     * @param text the (potentially) multi-line text
     * @param gc the gc to use for measuring widths
     * @return the width of the widest line
     */
    @Deprecated
    public static int measureMultilineWidth(String text, GC gc) {
        String[] lines = text.split("\n");

        int maxWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            int lineWidth = 0;
            for (int j = 0; j < lines[i].length(); j++) {
                lineWidth += charWidth(lines[i].charAt(j), gc);
            }
            maxWidth = Math.max(maxWidth, lineWidth);
        }

        return maxWidth;
    }

    @Deprecated
    public static int charWidth(char currentChar, GC gc) {
        if (currentChar == '\t') { // tab characters seem to be the odd ball
            // Tabs are measured with textExtent because the advance width does not reflect tab
            // expansion.
            return gc.textExtent(Character.toString(currentChar)).x;
        } else {
            return gc.getAdvanceWidth(currentChar);
        }
    }

    /**
     * Provides the width of a text at a given style.
     * @param text content to be measured
     * @param font style to be measured
     * @return pixel width of text
     */
    public static int getTextWidth(String text, org.eclipse.swt.graphics.Font font) {
        return measureTextWidth(text, font);
    }

    public static int measureTextWidth(String text, org.eclipse.swt.graphics.Font font) {
        // A GC is created on the main shell and disposed on every call, so the main shell must
        // exist.
        GC gc = new GC(SwtUtils.getMainShell());
        gc.setFont(font);
        int width = TextWrapper.measureWidth(text, gc);
        gc.dispose();
        return width;
    }

    /**
     * Creates a padding to give room for text in textfields.
     *
     * @param gc the gc with the font set
     * @return 1 + half of the GC's average char width
     */
    public static int getPaddingUnit(final GC gc) {
        // Example: an average character width of 7 gives 1 + 3 = 4 pixels.
        return 1 + gc.getFontMetrics().getAverageCharWidth() / 2;
    }

    /**
     * Gives the height of a single line of text in the given font.
     * @param font for line height measure
     * @return the height of a line
     */
    public static int fontLineHeight(org.eclipse.swt.graphics.Font font) {
        GC gc = new GC(SwtUtils.getMainShell());
        gc.setFont(font);
        int height = gc.getFontMetrics().getHeight();
        gc.dispose();
        return height;
    }

    /**
     * Provides the height of a multi-line string.
     * @param text block to be measured
     * @return height of text
     */
    public static int measureTextHeight(String text, GC gc) {
        // split("\n") drops trailing empty strings, so "a\n" counts as 1 line and "\n" as 0. An
        // empty string counts as 1, and null throws NullPointerException. Example: "a\nb" is 2
        // line heights.
        org.eclipse.swt.graphics.FontMetrics metrics = gc.getFontMetrics();
        int height = metrics.getHeight();
        int lines = text.split("\n").length;

        return lines * height;
    }

    public static int measureTextHeight(String text, org.eclipse.swt.graphics.Font font) {
        GC gc = new GC(SwtUtils.getMainShell());
        gc.setFont(font);
        int height = measureTextHeight(text, gc);
        gc.dispose();
        return height;
    }

    /**
     * Translates a figure's bounds to a swt rectangle.
     * @param r draw2d rectangle
     * @return converted SWT rectangle
     */
    public static Rectangle toSwtRectangle(org.eclipse.draw2d.geometry.Rectangle r) {
        return new Rectangle(r.x, r.y, r.width,
                             r.height);
    }

    public static List<NamedBounds> layoutTextLines(Rectangle window, String text, org.eclipse.swt.graphics.Font font) {
        final List<NamedBounds> boundsList = new ArrayList<>();
        if (StringUtils.isEmpty(text)) {
            return boundsList;
        }
        final String[] lines = text.split("\n");
        // Centres the block of lines in the window and each line horizontally. Example: window
        // (0,0,200,100), 2 lines of height 20 and a 60px line give startY 30 and startX 70. Each
        // line opens a new GC through measureTextWidth.
        final int rx = (window.x + (window.width / 2));
        final int ry = (window.y + (window.height / 2));
        final int lineHeight = fontLineHeight(font);
        final int startY = ry - ((lineHeight * lines.length) / 2);

        int paintY;
        for (int ii = 0; ii < lines.length; ii++) {
            paintY = startY + (lineHeight * ii);
            int lineWidth = measureTextWidth(lines[ii], font);
            int startX = rx - lineWidth / 2;
            boundsList.add(new NamedBounds(lines[ii],
                                           new Rectangle(startX, paintY, lineWidth,
                                                         lineHeight)));
        }
        return boundsList;
    }

    /**
     * Truncates the text to fit a max width. Graphics must already have font pre-set..
     * @param text to be truncated (if necessary)
     * @param gc graphic context including a font
     * @param maxWidth in pixels for truncated text
     * @return truncated text
     */
    public static String truncateText(String text, GC gc, int maxWidth, TruncationMode truncationMode) {
        int textWidth = TextWrapper.measureWidth(text, gc);
        // Text that already fits is returned unchanged, without an ellipsis.
        if (textWidth <= maxWidth) {
            return text;
        }

        String ellipsis = UiText.ELLIPSIS.getText();

        int start = 0;
        int end = text.length();

        int ellipsisWidth = TextWrapper.measureWidth(ellipsis, gc);
        int curWidth = ellipsisWidth;

        int padding = 0;
        // Keeps characters from the end (TRUNCATE_LEFT), from the start (TRUNCATE_RIGHT), or from
        // both ends in turn (TRUNCATE_MIDDLE). Each kept character's advance width is added to a
        // total that starts at the ellipsis width. padding holds the width of the next character a
        // side would keep, so each break happens before that character would bring the total to
        // maxWidth or beyond. start < end stops the two sides from crossing. Example in RIGHT mode
        // with a 10px ellipsis, 8px characters and maxWidth 40: the totals are 18, 26 and 34, then
        // 34 + 8 >= 40 breaks with start 3, giving three characters plus the ellipsis at 34px.
        while (start < end) {

            if (truncationMode.equals(TruncationMode.TRUNCATE_LEFT)
                || truncationMode.equals(TruncationMode.TRUNCATE_MIDDLE)) {

                // The first pass measures the outermost character. Later passes reuse the
                // look-ahead width stored in padding by the previous pass.
                if (end == text.length()) {
                    padding = gc.getAdvanceWidth(text.charAt(end - 1));
                }
                curWidth += padding;
                if (start < end - 2) {
                    padding = gc.getAdvanceWidth(text.charAt(end - 2));
                } else {
                    padding = 0;
                }
                --end;
            }

            // The first character on a side is added before any check, so at least one character
            // is kept even when it and the ellipsis alone exceed maxWidth.
            if ((curWidth + padding) >= maxWidth) {
                break;
            }

            if (truncationMode.equals(TruncationMode.TRUNCATE_RIGHT)
                || truncationMode.equals(TruncationMode.TRUNCATE_MIDDLE)) {
                if (start == 0) {
                    padding = gc.getAdvanceWidth(text.charAt(start));
                }
                curWidth += padding;
                if (start + 1 < end) {
                    padding = gc.getAdvanceWidth(text.charAt(start + 1));
                } else {
                    padding = 0;
                }
                ++start;
            }

            if ((curWidth + padding) >= maxWidth) {
                break;
            }
        }
        // LEFT leaves start at 0, giving ellipsis plus tail. RIGHT leaves end at the full length,
        // giving head plus ellipsis.
        return text.substring(0, start) + ellipsis + text.substring(end);
    }

    /**
     * Truncates the text to fit a max width.
     * @param text to be truncated (if necessary)
     * @param font to measure width for
     * @param maxWidth in pixels for truncated text
     * @return truncated text
     */
    public static String truncateText(String text, org.eclipse.swt.graphics.Font font, int maxWidth,
            TruncationMode truncationMode) {
        GC gc = new GC(SwtUtils.getMainShell());
        gc.setFont(font);
        String truncated = truncateText(text, gc, maxWidth, truncationMode);
        gc.dispose();
        return truncated;
    }

    /**
     * Offsets the region such that the entirety of it fits inside the given bounds.
     *
     * @param region the region to adjust
     * @param bounds the bounds to fit the region into
     * @return the adjusted rectangle
     */
    public static Rectangle keepInBounds(Rectangle region, Rectangle bounds) {
        return keepInBounds(region, bounds, true, true);
    }

    /**
     * Offsets the region such that the entirety of it fits inside the given bounds.
     *
     * @param region the region to adjust
     * @param bounds the bounds to fit the region into
     * @param lockX whether the x-axis can be adjusted
     * @param lockY whether the y-axis can be adjusted
     * @return the adjusted rectangle
     */
    public static Rectangle keepInBounds(Rectangle region, Rectangle bounds, boolean lockX, boolean lockY) {
        // The region is copied so the caller's rectangle is never modified. A true lockX or lockY
        // means that axis is adjusted; size never changes.
        Rectangle orig = region;
        region = new Rectangle(region.x, region.y, region.width, region.height);

        if (lockX) {
            region = clampX(region, orig, bounds);
        }

        if (lockY) {
            region = clampY(region, orig, bounds);
        }

        return region;
    }

    private static Rectangle clampX(Rectangle region, Rectangle orig, Rectangle bounds) {
        // The left or top check wins, so a region larger than the bounds is aligned to the left or
        // top edge. Example: bounds (0,0,100,100) and region x 80 with width 40 give x 60.
        if (region.x < bounds.x) {
            // left side outside of bounds
            region.x = bounds.x;
        } else if ((region.x + region.width) > (bounds.x + bounds.width)) {
            // right side outside of bounds
            region.x = (bounds.x + bounds.width) - orig.width;
        }
        return region;
    }

    private static Rectangle clampY(Rectangle region, Rectangle orig, Rectangle bounds) {
        if (region.y < bounds.y) {
            // top side outside of bounds
            region.y = bounds.y;
        } else if ((region.y + region.height) > (bounds.y + bounds.height)) {
            // bottom side outside of bounds
            region.y = (bounds.y + bounds.height) - orig.height;
        }
        return region;
    }

    /**
     * Replaces &#10; entity (line break) in a <code>String</code> with a newline character.
     *
     * @param name the name to convert to a multi-line
     * @return name in multi-line
     */
    public static String unescapeNewlines(final String name) {
        return name.replaceAll("&#10;", "\n");
    }

    /**
     * Each call returns a new Image that the caller must dispose. Only the image data of the most
     * recent size is cached, so alternating sizes rebuild the data every time. synchronized guards
     * the shared cache.
     */
    public static synchronized org.eclipse.swt.graphics.Image createBlankImage(Device display, int width, int height) {
        // reuse the cached image data when the size matches
        if (dimImageCache != null && dimImageCache.width == width && dimImageCache.height == height) {
            return new org.eclipse.swt.graphics.Image(display, dimImageCache);
        }

        PaletteData palette = new PaletteData(0xFF, 0xFF00, 0xFF0000);
        ImageData data = new ImageData(width, height, 8, palette);

        // white is the transparent pixel
        Color color = new Color(display, 0xFF, 0xFF, 0xFF);
        // Pixels equal to white are transparent, so the white fill below makes the whole image
        // transparent.
        data.transparentPixel = data.palette.getPixel(color.getRGB());

        org.eclipse.swt.graphics.Image image = new org.eclipse.swt.graphics.Image(display, data);
        GC gc = new GC(image);
        gc.setBackground(color);
        gc.fillRectangle(0, 0, width, height);
        gc.dispose();
        color.dispose();
        // The cache holds image data rather than the Image, so no disposable resource is shared
        // between callers.
        dimImageCache = image.getImageData();
        // Returned as the cache path returns it: on GTK an image drawn on keeps recomputing its mask
        // from the transparent pixel, so the first image turned opaque black after the annotation pass.
        image.dispose();
        return new org.eclipse.swt.graphics.Image(display, dimImageCache);
    }

    public static int scaleValue(int n) {
        return DisplayScale.scale(n);
    }

    /** A width scaled to the display (scaleValue). */
    public static int scaleWidth(int n) {
        return scaleValue(n);
    }

    /** A height scaled to the display (scaleValue). */
    public static int scaleHeight(int n) {
        return scaleValue(n);
    }

    public static int unscale(int n) {
        return n;
    }

    public static org.eclipse.swt.graphics.Font getScaledFont(int size) {
        return CursorFactory.getFont(Theme.defaultFontFamily.get(), scaleValue(size), SWT.NONE);
    }

    public static java.awt.Font createAwtFont(int size) {
        return new java.awt.Font(Theme.defaultFontFamily.get(), java.awt.Font.PLAIN, size);
    }

    public static org.eclipse.swt.graphics.Font getScaledFontStyled(int size, int style) {
        return CursorFactory.getFont(Theme.defaultFontFamily.get(), scaleValue(size), style);
    }

    public static org.eclipse.swt.graphics.Font getFontWithOptions(int height, int style, boolean strikeout,
            boolean underline) {
        return createFont(height, Theme.defaultFontFamily.get(), style, strikeout, underline);
    }

    public static org.eclipse.swt.graphics.Font createFont(int height, String faceName, int style, boolean strikeout,
            boolean underline) {
        return CursorFactory.getFont(faceName, scaleValue(height), style, strikeout, underline);
    }

    public static java.awt.Font defaultAwtFont() {
        return createAwtFontStyled(java.awt.Font.PLAIN, 12);
    }

    public static java.awt.Font createAwtFontStyled(int style, int size) {
        return new java.awt.Font(Theme.defaultFontFamily.get(), style, size);
    }

    public static org.eclipse.swt.graphics.Font getBodyFont() {
        return getScaledFont(Theme.fontSizeContent);
    }

    public static org.eclipse.swt.graphics.Font getBodyBoldFont() {
        return getScaledFontStyled(Theme.fontSizeContent, SWT.BOLD);
    }

    /** The font of a group header (the attendee groups of the meeting details): the bold body font. */
    public static org.eclipse.swt.graphics.Font getGroupFont() {
        return getBodyBoldFont();
    }

    public static org.eclipse.swt.graphics.Font getSmallFont() {
        return getScaledFont(Theme.conversationNumberBadgeFontSize);
    }

    public static org.eclipse.swt.graphics.Font getCaptionFont() {
        return getScaledFont(Theme.agendaListMenuItemUnreadFontSize);
    }

    public static org.eclipse.swt.graphics.Font getTitleFont() {
        return getScaledFont(Theme.fontSizeHint);
    }

    public static org.eclipse.swt.graphics.Font getDefaultFont() {
        return getDefaultFontOffset(0);
    }

    public static org.eclipse.swt.graphics.Font getDefaultFontOffset(int offset) {
        // the offset is added after scaling
        return CursorFactory.getFont(Theme.defaultFontFamily.get(), scaleValue(Theme.fontSizeNormal) + offset, SWT.NONE);
    }

    public static org.eclipse.swt.graphics.Font getDefaultBoldFont() {
        return getScaledFontStyled(Theme.fontSizeNormal, SWT.BOLD);
    }

    /** The bold font (getDefaultBoldFont). */
    public static org.eclipse.swt.graphics.Font getBoldFont() {
        return getDefaultBoldFont();
    }

    public static org.eclipse.swt.graphics.Font getSubtitleFont() {
        return getScaledFont(Theme.fontSizeSubtitle);
    }

    public static org.eclipse.swt.graphics.Font getLabelFont() {
        return getScaledFont(Theme.fontSizeSmall);
    }

    /**
     * Provides label text with a bold font.
     * @return Font as a label
     */
    public static org.eclipse.swt.graphics.Font getLabelBoldFont() {
        return getScaledFontStyled(Theme.fontSizeSmall, SWT.BOLD);
    }

    /**
     * Provides label text with a plain font.
     * @return Font as a label, same as regular label
     */
    public static org.eclipse.swt.graphics.Font getLabelPlainFont() {
        return getScaledFontStyled(Theme.fontSizeSmall, SWT.NORMAL);
    }

    public static org.eclipse.swt.graphics.Font getSubtitleBoldFont() {
        return getScaledFontStyled(Theme.fontSizeSubtitle, SWT.BOLD);
    }
    public static org.eclipse.swt.graphics.Font getDefaultBoldFontAlt() {
        return getScaledFontStyled(Theme.fontSizeNormal, SWT.BOLD);
    }

    public static org.eclipse.swt.graphics.Font getFieldFont() {
        return getScaledFont(Theme.fontSizePageTitle);
    }

    public static org.eclipse.swt.graphics.Font getCodeFont() {
        return getScaledFont(Theme.fontSizeCalDay);
    }

    public static org.eclipse.swt.graphics.Font getMonoFont() {
        return getScaledFont(Theme.fontSizeCalMonth);
    }

    public static org.eclipse.swt.graphics.Font getNoteFont() {
        return getScaledFont(Theme.fontSizeCalYear);
    }

    /** Font of the agenda list rows; the agenda list menu items use the default font. */
    public static org.eclipse.swt.graphics.Font getListFont() {
        return getDefaultFont();
    }

    public static org.eclipse.swt.graphics.Font getMenuFont() {
        return getScaledFont(Theme.meetingTimerMenuTextFontSize);
    }

    public static org.eclipse.swt.graphics.Font getMenuBoldFont() {
        return getScaledFontStyled(Theme.meetingTimerMenuTextFontSize, SWT.BOLD);
    }

    public static org.eclipse.swt.graphics.Font getToolbarBoldFont() {
        return getScaledFontStyled(Theme.meetingButtonTimePickerFontSize, SWT.BOLD);
    }

    public static org.eclipse.swt.graphics.Font getTabBoldFont() {
        return getScaledFontStyled(Theme.meetingButtonMinuteFontSize, SWT.BOLD);
    }

    public static org.eclipse.swt.graphics.Font getButtonBoldFont() {
        return getScaledFontStyled(Theme.meetingButtonHourFontSize, SWT.BOLD);
    }

    public static org.eclipse.swt.graphics.Font getSizedBoldFont() {
        return getScaledFontStyled(Theme.timerButtonStartFontSizeKey.getValue(), SWT.BOLD);
    }

    public static org.eclipse.swt.graphics.Font getHeaderBoldFont() {
        return getScaledFontStyled(Theme.fontSizeHeader, SWT.BOLD);
    }

    public static org.eclipse.swt.graphics.Font getFooterFont() {
        return getScaledFont(Theme.fontSizeModalTitle);
    }

    /**
     * Provides the default font used for the application.
     * @return default font
     */
    public static org.eclipse.swt.graphics.Font getBaseFont() {
        return getDefaultFont();
    }

    /**
     * Provides the placeholder font.
     * @return placeholder font
     */
    public static org.eclipse.swt.graphics.Font getPlaceholderFont() {
        return getScaledFont(Theme.fontSizeTag);
    }

    /**
     * Provides the tooltip font.
     * @return tooltip font
     */
    public static org.eclipse.swt.graphics.Font getTooltipFont() {
        return getScaledFont(Theme.conversationVoiceRecorderDurationFontSize);
    }

    /**
     * Provides the status font.
     * @return status font
     */
    public static org.eclipse.swt.graphics.Font getStatusFont() {
        return getScaledFont(Theme.fontSizeStatus);
    }

    /**
     * Provides the emphasized bold font.
     * @return emphasized font
     */
    public static org.eclipse.swt.graphics.Font getEmphasisFont() {
        return getScaledFontStyled(Theme.newServerUrlMaintHeaderFontSize, SWT.BOLD);
    }

    public static Shell createOverlayShell(Shell parentShell) {
        return createOverlayShell(parentShell, false, SWT.NO_TRIM);
    }

    public static Shell createOverlayShell(Shell parentShell, boolean focusable) {
        return createOverlayShell(parentShell, focusable, SWT.APPLICATION_MODAL | SWT.NO_TRIM);
    }

    /**
     * The overlay covers exactly the parent's client area and follows it through the sync
     * listener. The listener pair is handed to a dispose listener tied to this overlay.
     */
    public static Shell createOverlayShell(Shell parentShell, boolean focusable, int style) {
        Shell shell = new Shell(parentShell, style);
        shell.setData(traceShellDataKey, "DIM SHELL");
        shell.setBounds(getShellBoundsAdjusted(parentShell));

        if (focusable) {
            // 0x01 leaves the overlay almost fully transparent. 0x33 is 51/255, about 20% opacity,
            // for a visible dim.
            shell.setAlpha(0x01);
        } else {
            shell.setAlpha(0x33);
        }
        applyOverlayBackground(shell);

        // Sync the shell with the parent shell
        ControlListener parentListener = createShellSyncListener(shell, parentShell);
        parentShell.addControlListener(parentListener);
        shell.addDisposeListener(new ListenerDisposeListener(parentShell, parentListener));

        return shell;
    }

    /**
     * Unlike createOverlayShell, neither bounds nor parent sync are set here; the caller must
     * position and size the shell.
     */
    public static Shell createOverlayShellWithAlpha(Shell parentShell, int alpha) {
        Shell shell = new Shell(parentShell, SWT.NO_TRIM);
        shell.setData(traceShellDataKey, "DIM SHELL");

        shell.setAlpha(alpha);
        applyOverlayBackground(shell);

        return shell;
    }

    public static void applyOverlayBackground(Shell shell) {
        shell.setBackground(Theme.progressBarBgDimColor.getColor());
    }

    /**
     * Exclude a region from the shell.
     * @param shell shell to be clipped
     * @param exclusionRegion region inside the shell to remove
     * @return shell
     */
    public static Shell clipShellToRegion(Shell shell, Region exclusionRegion) {
        // The inclusion rectangle is moved to (0,0) because a shell region is in shell-local
        // coordinates. exclusionRegion must use the same coordinates and stays owned by the
        // caller.
        Region inclusionRegion = new Region();
        Rectangle bounds = shell.getBounds();
        bounds.y = 0;
        bounds.x = 0;
        inclusionRegion.add(bounds);
        inclusionRegion.subtract(exclusionRegion);
        shell.setRegion(inclusionRegion);
        inclusionRegion.dispose();
        return shell;
    }

    /**
     * Maps the parent's client area to display coordinates. xOffset is one side border and yOffset
     * is the whole vertical trim, so yOffset - xOffset is the height above the client area when
     * the bottom border equals the side border. Example: a shell at (100,50) sized 1000x800 with a
     * 984x761 client area gives xOffset 8, yOffset 39, and a result of (108,81,984,761).
     */
    static Rectangle getShellBoundsAdjusted(Shell shell) {
        Rectangle shellBounds = shell.getBounds();
        Rectangle clientBounds = shell.getClientArea();

        int xOffset = (shellBounds.width - clientBounds.width) / 2;
        int yOffset = shellBounds.height - clientBounds.height;
        int dimY = shellBounds.y + yOffset - xOffset;
        return new Rectangle(shellBounds.x + xOffset, dimY, clientBounds.width, clientBounds.height);
    }

    private static ControlListener createShellSyncListener(final Shell dimShell, final Shell parentShell) {
        return new ShellBoundsListener(dimShell, parentShell);
    }

    /**
     * Paints over the source image in place and returns the same instance. The caller keeps
     * ownership of fillColor.
     */
    public static org.eclipse.swt.graphics.Image tintImageWithColor(final org.eclipse.swt.graphics.Image srcImage,
            final Color fillColor, int alpha) {
        final GC imageGC = new GC(srcImage);
        imageGC.setBackground(fillColor);
        imageGC.setAlpha(alpha);
        imageGC.fillRectangle(srcImage.getBounds());
        imageGC.dispose();

        return srcImage;
    }

    public static int getMinButtonWidth(String name, org.eclipse.swt.graphics.Font font) {
        // Example: 50px of text and a 10px text margin need 70px, raised to the configured modal
        // button width if that is larger.
        int textWidth = SwtUiUtils.measureTextWidth(name, font);
        textWidth += Theme.modalBtnTextMargin * 2;
        return Math.max(LayoutDimension.MODAL_BUTTON_WIDTH.getValue(), textWidth);
    }

    /**
     * Creates a text field which grows horizontally to fill up any excess space.
     * @param parent The parent composite
     * @param displayName The label of the field.
     * @return The text field which the user will interact with.
     */
    public static Text createLabeledText(Composite parent, String displayName) {
        ParentTextPair pair = createHintedTextField(parent, SWT.SINGLE, displayName);
        return pair.getInput();
    }

    /**
     * Creates a bordered text field showing the given hint text.
     *
     * @param parent the parent composite
     * @param textTypeFlags the style of the text field
     * @param hintText the hint text
     * @return ParentTextPair, the parent is the composite with background color, the pair is the text itself with
     * listeners and the hint text.
     */
    public static ParentTextPair createHintedTextField(Composite parent, int textTypeFlags, String hintText) {
        final int height = Theme.textboxHeight;
        final org.eclipse.swt.graphics.Font font = getDefaultFont();
        // A multi-line hint increases this height one line per "\n".
        final int fontHeight = 1 + measureTextHeight(hintText, font);
        final Color bgColor = Theme.textFieldBgColor.getColor();

        final Composite composite = new Composite(parent, SWT.BORDER);
        composite.setLayout(createSpacedGridLayout(1));
        composite.setLayoutData(SwtUiUtils.createGridData(0, height, true, true));
        composite.setBackground(bgColor);

        final Text text = new Text(composite, textTypeFlags);
        text.setMessage(hintText);
        GridData gd = createGridData(0, fontHeight, true, false);
        // Centres the text line in the field height minus one pixel. Example: height 40 and
        // fontHeight 21 give an indent of (39 - 21) / 2 = 9.
        gd.verticalIndent = centerOffset(height - 1, fontHeight);
        text.setLayoutData(gd);
        text.setFont(font);
        text.setBackground(bgColor);
        text.addPaintListener(new HintTextPainter());
        text.addMouseListener(new OskClickListener());
        text.addTraverseListener(new TraverseKeyListener());

        return new ParentTextPair(composite, text);
    }

    /**
     * Creates a password field with the given display name.
     * @param parent parent composite that fits textbox growths
     * @param displayName of the field
     * @return the access field
     */
    public static PasswordField createLabeledField(Composite parent, String displayName) {
        final PasswordField field = new PasswordField(parent);
        final GridData data = createGridData(0, Theme.textboxHeight, true, true);

        field.setLayoutData(data);
        field.setHint((StringSupplier) () -> displayName);
        field.addTraverseListener(new TraverseKeyListener());
        field.getTextField().addMouseListener(new OskClickListener());

        return field;
    }

    /**
     * Creates a horizontal divider for separating main content.
     * @param parent The parent shell.
     * @return Constructed panel
     */
    public static Composite createPanel(final Composite parent) {
        return createPanel(parent, true);
    }

    /**
     * Creates a panel of a predetermined height, used for horizontal separation.
     *
     * @param parent The parent composite
     * @param horizontal whether the panel should lay out horizontally
     * @return the divider
     */
    public static Composite createPanel(final Composite parent, boolean horizontal) {
        return createColoredPanel(parent, horizontal, Theme.separatorColor, null);
    }

    /**
     * Creates a panel of a predetermined height, used for horizontal separation.
     * @param parent The parent composite
     * @param color The divider color
     * @param refreshList list needed for creating ControlColorBinding
     * @return the panel
     */
    public static Composite createColoredPanel(final Composite parent, ColorResource color, List<Refreshable> refreshList) {
        return createColoredPanel(parent, true, color, refreshList);
    }

    /**
     * Creates a panel of a predetermined thickness, used for horizontal or vertical separation.
     *
     * @param parent The parent composite
     * @param horizontal whether the panel should lay out horizontally
     * @param color color of the panel
     * @return the panel
     */
    public static Composite createColoredPanel(Composite parent, boolean horizontal, ColorResource color, List<Refreshable> refreshList) {
        // Without a refreshList no ControlColorBinding is registered for the panel.
        GridData layoutData = horizontal ? Theme.dropdownSeparatorLayoutData : Theme.expandingGridLayoutData;
        final Composite panel = new Composite(parent, SWT.NONE);

        panel.setBackground(color.getColor());
        panel.setLayoutData(layoutData);
        // A null refreshList is allowed.
        if (refreshList != null) {
            refreshList.add(new ControlColorBinding(panel, color, color));
        }
        return panel;
    }

    public static boolean isPortraitScreen() {
        Rectangle r = Display.getDefault().getBounds();
        // A square screen counts as landscape.
        return r.width < r.height;
    }

    /**
     * Returns the appropriate offset required for proper alignment of a control of size smallWidth within a boundary of
     * size largeWidth.
     *
     * @param largeWidth the larger width
     * @param smallWidth the smaller width
     * @return the appropriate offset
     */
    public static int centerOffset(int largeWidth, int smallWidth) {
        // Java integer division truncates toward zero, so the result rounds down only when
        // largeWidth >= smallWidth. Example: (10 - 15) / 2 = -2.
        return (largeWidth - smallWidth) / 2; // rounds down
    }

    public static int getShellHorizontalBorder(Shell shell) {
        return (shell.getBounds().width - shell.getClientArea().width) / 2;
    }

    public static int getShellBottomBorder(Shell shell) {
        // Returns the whole vertical trim minus one side border. With equal side and bottom
        // borders this is the height above the client area. Example: 39 - 8 = 31.
        return shell.getBounds().height - shell.getClientArea().height - getShellHorizontalBorder(shell);
    }

    /**
     * Converts the opaque regions of the given image into a region.
     *
     * @param image the image to convert
     * @return the derived region
     */
    public static Region createImageRegion(org.eclipse.swt.graphics.Image image) {
        return createImageRegion(image, 0, 0);
    }

    /**
     * Converts the opaque regions of the given image into a region.
     *
     * @param image the image to convert
     * @param x the given image's X value (0 or greater)
     * @param y the given image's Y value (o or greater)
     * @return the derived region
     */
    public static Region createImageRegion(org.eclipse.swt.graphics.Image image, int x, int y) {
        // Only fully opaque pixels (alpha 255) join the region; partly transparent pixels are left
        // out. Images without alpha data report 255 everywhere and give the full rectangle. Each
        // pixel is added as a 1x1 rectangle, so cost grows with width times height. The caller
        // must dispose the returned Region.
        ImageData imgData = image.getImageData();
        Region region = new Region();
        Rectangle rect = new Rectangle(0, 0, 1, 1);
        for (int row = 0; row < imgData.height; row++) {
            for (int col = 0; col < imgData.width; col++) {
                if (imgData.getAlpha(col, row) == 255) {
                    // imgData.x/y plus the given x/y shift the region to where the image is drawn.
                    rect.x = imgData.x + col + x;
                    rect.y = imgData.y + row + y;
                    region.add(rect);
                }
            }
        }
        return region;
    }

    /**
     * Refreshes the banner with updated text.
     */
    public static void refreshBanner() {
        SwtUtils.runOnUi(() -> {
            BannerPopup bannerpad = MainMenuPad.getMessageBanner();
            bannerpad.updateText();
            bannerpad.show();
        }, true);
    }

    /**
     * Dismisses the banner all together.
     */
    public static void dismissBanner() {
        SwtUtils.runOnUi(() -> {
            try {
                // A banner that does not exist yet is logged at info level instead of failing.
                MainMenuPad.getMessageBanner().hide();
            } catch (NullPointerException ex) {
                log.info("Message banner has not been created yet.");
            }
        }, true);
    }

    /**
     * A white space filter for text fields.
     *
     * @param textString the string to be filtered
     * @return filtered string
     */
    public static String replaceWhitespaceSpacer(final String textString) {
        // Each run of tabs, newlines and carriage returns becomes one token, so "\r\n" yields a
        // single token; spaces are left as they are.
        return textString.replaceAll("[\\t\\n\\r]+", UiText.WHITESPACE.getText());
    }

    /**
     * Computes the dimensions to fit image into the maximum dimensions.
     *
     * @param width the current width of the image
     * @param height the current height of the image
     * @param max the maximum dimensions
     * @return the new dimensions, or null if the image requires no scaling
     */
    public static Dimension computeFitDimension(int width, int height, Dimension max) {
        // Returns null when both sides already fit, equal sizes included. Callers must check for
        // null before scaling.
        if (width <= max.width && height <= max.height) {
            return null;
        }

        Dimension dimImage = new Dimension(width, height);
        Dimension adjusted = ZoomScale.scaleToFit(dimImage, max);
        return new Dimension(adjusted.width, adjusted.height);
    }

    @Deprecated
    public static int countWrappedLines(StyledText text) {
        int nrLines = 0;

        final org.eclipse.swt.graphics.Font font = text.getFont();
        final int width = text.getClientArea().width;
        final int lineCnt = text.getLineCount();

        // A zero client width returns 0 without creating a GC.
        if (width != 0) {
            final GC gc = new GC(SwtUtils.getMainShell());
            gc.setFont(font);

            for (int ii = 0; ii < lineCnt; ++ii) {
                final String line = text.getLine(ii);
                int startIndex = 0;
                final int strLen = line.length();

                char ch;
                int spacePos = -1;
                int curWidth = 0;
                boolean startNewStr = true;
                for (int jj = 0; jj < strLen; jj++) {
                    ch = line.charAt(jj);

                    if (UiText.WHITESPACE.getText().equals(String.valueOf(ch))) {
                        spacePos = jj;
                    }

                    if (startNewStr) {
                        startNewStr = false;
                        curWidth = TextWrapper.measureWidth(line.substring(startIndex, jj + 1), gc);
                    } else {
                        curWidth += TextWrapper.glyphWidth(gc, ch);
                    }

                    if (curWidth > width) {
                        ++nrLines;
                        if (spacePos != -1 && spacePos != jj + 1 && strLen > jj + 2
                                && TextWrapper.measureWidth(line.substring(spacePos + 1, jj + 2), gc) < width) {
                            startIndex = spacePos + 1;
                        } else {
                            startIndex = jj;
                        }
                        startNewStr = true;
                        spacePos = -1;
                    }
                }
                // Counts the last part of each line, so an empty line still counts as 1.
                ++nrLines;
            }
            gc.dispose();
        } else {
            log.warn("Client area width of StyledText is 0. Unable to determine line count.");
        }
        return nrLines;
    }

    /**
     * Computes the number of lines of text in the given Text.
     *
     * @param text the text to count
     * @return the number of lines of text
     */
    public static int countWrappedLines(Text text) {
        org.eclipse.swt.graphics.Font font = text.getFont();

        GC gc = new GC(SwtUtils.getMainShell());
        gc.setFont(font);
        // The usable width excludes one padding unit on each side, matching the room left for text
        // inside text fields.
        int width = text.getClientArea().width - 2 * getPaddingUnit(gc);

        String labelStr = text.getText();
        final String LINE_SEPARATOR = SystemUtils.LINE_SEPARATOR;

        // Lines are split on the platform separator, not on "\n". On a platform whose separator is
        // "\r\n", a text holding bare "\n" counts as one logical line.
        int lineCnt = StringUtils.countMatches(labelStr, LINE_SEPARATOR) + 1;

        int nrLines = 0;
        // A zero client width (for example, before layout) yields 0 lines and a warning instead of
        // counting every character as a wrap.
        if (text.getClientArea().width != 0) {
            int startOffset = 0;
            String line;
            int lineSepLen = LINE_SEPARATOR.length();
            for (int ii = 0; ii < lineCnt; ++ii, lineSepLen = LINE_SEPARATOR.length()) {
                int availableWidth = 0;
                // Check returns -1 if there is no next line (last line)
                int endOffset = StringUtils.ordinalIndexOf(labelStr, LINE_SEPARATOR, ii + 1);
                if (endOffset > -1) {
                    line = labelStr.substring(startOffset, endOffset);
                } else {
                    line = labelStr.substring(startOffset);
                }
                startOffset = endOffset + lineSepLen;
                int startIndex = 0;
                final int strLen = line.length();
                char ch;
                int spacePos = -1;
                int curWidth = 0;
                boolean startNewStr = true;
                // Scans one logical line and counts a wrap each time the running width exceeds the
                // available width. After a wrap, measuring restarts either just after the last
                // whitespace token or at the current character. Example with 10px glyphs, width
                // 100 and 25 characters without whitespace: wraps occur at characters 10 and 20,
                // and the trailing increment adds the last 5 characters, giving 3 lines.
                for (int jj = 0; jj < strLen; jj++) {
                    ch = line.charAt(jj);
                    if (UiText.WHITESPACE.getText().equals(String.valueOf(ch))) {
                        spacePos = jj;
                    }
                    // With useStringExtent the whole segment is re-measured for every character,
                    // which is quadratic in line length. Otherwise only the first character of a
                    // segment is measured as a string and the rest add glyph widths.
                    if (AppContext.useStringExtent()) {
                        curWidth = gc.stringExtent(line.substring(startIndex, jj + 1)).x;
                    } else if (startNewStr) {
                        startNewStr = false;
                        curWidth = TextWrapper.measureWidth(line.substring(startIndex, jj + 1), gc);
                    } else {
                        curWidth += TextWrapper.glyphWidth(gc, ch);
                    }
                    if (curWidth > width) {
                        ++nrLines;
                        // Word wrap is attempted only when a whitespace token was seen on this
                        // segment and at least two characters follow the current one. The text
                        // after the space, through the next character, must also fit the width;
                        // otherwise the break falls mid-word at the current character.
                        if (spacePos != -1 && spacePos != jj + 1 && strLen > jj + 2) {
                            if (AppContext.useStringExtent()) {
                                availableWidth = gc.stringExtent(line.substring(spacePos + 1, jj + 2)).x;
                            } else {
                                availableWidth = TextWrapper.measureWidth(line.substring(spacePos + 1, jj + 2), gc);
                            }
                            if (availableWidth < width) {
                                startIndex = spacePos + 1;
                            } else {
                                startIndex = jj;
                            }
                        } else {
                            startIndex = jj;
                        }
                        startNewStr = true;
                        spacePos = -1;
                    }
                }
                // Counts the final, unwrapped part of the line; an empty logical line still counts
                // as 1.
                ++nrLines;
            }
        } else {
            log.warn("Client area width of Text is 0. Unable to determine line count.");
        }
        gc.dispose();
        return nrLines;
    }

    /**
     * Scrolls the scrolled composite if the given styled text's cursor is hidden.
     *
     * @param scrollable the scroll composite
     * @param styledText the styled text
     */
    public static void scrollToCaret(ScrolledComposite scrollable, StyledText styledText) {
        Point scrollLoc = scrollable.toDisplay(1, 1);
        Point textLoc = styledText.toDisplay(1, 1);
        Caret caret = styledText.getCaret();
        Point caretLoc = caret.getLocation();

        int containerTop = scrollLoc.y;
        int textTop = textLoc.y;
        int caretTop = caretLoc.y;
        int textRelTop = textTop - containerTop;
        int recordHeight = measureTextHeight(styledText.getText(), styledText.getFont());
        // The caret's offset below the top of the scrolled container. Both points use the same
        // (1,1) offset, which cancels in the subtraction.
        int caretHiddenDelta = textRelTop + caretTop;
        if (caretHiddenDelta > 0) {
            caretHiddenDelta += recordHeight;
            // If the caret is wrapping, scroll one further record
            if ((caretHiddenDelta + recordHeight) - scrollable.getSize().y > 0) {
                scrollOrigin(scrollable, caretHiddenDelta, recordHeight, false);
            }
        } else {
            // A caret at or above the container top gives a delta of zero or less, which moves the
            // origin up by the delta plus the text height.
            scrollBy(scrollable, caretHiddenDelta, recordHeight);
        }
    }

    /**
     * Scrolls the scrollable to the top of child.
     * @param scrollable scrollable containing child
     * @param child component in which scrolling to the top.
     * @param additionalOffset height (in pixels) to offset by added to the scroll
     */
    public static void scrollToChild(ScrolledComposite scrollable, Composite child,int additionalOffset) {
        Point scrollLoc = scrollable.toDisplay(1, 1);
        Point childLoc = child.toDisplay(1, 1);

        int containerTop = scrollLoc.y;
        int childTop = childLoc.y;
        // The child's offset below the container top. The additionalOffset is subtracted, so the
        // child stops that many pixels below the top edge.
        int childRelTop = childTop - containerTop;
        scrollBy(scrollable, childRelTop,additionalOffset);
    }

    /**
     * Scroll an ScrolledComposite as much as given parameters.
     * @param scrollable taget to be scrolled
     * @param verticalMagnitude pixels to be scrolled by the target
     */
    private static void scrollBy(ScrolledComposite scrollable, int verticalMagnitude, int additionalOffset) {
        scrollOrigin(scrollable, verticalMagnitude, additionalOffset, true);
    }

    /**
     * Scrolls the origin by the magnitude up.
     * @param scrollable target
     * @param magnitude amount of scroll
     * @param offset additional buffer beyond the magnitude
     * @param scrollUp true if scrolling by magnitude + offset upwards
     */
    private static void scrollOrigin(ScrolledComposite scrollable, int magnitude, int offset, boolean scrollUp) {
        // With scrollUp the origin moves by magnitude - offset. Otherwise it moves so that
        // magnitude + offset lines up with the viewport bottom. Example: origin 0, magnitude 300,
        // viewport height 200 and offset 20 give a new origin of 120.
        Point orgPt = scrollable.getOrigin();
        if (scrollUp) {
            orgPt.y += magnitude;
            orgPt.y -= offset;
        } else {
            orgPt.y += magnitude - scrollable.getSize().y;
            orgPt.y += offset;
        }

        scrollable.setOrigin(orgPt.x, orgPt.y);
    }

    /**
     * Creates an unpadded transparent composite
     *
     * @param parent parent composite for containing this composite
     * @param styles swt styles
     * @return unpadded transparent composite
     */
    public static Composite createStyledPanel(Composite parent, int styles) {
        int style = styles;
        // SWT.TRANSPARENT is always added, whatever styles the caller passes.
        style |= SWT.TRANSPARENT;
        return createConfiguredPanel(parent, style, 0, null, true, true);
    }

    public static Composite createMarginPanel(Composite parent) {
        return createMarginPanel(parent, true, true);
    }

    /**
     * Creates a margin panel. Margins are the registered border width.
     *
     * @param parent the parent control
     * @param grabHorizontal flag for horizontal growth
     * @param grabVertical flag for vertical growth
     * @return panel with default synced margins
     */
    public static Composite createMarginPanel(Composite parent, boolean grabHorizontal, boolean grabVertical) {
        return createConfiguredPanel(parent, SWT.NONE, regBorderWidth, Theme.textFieldBorderColor, grabHorizontal,
                                     grabVertical);
    }

    public static Composite createConfiguredPanel(Composite parent, int styles, int marginHeight, ColorResource color,
                                                  boolean grabHorizontal, boolean grabVertical) {
        Composite marginPanel = new Composite(parent, styles);

        if (color != null) {
            marginPanel.setBackground(color.getColor());
        }
        GridLayout mainPanel = createSpacedGridLayout(1);
        // The single margin value applies to both height and width.
        mainPanel.marginHeight = marginHeight;
        mainPanel.marginWidth = marginHeight;
        marginPanel.setLayout(mainPanel);
        marginPanel.setLayoutData(createGridData(0, 0, grabHorizontal, grabVertical));
        return marginPanel;
    }

    /**
     * Measures the widest of the given values' strings in the given font.
     *
     * @param max style to measurements
     * @param valueObjects objects to be converted to string with toString()
     * @return measurement of longest string in pixels
     */
    public static int measureMaxTextWidth(org.eclipse.swt.graphics.Font max, final Object... valueObjects) {
        // An empty argument list gives 0, and a null element throws NullPointerException. The
        // measurer is disposed even when measuring fails.
        int labelWid = 0;
        HeightMeasurer measurer = new SwtTextMeasurer(max);
        try {
            for (Object val : valueObjects) {
                labelWid = Math.max(labelWid, measurer.measure(val.toString()));
            }
        } finally {
            measurer.close();
        }
        return labelWid;
    }

    public static Point getAbsoluteLocation(Control control) {
        if (control == null || control instanceof Shell) {
            return new Point(0, 0);
        } else {
            // Sums locations up to, but not including, the enclosing Shell, so the result is
            // relative to the shell's client area. A null control or a Shell yields (0,0).
            return SwtUtils.addPoints(control.getLocation(), getAbsoluteLocation((Control) control.getParent()));
        }
    }

    /**
     * Recursively hides visible shells starting from the parent.
     *
     * @param parent the shell to hide visible children from
     * @return the list of hidden shells
     */
    public static List<Shell> hideVisibleChildShells(Shell parent) {
        List<Shell> hiddenShells = new ArrayList<>();
        Shell[] childShells = parent.getShells();
        log.trace("Num of childShells: " + childShells.length);
        boolean isVisible;
        String tag;
        for (Shell child : childShells) {
            tag = (String) child.getData(traceShellDataKey);
            isVisible = child.isVisible();
            log.trace("is visible?: " + isVisible + "\tShell: " + tag);

            // Descendants are hidden and listed before their parent, so the list runs innermost
            // first. Reversing it when restoring shows parents before their children. Children of
            // a shell that is already invisible are not visited.
            if (!child.isDisposed() && isVisible) {
                //Collect recursive hidden children first
                hiddenShells.addAll(hideVisibleChildShells(child));

                //Then hide this shell
                log.trace("Hiding shell " + tag);
                child.setVisible(false);
                hiddenShells.add(child);
            }
        }
        return hiddenShells;
    }

    /**
     * Creates the first line of the text, like a summary.
     *
     * @param text whole text
     * @return the first line
     */
    public static String getFirstLine(String text) {
        return getFirstLineWithSuffix(text, false);
    }

    /**
     * Creates the first line of the text, like a summary.
     *
     * @param text whole text
     * @param termination true for adding a suffix to the first line to demarcate the end
     * @return the first line
     */
    public static String getFirstLineWithSuffix(String text, boolean termination) {
        // Only "\n" is searched, so a "\r\n" line keeps its trailing "\r". Text without a newline,
        // including null, is returned unchanged and never gets the suffix. A leading newline gives
        // an empty first line.
        int first = StringUtils.indexOf(text, "\n");

        if (first < 0) {
            return text;
        }

        String peek = "";
        if (first > 0) {
            peek = StringUtils.substring(text, 0, first);
        }

        if (termination) {
            peek += UiText.ELLIPSIS.getText();
        }

        return peek;
    }

    /**
     * Returns a font descent value of the given font. The font descent is the area located above the front of dropping
     * characters (p, g, etc.), up to the maximum depth of all the characters (i.e. Q does not fit inside a MessageBox
     * if the font descent is not factored into the height calculation).
     *
     * @param font the font to get descent for
     * @return the font descent
     */
    public static int getFontDescent(org.eclipse.swt.graphics.Font font) {
        GC gc = new GC(SwtUtils.getMainShell());
        gc.setFont(font);
        int descent = gc.getFontMetrics().getDescent();
        gc.dispose();
        return descent;
    }

    /**
     * Returns a font leading value of the given font. The font leading is the area located below the dropping
     * characters (p, g, etc.), and above the maximum ascender of all the characters (i.e. d, S). One can use this value
     * to make adjustments for MessageBox heights, as information may be cut off if not factored into the height
     * calculations.
     *
     * @param font the font to get the font leading for
     * @return the font leading
     */
    public static int getFontLeading(org.eclipse.swt.graphics.Font font) {
        GC gc = new GC(SwtUtils.getMainShell());
        gc.setFont(font);
        int leading = gc.getFontMetrics().getLeading();
        gc.dispose();
        return leading;
    }

    /**
     * Provides the location of the controls within the display.
     * @param ctrl control to be located
     * @return offset to location on Display
     */
    public static Point toDisplayOffset(final Control ctrl) {
        // Subtracts the main shell's client-area origin from the control's display position,
        // giving the control's location relative to that client area.
        return ctrl.toDisplay(-(SwtUtils.getMainShell().getLocation().x + getShellHorizontalBorder(SwtUtils.getMainShell())),
                              -(SwtUtils.getMainShell().getLocation().y + getShellBottomBorder(SwtUtils.getMainShell())));
    }

    public static boolean isValidEmailOrNotify(String email) {
        boolean isValid = isValidEmail(email);
        // The warning dialog is shown only when the address is invalid.
        if (!isValid) {
            DialogFactory.showWarning(MessageKey.VIEWER_TOOLBAR_MENU_INVITE_INVALID_EMAIL.bind(email));
        }

        return isValid;
    }

    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }

        // The user part must be word characters, optionally joined by single '.' or '-'. The
        // domain follows the same rule, with optional trailing suffixes of 2 or 3 word characters.
        // Both patterns are anchored, so find() must match the whole part.
        String userRegEx = "^\\w+([\\.-]\\w+)*$";
        String domainRegEx = "^\\w+([\\.-]\\w+)*(\\.\\w{2,3})*$";

        // Splits at the first '@'. A second '@' ends up in the domain and fails, since '@' is not
        // a word character.
        int atPos = email.indexOf('@');

        if (atPos == -1) {
            return false;
        }

        String user = email.substring(0, atPos);
        String domain = email.substring(atPos + 1);

        Pattern userPattern = Pattern.compile(userRegEx);
        Pattern domainPattern = Pattern.compile(domainRegEx);

        Matcher userMatcher = userPattern.matcher(user);
        Matcher domainMatcher = domainPattern.matcher(domain);

        if (userMatcher.find() && domainMatcher.find()) {
            return true;
        }
        return false;
    }

    public static org.eclipse.swt.graphics.Font pickWiderFont(org.eclipse.swt.graphics.Font fnt1,
            org.eclipse.swt.graphics.Font fnt2) {
        // A null fnt1 returns fnt2; the same instance or equal widths return fnt1 without further
        // preference.
        if (fnt1 != null && (fnt1 == fnt2 || getAverageCharWidth(fnt2) <= getAverageCharWidth(fnt1))) {
            return fnt1;
        } else {
            return fnt2;
        }
    }

    public static int getAverageCharWidth(org.eclipse.swt.graphics.Font font) {
        // Draw2D 3.2's FigureUtilities.setFont fails on a null font; later Draw2D hands null on to
        // GC.setFont, which measures with the display's default font, as this does.
        org.eclipse.swt.graphics.FontMetrics fontMetrics = FigureUtilities.getFontMetrics(
                font != null ? font : Display.getDefault().getSystemFont());
        return fontMetrics.getAverageCharWidth();
    }

    public static org.eclipse.swt.graphics.Font deriveFontWithStyle(org.eclipse.swt.graphics.Font font, int newStyle) {
        FontData[] fda = font.getFontData();
        return CursorFactory.getFont(fda[0].getName(), fda[0].getHeight(), newStyle);
    }

    public static org.eclipse.swt.graphics.Font deriveFontWithSize(org.eclipse.swt.graphics.Font font, int newSize) {
        FontData[] fda = font.getFontData();
        return CursorFactory.getFont(fda[0].getName(), newSize, fda[0].getStyle());
    }

    /** An agenda item's duration (its minutes as text) for display, as formatAgendaMinutes. */
    public static String formatDuration(String minutes) {
        return formatAgendaMinutes(minutes);
    }

    public static String formatAgendaMinutes(String minutes) {
        if (StringUtils.isEmpty(minutes)) {
            return "";
        }
        try {
            // "1", "0" and negative values use the singular label. Non-integers such as "1.5" fall
            // through to the plural label. Empty or null input gives "".
            if (Integer.parseInt(minutes) <= 1) {
                return UiText.AGENDA_MINUTES_DISPLAY_SINGLE.formatMessage(minutes);
            }
        } catch (NumberFormatException e) {
            // minutes can be non-integer. Show it as it is.
        }
        return UiText.AGENDA_MINUTES_DISPLAY.formatMessage(minutes);
    }

    /**
     * Creates a margin panel holding a multi-line text field.
     * @param parent containing composite
     * @param linesCnt number of lines in the text field
     * @param isEditable set to false for read-only text field
     * @return tuple of composite and text
     */
    public static ParentTextPair createEditableTextField(Composite parent, int linesCnt, final boolean isEditable) {
        int mlMode = SWT.MULTI | SWT.WRAP | SWT.TRANSPARENT;
        if (!isEditable) {
            mlMode |= SWT.READ_ONLY;
        }

        Composite mlComposite = createMarginPanel(parent, true, false);
        Text mlLabel = new Text(mlComposite, mlMode);
        mlLabel.setFont(getDefaultFont());
        mlLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        mlLabel.setForeground(Theme.modalFgColor.getColor());

        // Read-only fields use the disabled background so they look different from editable ones.
        mlLabel.setBackground(isEditable ? parent.getBackground() : Theme.modalBgDisabledColor.getColor());
        mlLabel.setEditable(isEditable);
        configureTextField(mlLabel, getTextHeightHint(mlLabel, linesCnt));

        return new ParentTextPair(mlComposite, mlLabel);
    }

    private static int getTextHeightHint(Text text, int linesCnt) {
        // One pixel is added on top of linesCnt full line heights.
        return text.getLineHeight() * linesCnt + 1;
    }

    /**
     * Applies styles to a multi-line text field.
     * @param field to be styled
     * @param heightHint pixel height of the field
     */
    private static void configureTextField(Text field, int heightHint) {
        field.addPaintListener(new HintTextPainter(field.getFont()));
        field.addKeyListener(new SelectAllKeyListener(field));
        field.addMouseListener(new OskClickListener());

        GridData mlLabelData = createGridData(0, 0, true, false);
        mlLabelData.horizontalSpan = 2;
        mlLabelData.heightHint = heightHint;
        field.setLayoutData(mlLabelData);
        // forward mouse wheel events to the shell's listeners
        field.addListener(SWT.MouseWheel, (Event e) -> {
            // The shell's listeners are fetched on every event, so listeners added later are
            // included; each receives the same Event object.
            final Listener[] listeners = field.getShell().getListeners(SWT.MouseWheel);

            for (final Listener listener : listeners) {
                listener.handleEvent(e);
            }
        });
    }

    /** The number of lines the given Text shows, wrapped lines counted (countWrappedLines). */
    public static int getVisualLineCount(Text text) {
        return countWrappedLines(text);
    }
}
