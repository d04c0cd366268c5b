/*
 * Lays out a page's render label as wrapped text in a header strip and blends it onto page images.
 * factoryFor yields a note only when the feature is on, the label is non-blank and the page type
 * is eligible. The constructor then resolves the colour, turns the configured height and the scale
 * into pixel sizes, and tries font sizes from largest to smallest until the text fits. The chosen
 * lines and their baselines are kept in fields. applyToImage draws them onto a transparent ARGB
 * image the size of the bounds, rescales it when the target size differs, and blends it into the
 * target; drawing to a Draw2D Graphics is not supported.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.blend.ImageBlender;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.anywherepad.utils.ImageConverter;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.pad.page.index.Page;
import com.tortaro.text.wrap.GcMeasurer;
import com.tortaro.text.wrap.HeightMeasurer;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.text.wrap.TextWrapperBuilder;
import com.mortennobel.imagescaling.ResampleFilters;
import com.surelogic.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws the page's render label as wrapped text in the header area of a transparent
 * image, which is then blended onto the page image.
 * <p>This class is mutable and not thread safe</p>
 */
public class HeaderFooterNote implements WatermarkRenderer {
    private static final Logger LOG = LoggerFactory.getLogger(HeaderFooterNote.class);
    // max and min point sizes
    private static final int MAX_FONT_SIZE = 12;
    /**
     * fitFontSize multiplies both bounds by scale and truncates, so scale 1.5 searches from 18
     * down to 12, and scale 0.5 from 6 down to 4.
     */
    private static final int MIN_FONT_SIZE = 8;

    /** Default note height, used if none is configured */
    private static final float DEFAULT_HEIGHT_RATIO = 0.5f;

    /** Margin on the sides - scaled to match the graphics size */
    private static final int MARGIN_BASE = 20;

    /** Colour to use if none provided in SysPars */
    private static final String DEFAULT_COLOUR_HEX = "808080";
    /**
     * Parsed once from the hex constant; resolveColour reuses it when the configured value is
     * blank, equals that constant, or cannot be parsed.
     */
    private static final Color DEFAULT_COLOUR =
            ImageConverter.toAwtColor(ColorUtils.parseHexColor(DEFAULT_COLOUR_HEX));

    /** Line char 'A' is used to measure the line height in the font */
    private static final String MEASURE_TEXT = "A";

    private final String text;
    private final Rectangle bounds;
    private final float scale;
    /**
     * Pixel height of the text area; the last line's baseline sits on it, and it caps how many
     * lines fit.
     */
    private int headerHeight;
    /**
     * Bounds width less both side margins; at zero or below no layout is made and nothing is
     * drawn.
     */
    private int textWidth;
    private int sideMargin;
    /**
     * Null until a layout succeeds; each successful tryLayout replaces it, and a failed attempt
     * leaves it untouched.
     */
    private java.util.List<TextLine2> lines;
    /**
     * After fitting, the size whose layout succeeded; renderNote draws with it.
     */
    private int fontSize;
    private Color colour;

    /**
     * Lays the text out at once; factoryFor only ever passes a non-blank label.
     */
    public HeaderFooterNote(String text, Rectangle bounds, float scale) {
        super();
        this.text = text;
        this.bounds = bounds;
        this.scale = scale;
        initialise();
    }

    public static RendererFactory factoryFor(final Page page) {
        // The checks run each time the factory is called, not when it is created, so preference
        // and parameter changes apply on the next call; null means no note for these bounds.
        return (bounds, scale) -> {
            if(isEnabled() &&
                    StringUtils.isNotBlank(page.getRenderLabel()) &&
                    isEligible(page)) {
                return new HeaderFooterNote(page.getRenderLabel(), bounds, scale);
            }
            return null;
        };
    }

    private static boolean isEnabled() {
        // Both the user preference and the system parameter must be on.
        return AppContext.getUserPrefs().isInfoClassEnabled() &&
                SysPar.ENABLE_INFO_CLASS_NOTE.isEnabled();
    }

    /**
     * Covers, meeting covers, resolutions and restricted pages get no note
     */
    private static boolean isEligible(Page page) {
        return !(page.isCover() || page.isMeetingCover() ||
                page.isResolution() || page.isRestricted());
    }

    private void initialise() {
        // Colour and sizes come first because fitFontSize reads headerHeight, textWidth and
        // sideMargin.
        resolveColour();
        resolveSizes();
        SwtUtils.runOnUi(this::fitFontSize, false);
    }

    private void resolveColour() {
        String configuredValue = SysPar.EXPORT_HDR_FTR_COLOUR.getValue();
        // Use the default if unable to parse
        if (StringUtils.isBlank(configuredValue) ||
                DEFAULT_COLOUR_HEX.equals(configuredValue)) {
            this.colour = DEFAULT_COLOUR;
            return;
        }

        // Any exception from parsing or converting is logged and leaves the default colour in
        // place.
        try {
            this.colour = ImageConverter.toAwtColor(ColorUtils.parseHexColor(configuredValue));
        } catch (Exception e) {
            LOG.error("Cannot parse the EXPORT_HDR_FTR_COLOUR value {} as an AWT Color. " +
                    "Defaulting to Color {}.", configuredValue, DEFAULT_COLOUR_HEX);
            this.colour = DEFAULT_COLOUR;
        }
    }

