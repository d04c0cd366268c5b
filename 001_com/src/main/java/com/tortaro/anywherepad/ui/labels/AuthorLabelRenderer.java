/*
 * Draws author name labels for sticky notes, highlights and text annotations on a page. Each
 * public entry point returns early unless annotations are enabled and the view is in main mode. It
 * then works out a corner for each annotation and calls drawLabel, which picks the display name.
 * drawTextLabel wraps and measures that name, keeps the box inside the page and paints background,
 * text and border. It is static and public, so freehand cluster labels reuse it. The inherited
 * doRender always throws, so callers must use the typed methods.
 */
package com.tortaro.anywherepad.ui.labels;

import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.postit.layout.GeometryUtils;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.pad.page.index.Page;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Renders parts of annotations, for example authors.
 */
public class AuthorLabelRenderer extends PrivacyIconRenderer {

    /**
     * Used for the horizontal margin on each side of the text, the downward shift of the box below
     * its corner and the gap kept above the page bottom.
     */
    public static final int PADDING = 6;
    public static final int BORDER_WIDTH = 1;
    private static final ColorResource AUTHOR_BG_COLOR = new ColorResource("author_label_renderer.author_bg_color");
    /**
     * Font style that TextWrapper.wrap assumes when it measures line breaks.
     */
    private static final int DEFAULT_STYLE = SWT.BOLD;

    /**
     * Used only to ask whether a text annotation is being edited.
     */
    private final ViewComponents context;

    public AuthorLabelRenderer(ViewComponents context) {
        this.context = context;
    }

    /**
     * @deprecated  Please call dedicated methods for each annotation type instead.
     */
    @Deprecated
    @Override
    protected void doRender(AnnotationRepository annotationRepository, ScaledDrawGraphics graphics, PageView pageView) {
        throw new UnsupportedOperationException("Please call dedicated methods for each annotation type instead.");
    }

    /**
     * Labels are placed relative to each note's location key, not relative to the note's own
     * bounds.
     */
    public void renderAnnotations(PostItManager postItManager, ScaledDrawGraphics graphics, PageView pageView) {
        if (!pageView.getDocumentViewer().isAnnotationsEnabled() || !pageView.isMainMode()) {
            return;
        }

        Page page = pageView.getPage();

        // Half the width and half the height of the GeometryUtils.SINGLE area at the current scale
        // move the corner from the location to the centre of that area.
        Rectangle defaultArea = GeometryUtils.SINGLE.getArea(graphics.getScale());
        int hOffset = defaultArea.width / 2;
        int yOffset = defaultArea.height / 2;

        Point isPrivateOffset = toScaledOffset(true);
        // Uses 40 % of the post-it privacy icon size; an icon of 20 by 20 gives an offset of
        // (8,8).
        isPrivateOffset = new Point((int)(isPrivateOffset.x * 0.4), (int)(isPrivateOffset.y * 0.4));
        Map<org.eclipse.swt.graphics.Point, List<StickyNote>> annotationsByLocation = postItManager.getAnnotationsByLocation();

        // Every note stored under one location gets a label at the same corner.
        for (org.eclipse.swt.graphics.Point location : annotationsByLocation.keySet()) {
            for (StickyNote annotation : annotationsByLocation.get(location)) {
                // Notes whose visibility isNotPrivate get the icon offset added, and the others
                // use the plain centre; leftSide true makes the box extend to the left of this
                // corner.
                Point leftCorner = new Point(location.x + hOffset + (!annotation.getVisibility().isNotPrivate() ? 0 : isPrivateOffset.x),
                        location.y + yOffset + (!annotation.getVisibility().isNotPrivate() ? 0 : isPrivateOffset.y));
                drawLabel(graphics, annotation, page, leftCorner, true);
            }
        }
    }

    /**
     * Highlights the page view does not accept get no label.
     */
    public void renderHighlights(HighlightStore highlightStore, ScaledDrawGraphics graphics, PageView pageView) {
        if (!pageView.getDocumentViewer().isAnnotationsEnabled() || !pageView.isMainMode()) {
            return;
        }
        Page page = pageView.getPage();
        for (AbstractHighlight highlight : highlightStore.getHighlights()) {
            if (!pageView.acceptsAnnotation(highlight)) {
                continue;
            }

            // The label hangs from the highlight's bottom-left corner and extends to the left.
            org.eclipse.swt.graphics.Point location = highlight.getBottomLeft();
            drawLabel(graphics, highlight, page, new Point(location.x, location.y), true);
        }
    }

    /** The highlights' labels: as renderHighlights. */
    public void renderCollection(HighlightStore highlightStore, ScaledDrawGraphics graphics, PageView pageView) {
        renderHighlights(highlightStore, graphics, pageView);
    }

