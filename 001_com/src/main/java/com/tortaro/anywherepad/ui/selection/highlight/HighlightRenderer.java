/*
 * Shared painting for highlight annotations: it chooses a fill color per highlight, fills lists of
 * rectangles with a given alpha and optional outline, and can draw an icon at a rectangle.
 * Subclasses pass rectangles either as they are or, through the flipped variant, with y measured
 * from the page bottom. The DocumentViewerData given at construction decides selection state for
 * both the color choice and the icon drawing.
 */
package com.tortaro.anywherepad.ui.selection.highlight;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Base painter for highlight annotations. It is used by
 * {@link SelectionRenderer}.
 */
public abstract class HighlightRenderer<S extends AnnotationRepository> extends PrivacyIconRenderer<S> {

    public static final int HIGHLIGHT_ALPHA = 75;

    public static final ColorResource GRAY_HIGHLIGHT
	= new ColorResource("highlight_renderer.gray_alpha");

    private final DocumentViewerData selectionChecker;

    public HighlightRenderer(DocumentViewerData docSession) {
	this.selectionChecker = docSession;
    }

    public Color getHighlightColor(AbstractHighlight section, PageView c) {
        // Selection only counts in main mode; outside it, a selected highlight keeps its owner
        // color.
        boolean selected = c.isMainMode() && selectionChecker.isSelected(section);
        if (selected) {
            return GRAY_HIGHLIGHT.getColor();
        } else {
            Color ownerColor = section.getOwner().getColor();
            // A new color is built from the owner style's RGB components through CursorFactory,
            // rather than the style's Color being returned directly.
            return CursorFactory.fromRgb(ownerColor.getRed(), ownerColor.getGreen(), ownerColor.getBlue());
        }
    }

    protected void paintHighlights(ScaledDrawGraphics g, List<HighlightRect> targets, boolean outline, int alpha) {
	for (HighlightRect target : targets)
	    drawRect(g, target.getX(), target.getY(), target.getWidth(),
		    target.getHeight(), outline, alpha);
    }

    protected void paintHighlightsFlipped(ScaledDrawGraphics g, List<HighlightRect> targets, boolean outline, int alpha, int pageHeight) {
	// Y is mirrored inside the page. With pageHeight 800, y 100 and height 20, the rectangle is
	// drawn from y 680 to 700, so y counts up from the page bottom.
	for (HighlightRect target : targets)
	    drawRect(g, target.getX(), pageHeight - target.getY() - target.getHeight(),
		    target.getWidth(), target.getHeight(), outline, alpha);
    }

    /* Fills the rectangle with the given alpha, then restores the previous alpha; optionally outlines it. */
    private void drawRect(ScaledDrawGraphics g, int x, int y, int width, int height, boolean outline, int alpha) {
	Graphics graphics = g.getGraphics();
	int previousAlpha = graphics.getAlpha();
	g.setAlpha(alpha);
	Rectangle drawn = g.fillRect(x, y, width, height);
	// Alpha is restored right after the fill, so the caller's setting carries over to later
	// painting.
	g.setAlpha(previousAlpha);

	if (outline) {
	    // The foreground color is restored afterwards, so later drawing still uses the color the
	    // caller set.
	    Color previous = graphics.getForegroundColor();
	    // The outline follows the rectangle returned by fillRect, not the raw coordinates.
	    graphics.setForegroundColor(CursorFactory.fromIndex(2));
	    graphics.drawRectangle(drawn);
	    graphics.setForegroundColor(previous);
	}
    }

    protected void paintHighlight(ScaledDrawGraphics g, HighlightRect target, PageView c, boolean enabled, boolean selected, boolean adjustSideMode) {
	if (target == null)
	    return;

	// No icon is drawn when the enabled flag is off or canDraw rejects the view.
	if (!enabled || !canDraw(selectionChecker, c))
	    return;

	g.drawImageAligned(getIcon(g.getScale(), selected),
		computeLeft(target.getWidth(), target.getX()),
		computeTop(target.getHeight(), target.getY()),
		true, adjustSideMode);
    }

    public DocumentViewerData getSelectionChecker() {
	return selectionChecker;
    }
}
