/*
 * Lays out watermark text, made of the configured text plus the string formatWatermark builds from
 * the user name and date-time, and paints it rotated along the page diagonal, either once at the
 * page centre or on a grid of tile points. Lines are split in the constructor, while measuring and
 * positioning go through SwtUtils.runOnUi because they need the SWT font and a GC-based measurer.
 * Both output paths share the resulting tile-relative coordinates: paintText draws on a draw2d
 * Graphics, and applyToImage draws with AWT and screen-blends the result into SWT pixel data.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.watermark.Alignment;
import com.tortaro.anywherepad.watermark.WatermarkConfig;
import com.tortaro.anywherepad.watermark.WatermarkType;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.blend.ImageBlender;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.wrap.GcMeasurer;
import com.tortaro.text.wrap.HeightMeasurer;
import com.tortaro.text.wrap.LineUtil;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Creates watermark text layer for pad pages.
 *
 */
public class TextWatermarkRenderer implements WatermarkRenderer {
    private final String text;
    private final String title;
    private final String subtitle;
    private final int fontSize;
    /**
     * Config opacity, applied only by paintText through Graphics.setAlpha; the image path takes
     * transparency from the colour's own alpha instead.
     */
    private final int alpha;
    private final Color color;
    private int antialias;

    private final Alignment alignment;

    // conditions
    private final WatermarkType layout;
    /**
     * Set from the constructor's vertical flag and only passed to formatWatermark; tiling depends
     * on tiled, which comes from the config's isRepeat.
     */
    private final boolean repeat;
    private final boolean tiled;

    // gap between watermark tiles
    private final int gapX;
    private final int gapY;

    private Rectangle bounds;
    private Font font;
    private java.awt.Font awtFont;
    /**
     * These maxima and totalHeight are filled in by layoutAll and stay zero before it runs;
     * tilePoints and centerPoint read them.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    private int totalHeight = 0;

    // the slope of the diagonal of the page
    private final double aspect;

    private List<TextLine> lines;

    /**
     * Constructs a new text layer for the given text and page.
     *
     */
    TextWatermarkRenderer(final WatermarkConfig config, final Rectangle bounds, float scale, boolean vertical) {
        this.text = config.getText();
        this.title = config.getUserName();
        this.subtitle = config.getDateTime();

        this.fontSize = config.getSize();
        this.alpha = config.getOpacity();
        this.color = config.getColour();

        this.alignment = config.getAlignment();

        this.layout = config.getInclude();
        this.repeat = vertical;
        this.antialias = SWT.ON;

        this.bounds = bounds;
        // Height over width, e.g. 800 / 600 = 1.333 for an upright 600 x 800 page; centerPoint
        // uses it to size the rotated block.
        this.aspect = (double) bounds.height / bounds.width;

        // Both fonts use the configured size times scale, truncated: size 12 at scale 1.5 gives 18
        // for the SWT and the AWT font alike.
        this.font = SwtUiUtils.getScaledFont((int) (fontSize * scale));
        this.awtFont = SwtUiUtils.createAwtFont((int) (fontSize * scale));

        this.gapX = (int) (config.getHorizontalSpacing() * scale);
        this.gapY = (int) (config.getVerticalSpacing() * scale);
        this.tiled = config.isRepeat();

        lines = new ArrayList<>();
        // Splitting happens here, but the lines get widths and positions only once the scheduled
        // layoutAll has run.
        layoutLines();
        scheduleRender();
    }

    // split the text into lines
    private void layoutLines() {
        String formatted = layout.formatWatermark(title, subtitle, repeat);
        String[] split = LineUtil.splitLines(text + "\n" + formatted).toArray(new String[0]);

        for (String line : split) {
            lines.add(new TextLine(line));
        }
    }

    private void scheduleRender() {
        SwtUtils.runOnUi(this::layoutAll, false);
    }

    // measure and position lines of text
    private void layoutAll() {
        // Measuring must come first: positionLines uses maxHeight, and alignLines uses maxWidth
        // and the first line's y.
        measureLines();
        positionLines();

        switch (alignment) {
            case LEFT:
            case RIGHT:
                alignLines();
                break;
            default:
                // center all lines
                for (TextLine line : lines) {
                    // Centring puts each line's middle on the tile point: a 120-pixel line starts
                    // at x = -60.
                    line.setX(-line.getWidth() / 2);
                }
        }
    }