    /** The notes' labels: as renderAnnotations. */
    public void renderCollection(PostItManager postItManager, ScaledDrawGraphics graphics, PageView pageView) {
        renderAnnotations(postItManager, graphics, pageView);
    }

    /**
     * Text annotations are not filtered through acceptsAnnotation, unlike highlights.
     */
    public void renderCollection(Collection<TextAnnotation> annotations, ScaledDrawGraphics graphics, PageView pageView) {
        if (!pageView.getDocumentViewer().isAnnotationsEnabled() || !pageView.isMainMode()) {
            return;
        }

        Page page = pageView.getPage();
        for (TextAnnotation annotation : annotations) {
            renderRectLabel(annotation, page, graphics);
        }
    }

    private void renderRectLabel(TextAnnotation annotation, Page page, ScaledDrawGraphics graphics) {
        // An annotation being edited gets no label.
        if (context.getEditState().isEditing(annotation)) {
            return;
        }

        org.eclipse.draw2d.geometry.Rectangle bounds = annotation.getBounds();
        Point location = new Point();

        // The label's corner is the bottom-left of the annotation bounds; leftSide false makes it
        // extend to the right.
        location.x = bounds.x;
        location.y = bounds.y + bounds.height;

        drawLabel(graphics, annotation, page, location, false);
    }

    private static void drawLabel(ScaledDrawGraphics graphics, Annotation annotation, Page page, Point startCornerVec, boolean leftSide) {
        // Prefers the assignee name for the author id. A null or empty result falls back to
        // getAuthorNameOrPlaceholder.
        String text = StringUtils.defaultIfEmpty(AssigneeService.getUserNameById(String.valueOf(annotation.getAuthorId())), annotation.getAuthorNameOrPlaceholder());

        drawTextLabel(graphics, text, page, startCornerVec, leftSide);
    }

    /**
     * The offset that clears the privacy icon of a post-it (true) or of another annotation (false):
     * the icon's size as the display's settings give it (shared_icon.post_it.* / shared_icon.*).
     */
    private Point toScaledOffset(boolean postIt) {
        return getIconSize(postIt);
    }

    /**
     * The box width is the scaled text width plus PADDING on both sides, and the height is the
     * scaled text height plus a border on top and bottom; with leftSide true, the corner becomes
     * the box's right edge.
     */
    public static void drawTextLabel(ScaledDrawGraphics graphics, String text, Page page, Point startCornerVec, boolean leftSide) {
        Graphics g = graphics.getGraphics();
        float scale = graphics.getScale();

        // Lines are wrapped so the text fits the page width at the current scale, less both side
        // paddings.
        text = TextWrapper.wrap(true, DEFAULT_STYLE, g.getFont(), text, (int)(page.getWidth() * scale) - (PADDING * 2));

        int width = ZoomScale.scaleToDevice(SwtUiUtils.measureTextWidth(text, g.getFont()), scale) + PADDING * 2;
        int height = ZoomScale.scaleToDevice(SwtUiUtils.measureTextHeight(text, g.getFont()), scale) + BORDER_WIDTH * 2;

        int x0 = startCornerVec.x - (leftSide ? width : 0);
        int x1 = x0 + width;
        int y0 = startCornerVec.y;
        int y1 = y0 + height;

        int maxX = page.getWidth();
        int maxY = page.getHeight();

        // Only one side is corrected per axis: once the left edge is set to 1, the right edge is
        // not checked again; with page width 600, box width 100 and x0 560, x1 is 660, so x0
        // becomes 499.
        if (x0 < 1) {
            x0 = 1;
        } else if (x1 > maxX) {
            x0 = maxX - width - 1;
        }

        // The box is drawn PADDING below y0, so the bottom test adds PADDING; with maxY 800,
        // height 20 and y0 790, y0 becomes 773 and the box spans 779 to 799.
        if (y0 < 1) {
            y0 = 1;
        } else if (y1 + PADDING > maxY) {
            y0 = maxY - height - PADDING - 1;
        }

        // The fill starts PADDING below the clamped corner.
        graphics.setColor(AUTHOR_BG_COLOR.getColor());
        graphics.fillRect(x0, y0 + PADDING, width, height);

        // colour of the label text and border
        graphics.setColor(CursorFactory.getSystemColor(SWT.COLOR_BLACK));
        // The text is inset by PADDING from the left and by the border width from the fill's top.
        graphics.drawTextAt(text, x0 + PADDING, y0 + PADDING + BORDER_WIDTH);

        graphics.setLineWidth(BORDER_WIDTH);
        // The border is drawn last so it lies over the fill, one border width above the fill's
        // top.
        graphics.drawRect(x0, y0 + PADDING - BORDER_WIDTH, width - BORDER_WIDTH * 2, height);
    }
}
