/*
 * Renders an agenda cover page into an RGB image. The background is a PDF template, taken from the
 * image cache or rendered and then cached, or plain white when no template path is set. Each label
 * style is then painted on top, either as a single line or as an optional icon, text, underline,
 * hint and boxed tooltip. getImage and every thumbnail or image accessor re-render the whole page
 * on each call. renderImage(width, height, ignore) then scales that result down or stretches it.
 * The constructor writes the static line widths, so the most recently constructed page sets them
 * for every instance.
 */
package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.i18n.LocaleUtils2;
import com.tortaro.anywherepad.ui.search.hit.SearchHit;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.cache.ImageCache;
import com.tortaro.text.TextWrapper;
import com.mortennobel.imagescaling.ResampleFilters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CoverPage extends AbstractLayoutElement {

    private static final Color backgroundColor = Color.WHITE;

    private int scale;
    /**
     * Fallback icon edge used when a style gives no positive size: 20 pixels per scale unit, so
     * scale 2 gives 40.
     */
    private int defaultIconSize;

    /**
     * Static, so each constructor overwrites these four widths with a point size converted to
     * pixels and multiplied by that page's scale.
     */
    private static int thickLineWidth;
    private static int thinLineWidth;
    private static int outlineWidth;
    private static int dividerWidth;
    public static Rectangle tempBounds = new Rectangle();
    private MeetingSchedule metadata;
    private final List<SearchHit> sections;
    private final List<LabelStyle> elements;
    /**
     * These box constants are in unscaled units and are multiplied by scale where the tooltip box
     * is drawn.
     */
    private static final int BOX_PADDING = 4;
    private static final int TEXT_INSET = 2;
    private static final int STROKE_WIDTH = 1;
    private static final int CORNER_RADIUS = 3;

    private static final int BORDER_WIDTH = 1;

    public CoverPage(LayoutContext owner, int index,
                    MeetingSchedule metadata, int scale, List<LabelStyle> elements,
                    List<SearchHit> sections) {
        super(index, owner);
        this.scale = scale;
        defaultIconSize = 20 * scale;
        thickLineWidth   = SwtUiUtils.pointsToPixels(2.0) * scale;
        thinLineWidth    = SwtUiUtils.pointsToPixels(0.75) * scale;
        outlineWidth     = SwtUiUtils.pointsToPixels(0.75) * scale;
        dividerWidth     = SwtUiUtils.pointsToPixels(0.75) * scale;
        this.metadata = metadata;
        this.elements = elements;
        this.sections = sections;
    }

    @Override
    public boolean isVisible() {
        return false;
    }


    @Override
    public int getHeight() {
        return 960;
    }

    @Override
    public int getWidth() {
        return 680;
    }

    protected int getScaledWidth() {
        return getHeight() * scale;
    }

    protected int getScaledHeight() {
        return getWidth() * scale;
    }

    public BufferedImage getImage() {
        return renderImage();
    }

    private BufferedImage renderImage() {
        // getScaledHeight is getWidth() * scale and is passed as w, so the image is getWidth() *
        // scale wide and getHeight() * scale tall; at scale 2 a cover page is 1360 by 1920.
        return renderPage(getScaledHeight(), getScaledWidth());
    }

    private BufferedImage renderPage(int w, int h) {
    	BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    	Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    	// The background goes down first so the labels are painted over it; with TYPE_INT_RGB
    	// there is no alpha, and drawCover covers the full w by h area either way.
    	drawCover(g, w, h);
    	// Styles are painted in list order, so a later element overdraws an earlier one where they
    	// overlap.
    	for (LabelStyle s : elements) {
    		drawElement(g, s);
		}
    	g.dispose();

    	return image;
    }

    private void drawElement(Graphics2D g, LabelStyle s) {

    	g.setFont(s.getFont());

		int top = s.getY();

		// A selected style is drawn only as a line in its colour from (x, y) to (gap + 2, y),
		// which is horizontal because top equals y; none of the icon, text or tooltip steps run
		// for it.
		if (s.isSelected()) {
			g.setColor(s.getColor());
			int x2 = s.getGap() + 2;
			g.drawLine(s.getX(), s.getY(), x2, top);
		} else {
			Image image = null;
			Dimension size = s.getSize();
			// Without a size both edges come from getWidth(), so the icon is square: width 12 at
			// scale 2 gives 24 by 24.
			int width = (size != null ? size.width : s.getWidth()) * scale;
			int height = (size != null ? size.height : s.getWidth()) * scale;
			// Zero or negative edges fall back to defaultIconSize separately for width and height.
			if (width <= 0) {
				width = defaultIconSize;
			}
			if (height <= 0) {
				height = defaultIconSize;
			}

			// An icon is tried only for a non-blank subtitle; hidden styles use loadScaledImage
			// and others the fallback loader, and a null result leaves the text unshifted.
			if (!StringUtils.isBlank(s.getSubtitle())) {
				image = s.isHidden()
						? SwtUiUtils.loadScaledImage(s.getSubtitle(), width, height)
						: SwtUiUtils.loadScaledImageFallback(s.getSubtitle(), width, height);
				if (image != null) {
					// Vertically centre the icon on the text line
					g.drawImage(image, s.getX(), top - (g.getFontMetrics().getHeight() - g.getFontMetrics().getDescent()) +
							(g.getFontMetrics().getHeight() - height + (height != width ? (width - height) / 4 : 0)) / 2, width, height, null);
				}
			}

			g.setColor(s.getColor());
			// The text starts after the icon plus a gap of 10 per scale unit: x 50, icon width 40
			// and scale 2 put it at 110.
			int x = image == null ? s.getX() : s.getX() + width + 10 * scale;
			// The text gets a left-to-right mark prefix and fallback font attributes, and it is
			// drawn with top as its baseline.
			g.drawString(FontManager.attributeFallbackFonts(LocaleUtils2.prefixLtrMark(s.getText()), s.getFont())
					.getIterator(), x, top);
			// The width is measured on the plain text, without the mark, and it sets both the
			// underline length and where the tooltip box starts.
			int longest = TextWrapper.measureTextWidth(g, g.getFont(), s.getText());

			if (s.isBordered()) {
				// The underline sits half the font descent below the baseline.
				int bottom = top + g.getFontMetrics().getDescent() / 2;
				g.drawLine(x, bottom, x + longest, bottom);
			}

			// The hint is drawn right-aligned, ending where the text starts
			String right = s.getHint();
			if (!StringUtils.isEmpty(right)) {
				g.drawString(FontManager.attributeFallbackFonts(right, s.getFont())
						.getIterator(), x - TextWrapper.measureTextWidth(g, g.getFont(), right), top);
			}

			String text = s.getTooltip();
			// A non-blank tooltip is drawn in the label font and default colour inside a rounded
			// box to the right of the text.
			if (!StringUtils.isBlank(text)) {

				g.setFont(s.getLabelFont());
				g.setColor(s.getDefaultColor());
				final int inset = TEXT_INSET * scale;
				final int stroke = STROKE_WIDTH * scale;
				final int pad = BOX_PADDING * scale;
				final int corner = CORNER_RADIUS * scale;
				// The box starts past the text by pad minus inset: x 110, longest 200 and scale 2
				// give 110 + 200 + 8 - 4 = 314; with no measured text it starts at x.
				int code = x + (longest > 0 ? longest + pad - inset : 0);
				int len = TextWrapper.measureTextWidthScaled(g, g.getFont(), text, 1);
				int a = g.getFontMetrics().getAscent();
				// The tooltip text is indented by one inset inside the box.
				g.drawString(FontManager.attributeFallbackFonts(text, g.getFont()).getIterator(), code + inset, top);
				Stroke prev = g.getStroke();
				g.setStroke(new BasicStroke(stroke * 1));
				// The box is len plus an inset on each side wide, and its top is the ascent above
				// the baseline, nudged down by the stroke.
				g.drawRoundRect(code, top - a + stroke, len + inset * 2, a + stroke / 2, corner, corner);
				// Restoring the stroke keeps the thicker pen from carrying over to later elements.
				g.setStroke(prev);
			}
		}
    }

    /**
     * The cache key is the template's parent folder name together with the scale; on a miss the
     * PDF page is rendered at the full page size and stored under that key.
     */
    private void drawCover(Graphics2D g, int w, int h) {
    	String f = metadata.getMeetingCoverTemplatePath();
    	Image red = null;
    	if (!StringUtils.isEmpty(f)) {
    		String name = AppFiles.getParentFolderName(f);
    		red = ImageCache.getImage(name, scale);
    		if (red == null) {
    			red = AgendaRenderer.renderPdfPage(f, w, h);
    			ImageCache.cacheTemplate(red, name, scale);
    		}
    	}
        if (red != null) {
        	g.drawImage(red, 0, 0, w, h, null);
		} else {
	        g.setColor(backgroundColor);
			g.fillRect(0, 0, w, h);
		}
    }

    @Override
    public List<SearchHit> getRows() {
        return sections;
    }

    @Override
    public String getLabel() {
        return "MEETING_COVER";
    }

    @Override
    public String getSubLabel() {
    	// getScale() is the page index handed to AbstractLayoutElement, not the render scale held in
    	// scale, so each cover page of the set gets a distinct sub label.
    	return "MEETING_COVER-" + getScale();
    }

    @Override
    public String getAltLabel() {
        return null;
    }

    /**
     * Returns the full page image, whatever scale is passed.
     */
    public BufferedImage getThumbnail(int scale) {
        return getImage();
    }

    public BufferedImage getCover() {
        return getImage();
    }

    @Override
    public BufferedImage renderImage(int width, int height, boolean ignore) {
    	BufferedImage source = getImage();
    	if (width < source.getWidth() || height < source.getHeight()) {
    		return ImageUtils.scaleBufferedImage(source, width, height, ResampleFilters.getLanczos3Filter());
    	}
    	BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    	Graphics2D g = target.createGraphics();
    	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    	g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    	g.drawImage(source, 0, 0, width, height, null);
    	g.dispose();
        return target;
    }

	@Override
	public BufferedImage renderRegion(int scale, int zoom, org.eclipse.swt.graphics.Rectangle view) {
		return null;
	}

	@Override
	public boolean isHighlighted() {
		return false;
	}

	@Override
	public Annotation getStyle() {
		return Annotation.all();
	}

	@Override
	public String getTooltip() {
		return "";
	}

    @Override
    public Image toThumbnail() {
        return getCover();
    }

    @Override
    public Image toScaledImage(int scale) {
        return getThumbnail(scale);
    }

    @Override
    public Image toImage() {
        return getImage();
    }
}