    // measure the lines, keeping track of the sizes of the lines
    private void measureLines() {
        // The maxima are kept with Math.max and are not reset here, so they cover every line this
        // instance has measured.
        final HeightMeasurer calculator = new GcMeasurer(font);

        for (TextLine line : lines) {
            final String lineText = line.getText();
            final int width = calculator.measure(lineText);
            final int height = calculator.measureHeight(lineText);

            maxWidth = Math.max(maxWidth, width);
            maxHeight = Math.max(maxHeight, height);

            line.setWidth(width);
        }

        // get rid of the calculator resources
        calculator.close();
    }

    // position the lines
    private void positionLines() {
        final int count = lines.size();
        float evenOffset = 0;

        // Lines are stacked one maxHeight apart around y = 0. With 3 lines of height 20, middle =
        // 1 and the y values are -30, -10 and 10; with 4 lines the half-line evenOffset of 10
        // gives -40, -20, 0 and 20, so both blocks sit symmetrically about the origin.
        if (count % 2 == 0) {
            evenOffset = maxHeight / 2f;
        }

        // center lines
        final int middle = count / 2;

        for (int i = 0; i < count; i++) {
            int index = (i - middle);
            int y = (int) (index * maxHeight - maxHeight / 2 + evenOffset);
            lines.get(i).setY(y);
        }

        totalHeight = maxHeight * count;
    }

    private void alignLines() {
        final int right = -maxWidth / 2;
        final int y = Math.abs(lines.get(0).getY());
        int x = computeOffset(y, right);

        if (alignment.isLeft()) {
            for (TextLine line : lines) {
                line.setX(x);
            }
        } else {
            // Right alignment mirrors the offset into a shared right edge at -x, and each line
            // starts its own width before that edge; computeOffset keeps x at or above -maxWidth /
            // 2.
            final float rightEdge = -x;
            for (TextLine line : lines) {
                final int x2 = (int) (rightEdge - line.getWidth());
                line.setX(x2);
            }
        }
    }

    /**
     * Derives two diagonal offsets from y and the page size and returns the largest of them and
     * right; height * y / width is evaluated in int arithmetic. For a 600 x 800 page, y = 30 and
     * right = -100: half diagonal 500, dyw = 40 - 500 = -460, dxh = 22 - 500 = -478, so -100 is
     * returned.
     */
    private int computeOffset(final int y, final int right) {
        final int width = bounds.width;
        final int height = bounds.height;
        final double diagonal = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        final double halfDiagonal = diagonal / 2;
        final int dyw = (int) (height * y / width - halfDiagonal);
        final int dxh = (int) (width * y / height - halfDiagonal);
        return Math.max(Math.max(dyw, dxh), right);
    }

    /**
     * Blends watermark text into the given image data.
     *
     * @param background the image data to modify
     */
    @Override
    public void applyToImage(final ImageData background) {
        // The text is rendered at the renderer's own bounds, rescaled to the background's size
        // when the two differ, and then screen-blended into the background in place.
        final ImageData text = renderToImage(background.width, background.height);
        ImageBlender.screenBlender.blend(background, text);
    }