    private void resolveSizes() {
        // Compute the available space for text
        Float configuredHeight = SysPar.EXPORT_HDR_SIZE.getFloat();
        // A missing or non-positive setting falls back to DEFAULT_HEIGHT_RATIO; the height is
        // multiplied by scale before pointsToPixels, so the strip grows with the render scale.
        float noteHeight = configuredHeight == null || configuredHeight <= 0 ?
                DEFAULT_HEIGHT_RATIO : configuredHeight;
        this.headerHeight = SwtUiUtils.pointsToPixels(noteHeight * scale);
        // Truncated to whole pixels: scale 1.5 gives a margin of 30 on each side, so bounds 600
        // wide leave a textWidth of 540.
        this.sideMargin = (int) (MARGIN_BASE * scale);
        this.textWidth = bounds.width - 2 * sideMargin;
    }

    private void fitFontSize() {
        // lines stays null here, so applyToImage later returns without drawing.
        if (textWidth <= 0) {
            return;
        } // No space for text

        final int maxFontSize = (int) (MAX_FONT_SIZE * scale);
        final int minFontSize = (int) (MIN_FONT_SIZE * scale);
        this.fontSize = maxFontSize;

        // Sizes step down by one from the largest. Only the final attempt, at the smallest size,
        // passes the line limit to the wrapper, so every larger size must fit unrestricted. If no
        // size fits, fontSize ends one below the minimum and lines stays null.
        while (this.fontSize >= minFontSize) {
            boolean lastTryWithMaxLines = this.fontSize == minFontSize;
            boolean layoutCorrect = tryLayout(lastTryWithMaxLines);
            if (layoutCorrect) {
                break;
            } else {
                this.fontSize--;
            }
        }
    }

    private boolean tryLayout(boolean restrictLines) {
        Font font = SwtUiUtils.getScaledFont(fontSize);
        HeightMeasurer hm = new GcMeasurer(font);
        // Line height is measured on a single capital letter; a header shorter than one line
        // rejects this size at once.
        int lineHeight = hm.measureHeight(MEASURE_TEXT);
        if (lineHeight > headerHeight) {
            return false;
        }

        java.util.List<String> lines = wrapText(hm, font, lineHeight, restrictLines);
        if (lines == null) {
            return false;
        } // Did not fit with the given font

        int lineCount = lines.size();
        this.lines = new ArrayList<>(lineCount);

        /*
         * Bottom of text should be same as bottom of text box. Move up by line height
         * for each additional line
         */
        for (int i = 0; i < lineCount; i++) {
            final TextLine2 line = new TextLine2();
            line.text = lines.get(i);
            line.x = sideMargin;
            // Baselines are stacked up from headerHeight: with three lines, lineHeight 15 and
            // headerHeight 60, y is 30, 45 and 60.
            line.y = headerHeight - ((lineCount - i - 1) * lineHeight);
            this.lines.add(line);
        }

        return true;
    }

    private @Nullable java.util.List<String> wrapText(HeightMeasurer hm, Font font,
                                                      int lineHeight, boolean restrictLines) {
        // Add extra line gap
        int maxLines = Math.max(headerHeight / lineHeight - 1, 1);
        TextWrapperBuilder textWrapper =
                TextWrapper2.createSWT(font, textWidth);
        if (restrictLines) {
            textWrapper.maxLines(maxLines);
        }

        java.util.List<String> lines = textWrapper.build().wrapToLines(this.text);
        // Even when maxLines was passed to the wrapper, a longer result is rejected here as not
        // fitting.
        if (lines.size() > maxLines) {
            return null;
        } // Did not fit with the given font
        return lines;
    }

    @Override
    public void applyToImage(ImageData source) {
        // No layout succeeded or wrapping produced no lines, so the source is left untouched.
        if (lines == null || lines.isEmpty()) {
            return;
        }
        // renderNote returns an image of exactly source.width by source.height for the blend.
        ImageData noteImage = renderNote(source.width, source.height);
        ImageBlender.linearBlender.blend(source, noteImage);
    }

    private ImageData renderNote(int targetWidth, int targetHeight) {
        // Drawn at the bounds size because the line positions and font size were computed for
        // those bounds and that scale; unpainted pixels of a new ARGB image stay fully
        // transparent.
        BufferedImage result =
                new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = result.createGraphics();
        g2d.setColor(colour);
        // The AWT font is created at the size that fitFontSize settled on while measuring with
        // SWT.
        g2d.setFont(SwtUiUtils.createAwtFont(fontSize));
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        for (TextLine2 line : lines) {
            // Coordinates are the left edge and baseline, which is how drawString places text.
            g2d.drawString(line.text, line.x, line.y);
        }
        // The graphics context is released before the image is scaled or converted.
        g2d.dispose();

        /*
         * If the target image has a different size than the bounds, scale the note to
         * the target size.
         */
        if (bounds.width != targetWidth || bounds.height != targetHeight) {
            // Lanczos3 resampling is used when either dimension differs; the text positions scale
            // along with the image.
            result = ImageUtils.scaleBufferedImage(result, targetWidth, targetHeight,
                    ResampleFilters.getLanczos3Filter());
        }

        return ImageConverter.toImageData(result);
    }

    @Override
    public void paintText(Graphics graphics) {
        // Only the image path exists; callers must use applyToImage.
        throw new UnsupportedOperationException(
                "Header Notes cannot be rendered in Graphics");
    }

}