    private ImageData renderToImage(final int w, final int h) {
        // A new TYPE_INT_ARGB image starts fully transparent, so only the drawn glyphs carry
        // colour into the blend.
        final BufferedImage img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D bng = img.createGraphics();

        bng.setColor(new java.awt.Color(color.getRed(),
                color.getGreen(),
                color.getBlue(),
                color.getAlpha()));

        bng.setFont(awtFont);

        if (antialias == SWT.ON) {
            bng.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            bng.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            bng.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }

        // translate to lines
        bng.translate(0, bng.getFontMetrics().getAscent());

        // calculate rotation
        double rads = Math.atan2(this.bounds.height, this.bounds.width);
        // This is the same angle paintText uses, converted to radians for Graphics2D.rotate. For a
        // 600 x 800 page atan2(800, 600) is 53.13°, giving 306.87°, a turn equal to -53.13° that
        // makes the text rise from lower left to upper right.
        float angle = 360.0f - (float) Math.toDegrees(rads);
        float angleRadians = (float) Math.toRadians(angle);

        // Each tile applies translate, rotate and a shift by max advance and ascent, then undoes
        // them in reverse order so the next tile starts from the same transform; a step left
        // without its inverse would shift every later tile.
        for (Point point : tilePoints()) {
            // translate to tile point
            bng.translate(point.x, point.y);

            // rotate
            bng.rotate(angleRadians);

            // translate to current position
            bng.translate(bng.getFontMetrics().getMaxAdvance(), bng.getFontMetrics().getAscent());

            for (TextLine line : lines) {
                final AttributedString attrString = FontManager.attributeFallbackFonts(line.getText(), awtFont);
                bng.drawString(attrString.getIterator(), line.getX(), line.getY());
            }

            // translate back
            bng.translate(-bng.getFontMetrics().getMaxAdvance(), -bng.getFontMetrics().getAscent());

            // rotate and translate back to origin
            bng.rotate(-angleRadians);
            bng.translate(-point.x, -point.y);
        }

        bng.dispose();

        ImageData data = ImageConverter.toImageData(img);

        if (bounds.width != w || bounds.height != h) {
            // scale the image if resolution does not match
            data = data.scaledTo(w, h);
        }

        return data;
    }

    /**
     * Draws watermark text on the page.
     *
     * @param g the graphics to paint with
     */
    @Override
    public void paintText(final Graphics g) {
        int width = bounds.width;
        double rads = Math.atan2(this.bounds.height, width);
        float angle = 360.0f - (float) Math.toDegrees(rads);

        // The clip, colour, font, antialias and alpha set here persist on g; RenderChain wraps
        // this call in pushState and popState so they end with it.
        g.clipRect(bounds);
        g.setForegroundColor(color);
        g.setFont(font);
        g.setTextAntialias(antialias);
        g.setAlpha(alpha);

        for (Point point : tilePoints()) {
            paintAt(g, point, angle);
        }
    }

    // paint the text at the position
    private void paintAt(final Graphics g, final Point location, final float angle) {
        g.translate(location.x, location.y);
        // draw2d's rotate takes degrees, so the angle is used as computed, and the inverse calls
        // restore the transform before the next tile.
        g.rotate(angle);
        for (TextLine line : lines) {
            g.drawText(line.getText(), line.getX(), line.getY());
        }
        g.rotate(-angle);
        g.translate(-location.x, -location.y);
    }

    // generate tile points for lines of watermarks
    private List<Point> tilePoints() {
        // size of the rotated text block
        final Point center = centerPoint();

        // A single centred point is used when tiling is off or when the rotated block is at least
        // as wide or as tall as the page.
        if (!tiled || center.x >= bounds.width || center.y >= bounds.height) {
            return Collections.singletonList(new Point(bounds.width / 2, bounds.height / 2));
        }

        final List<Point> points = new ArrayList<>();
        final int gapWidth = gapX + center.x;
        final int gapHeight = gapY + center.y;
        final int xOffset = gapWidth / 2;
        // The grid starts half a step in and runs while x < width + xOffset, so tiles that
        // overhang the edge are kept. Width 600, center.x 200 and gapX 100 give a step of 300 and
        // columns at 150 and 450.
        final int yOffset = gapHeight / 2;

        // fill the page with a grid of tile points
        for (int x = xOffset; x < bounds.width + xOffset; x += gapWidth) {
            for (int y = yOffset; y < bounds.height + yOffset; y += gapHeight) {
                points.add(new Point(x, y));
            }
        }

        return points;
    }

    // x = (a * Ha + Wa) / |a|
    // y = (a * Wa + Ha) / |a|
    private Point centerPoint() {
        // Gives the extent of the text block rotated along the diagonal, per the formulas above.
        // With aspect 1.333 (norm 1.667), maxWidth 200 and totalHeight 60, x = (80 + 200) / 1.667
        // = 168 and y = (266.7 + 60) / 1.667 = 196.
        double norm = Math.sqrt(1 + aspect * aspect);
        int x = (int) java.lang.Math.round((aspect * totalHeight + maxWidth) / norm);
        int y = (int) java.lang.Math.round((aspect * maxWidth + totalHeight) / norm);
        return new Point(x, y);
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setAntialias(int antialias) {
        this.antialias = antialias;
    }
}
