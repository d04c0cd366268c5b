package com.tortaro.anywherepad.ui.annotation.markers;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.ui.selection.highlight.AdjustButtonPainter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.pad.page.index.Page;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Static helpers for marker geometry, text measurement and hit testing. Bounds are in unscaled
 * page units until a scale is applied, and scale must be above zero because several helpers divide
 * by it.
 */
public class MarkerUtils
{
    /**
     * Utility comparator that compares {@link TextAnnotation annotations} based on when they were last interacted with.
     */
    public static final AnnotationTimeComparator TIME_ORDER = new AnnotationTimeComparator();
    /** Horizontal padding applied to all text layers. */
    public static final int HORIZONTAL_PADDING = 8;

    /**
     * Used by createFont for every marker font, including the static text extents below.
     */
    private static final String FONT_NAME = "Arial";

    static final Image ANNOTATION_ICON = AdjustButtonPainter.ADJUST_BUTTON;
    /**
     * Copy of the handle icon's pixel size. Callers divide it by the scale so the handle keeps a
     * constant on-screen size.
     */
    static final Rectangle ICON_BOUNDS = new Rectangle(ANNOTATION_ICON.getBounds());

    static final Image OVERFLOW_MARKER = new ImageResource("overflow_marker.png").getImage();
    /**
     * Grayed copy, built once when the class loads.
     */
    static final Image OVERFLOW_MARKER_DISABLED = new Image(SwtUtils.getDisplay(), OVERFLOW_MARKER, SWT.IMAGE_GRAY);
    static final Rectangle OVERFLOW_MARKER_BOUNDS = new Rectangle(OVERFLOW_MARKER.getBounds());
    static final Image OVERFLOW_MARKER_SCALABLE = new ImageResource("overflow_marker_scalable.png").getImage();
    /**
     * Width in pixels of the printed overflow marker at scale 1.
     */
    static final int MARKER_SIZE = 25;

    /**
     * Static reference for measurements of text that may use up most of a compressed marker's height.
     */
    public static final Dimension LARGE_TEXT_EXTENT = FigureUtilities
            .getTextExtents("EEEEEEEEEEEEEEEEEEEEEEEEE\nE\nE\nE\nE", createFont(16));
    /**
     * Adds one unit of width to the measured extent and leaves the height unchanged. Static blocks
     * run in textual order, so this runs right after the field is set.
     */
    static
    {
        LARGE_TEXT_EXTENT.expand(1, 0);
    }

    /**
     * Static reference for measurements of text that may use up most of a marker's width.
     */
    public static final Dimension WIDE_TEXT_EXTENT = FigureUtilities
            .getTextExtents("WWWWW\nW", createFont(16));
    /**
     * Same one-unit width allowance as for LARGE_TEXT_EXTENT.
     */
    static
    {
        WIDE_TEXT_EXTENT.expand(1, 0);
    }

    /**
     * Minimum on-screen size, in pixels after scaling, of each marker side.
     */
    private static final int MIN_SIZE = 20;

    /**
     * Shared cursors, created once when the class loads and reused for every marker.
     */
    private static final Cursor MOVE_CURSOR = CursorFactory.createCursor(5);
    private static final Cursor DIAGONAL_RESIZE_CURSOR = CursorFactory.createCursor(17);
    private static final Cursor VERTICAL_RESIZE_CURSOR = CursorFactory.createCursor(14);

    /**
     * Hide constructor.
     */
    private MarkerUtils()
    {
        // hide constructor
    }

    /**
     * Resizes the given <code>region</code> so that it projects into a scaled rectangle of no less than {@value #MIN_SIZE} units.
     * <p>
     * Specifically, this means that <code>getScaledBounds(scale, region)</code>, the function that determines the actual
     * size of some given <code>region</code>, will never return regions that are smaller than {@value #MIN_SIZE} units,
     * and that the returned regions will be appropriately padded to compensate for the given <code>scale</code>.
     * </p>
     * @param scale
     *            - the current scale of this marker. Must be greater than 0, although this parameter is not validated.
     * @param region
     *            - a pre-defined bounding region of the marker.
     */
    public static void enlargeToMinimum(float scale, Rectangle region)
    {
        // Works on a size copy and writes it back, so only width and height change and the origin
        // stays put.
        Dimension size = region.getSize();
        enlargeToMinimum(scale, size);
        region.setSize(size);
    }

    /**
     * Resizes the given <code>size</code> so that, when scaled to <code>scale</code> appropriately, each of its dimensions will be no
     * less than {@value #MIN_SIZE}.
     * @param scale
     *            - the scale of the zoomed content. Must be greater than 0, although this parameter is not validated.
     * @param size
     *            - object to enlarge.
     */
    public static void enlargeToMinimum(float scale, Dimension size)
    {
        // Example: scale 0.5 and width 30 give 15 on screen. That is 5 pixels short, so the width
        // grows by round(5 / 0.5) = 10 to 40, which shows as 20.
        double w = size.width * scale;
        double h = size.height * scale;

        if (w < MIN_SIZE)
        {
            // Math.round yields a long, and the compound assignment narrows it back to int. Only a
            // side below the minimum grows.
            size.width += Math.round((MIN_SIZE - w) / scale);
        }
        if (h < MIN_SIZE)
        {
            size.height += Math.round((MIN_SIZE - h) / scale);
        }
    }

    /**
     * Determines the bounds of the <code>annotation</code>'s hit area in the zoomed content.
     * @param scale
     *            - the current scale of the target content.
     * @param annotation
     *            - some marker annotation.
     * @return the affected area of the annotation, expanded by half the size of the scaled handle icon.
     */
    public static Rectangle getHandleBounds(float scale, TextAnnotation annotation)
    {
        Rectangle scaledBounds = getScaledBounds(scale, annotation);
        // The icon size is divided by the scale, so at scale 2 a 16-pixel icon becomes 8 units and
        // each side grows by 4.
        Rectangle scaledIconBounds = ICON_BOUNDS.getCopy().scale(1 / scale);
        return scaledBounds.expand(scaledIconBounds.width / 2, scaledIconBounds.height / 2);
    }

    /**
     * Determines the total bounds of the marker when it appears on some zoomed content.
     * @param scale
     *            - the current scale of the zoomed content.
     * @param annotation
     *            - the annotation to measure.
     * @return the bounds of the given annotation, enlarged to the minimum size.
     */
    public static Rectangle getScaledBounds(float scale, TextAnnotation annotation)
    {
        Rectangle bounds = annotation.getBounds();
        // Enlarges the rectangle returned by getBounds in place and returns that same object.
        enlargeToMinimum(scale, bounds);
        return bounds;
    }

    /**
     * Returns the bounds of this annotation's text display area.
     * @param annotation
     *            - the annotation to measure.
     * @return the bounds of the text display-area for the annotation of interest. The bounds are those of the area where
     * text contents <b>may</b> appear; the bounds may be larger than those of the text needed to get a rendering of the
     * given annotation.
     */
    public static Rectangle getInnerBounds(TextAnnotation annotation)
    {
        // Shrinks 8 units at left and right and 5 at top and bottom, so a 100 by 50 box yields 84
        // by 40, offset by (8, 5).
        return annotation.getBounds().shrink(HORIZONTAL_PADDING, 5);
    }

    /**
     * Determines the bounds of the text encompassed within the given <code>annotation</code>.
     * @param annotation
     *            - a text annotation encompassing some text formatted in a wrapping text layout.
     * @return the inner bounds of the annotation, clamped to the measured size of its text contents.
     */
    public static Rectangle getClampedTextBounds(TextAnnotation annotation)
    {
        Rectangle bounds = getInnerBounds(annotation);
        Dimension textExtent = measureTextSize(annotation);

        // Clamps only the size. The origin stays at the inner bounds' top-left.
        bounds.width = Math.min(bounds.width, textExtent.width);
        bounds.height = Math.min(bounds.height, textExtent.height);
        return bounds;
    }

    /**
     * Determines the bounds of an overflow marker used to indicate that a note has spilled outside the inner bounds
     * of the marker.
     * @param scale
     *            - the current scaling applied in the target scaling context.
     * @param annotation
     *            - the annotation for which an overflow marker is to be drawn.
     * @return the bounds where the overflow marker may be drawn for the annotation; the return value may be
     * <code>null</code> if the marker does not contain overflow text or is too narrow for the overflow marker.
     */
    public static Rectangle getOverflowMarkerBounds(float scale, TextAnnotation annotation)
    {
        Rectangle innerBounds = getInnerBounds(annotation);
        // measure the text with the annotation's font and text but inner bounds only
        Dimension textExtent = measureTextSize(annotation);

        // Returns null when the wrapped text fits both ways, so callers draw no indicator.
        if (innerBounds.width >= textExtent.width && innerBounds.height >= textExtent.height)
        {
            // content fits in the marker
            return null;
        }

        Rectangle scaledIconBounds = ICON_BOUNDS.getCopy().scale(1 / scale);
        Rectangle markerBounds = OVERFLOW_MARKER_BOUNDS.getCopy().scale(1 / scale);
        Rectangle scaledBounds = getScaledBounds(scale, annotation);
        // Width left after reserving one handle icon. The marker is placed only if it fits in that
        // space.
        int extraFullRightSpace = scaledBounds.width - scaledIconBounds.width;

        if (extraFullRightSpace < markerBounds.width)
        {
            // too tight
            return null;
        }

        // horizontally centered on the bottom edge
        scaledBounds.y = scaledBounds.bottom() - markerBounds.height / 2;
        // Centres horizontally: x 10, width 100 and marker width 20 give x 50. The y above puts
        // the marker's middle on the bottom edge.
        scaledBounds.x = scaledBounds.x + scaledBounds.width / 2 - markerBounds.width / 2;
        scaledBounds.height = markerBounds.height;
        scaledBounds.width = markerBounds.width;
        return scaledBounds;
    }

    /**
     * Computes the minimum dimensions needed to accommodate the text within the <code>annotation</code> if wrapped
     * in the largest area allowed.
     * @param annotation
     *            - a text annotation with some text.
     * @return the smallest dimensions that will fit the <code>annotation</code>'s text.
     */
    public static Dimension measureTextSize(TextAnnotation annotation)
    {
        Rectangle targetBounds = MarkerUtils.getInnerBounds(annotation);

        // The layout holds native resources, so it is disposed right after measuring.
        TextLayout layout = new TextLayout(Display.getDefault());
        layout.setFont(getFontFor(annotation));
        layout.setText(annotation.getText());
        // Wraps at the inner width, so long text grows in height rather than width.
        layout.setWidth(targetBounds.width);

        Dimension measured = measureLayout(layout);
        layout.dispose();

        return measured;
    }

    /**
     * Determines how much space is needed to show the text contents of the given <code>layout</code> if it
     * were to be rendered in the defined space.
     * @param layout
     *            - some text.
     * @return the smallest dimensions to accommodate the <code>layout</code>'s text.
     */
    public static Dimension measureLayout(TextLayout layout)
    {
        Dimension size = new Dimension();
        int width = 0;

        // Width is the widest laid-out line. With no lines it stays 0.
        for (int i = 0; i < layout.getLineCount(); i++)
        {
            width = Math.max(layout.getLineBounds(i).width, width);
        }
        size.width = width;
        size.height = layout.getBounds().height;
        return size;
    }

    /**
     * Determines the font to use when drawing the annotation's text contents.
     * @param annotation
     *            - a marker annotation.
     * @return the font to use for the annotation's text.
     */
    public static Font getFontFor(TextAnnotation annotation)
    {
        // A missing font size falls back to 16, the same size used for the static text extents.
        return createFont(annotation.getFontSize() == null ? 16 : annotation.getFontSize().intValue());
    }

    /**
     * Creates an Arial font denoting text with no font styling.
     * @param fontSize
     *            - the desired size.
     * @return an Arial font of the given size with no styling.
     */
    public static Font createFont(final int fontSize)
    {
        return SwtUiUtils.createFont(fontSize, FONT_NAME, SWT.NONE, false, false);
    }

    /**
     * Determines which part of the marker lies at the point <code>(x, y)</code> in the marker layer's
     * coordinate system, after taking scaling into account.
     * @param scale
     *            - a scaling factor.
     * @param annotation
     *            - the annotation which is to be checked.
     * @param x
     *            - the horizontal component of the point.
     * @param y
     *            - the vertical component of the point.
     * @return the {@link PositionConstants} corner of the handle that was hit, {@link PositionConstants#CENTER} if the
     * point lies elsewhere within the marker, or {@link PositionConstants#NONE} if the marker was missed.
     * @throws IllegalArgumentException
     *             if the given annotation is <code>null</code>.
     */
    public static int getHitRegion(float scale, TextAnnotation annotation, int x, int y)
    {
        if (annotation == null)
        {
            throw new IllegalArgumentException("Annotation must not be null. Cannot get marker position of null annotations.");
        }

        Rectangle bounds = getHandleBounds(scale, annotation);
        // Hotspots are icon-sized squares at each corner of the handle bounds. Those bounds were
        // grown by half an icon, so each square centres on a marker corner.
        Rectangle scaledIconBounds = ICON_BOUNDS.getCopy().scale(1 / scale);
        Rectangle cornerHotspot = bounds.getCopy();
        cornerHotspot.width = scaledIconBounds.width;
        cornerHotspot.height = scaledIconBounds.height;
        // Corners are tested clockwise from the top-left and the first hit wins. This order
        // matters when a small marker makes them overlap.
        if (cornerHotspot.contains(x, y))
        {
            return PositionConstants.NORTH_WEST;
        }
        cornerHotspot.x = (bounds.x + bounds.width) - scaledIconBounds.width;
        if (cornerHotspot.contains(x, y))
        {
            return PositionConstants.NORTH_EAST;
        }
        cornerHotspot.y = (bounds.y + bounds.height) - scaledIconBounds.height;
        if (cornerHotspot.contains(x, y))
        {
            return PositionConstants.SOUTH_EAST;
        }
        cornerHotspot.x = bounds.x;
        if (cornerHotspot.contains(x, y))
        {
            return PositionConstants.SOUTH_WEST;
        }
        // Anywhere else inside the handle bounds, including the half-icon margin, counts as the
        // body.
        if (bounds.contains(x, y))
        {
            return PositionConstants.CENTER;
        }
        return PositionConstants.NONE;
    }

    /**
     * Constrains the given <code>bounds</code> to the area of the given <code>page</code>.
     * @param page
     *            - the displayed page, or <code>null</code> if the bounds are not to be constrained.
     * @param bounds
     *            - some bounds to constrain.
     * @return the bounds of a rectangle moved to fit within the <code>page</code>.
     */
    public static Rectangle constrainToBounds(Page page, Rectangle bounds)
    {
        int left = bounds.x;
        int top = bounds.y;
        int width = bounds.width;
        int height = bounds.height;

        // A null page returns an unchanged copy of the bounds.
        if (page != null)
        {
            Rectangle targetPageBounds = new Rectangle(0, 0, page.getRenderedWidth(), page.getRenderedHeight());

            if (left < targetPageBounds.x)
            {
                left = targetPageBounds.x;
            }
            if (top < targetPageBounds.y)
            {
                top = targetPageBounds.y;
            }
            // Right and bottom are checked after left and top, so a box wider or taller than the
            // page ends up with a negative origin. Example: page width 600, x 550 and width 100
            // give x 500.
            if ((left + width) > targetPageBounds.right())
            {
                left = targetPageBounds.right() - width;
            }
            if ((top + height) > targetPageBounds.bottom())
            {
                top = targetPageBounds.bottom() - height;
            }
        }
        return new Rectangle(left, top, width, height);
    }

    /**
     * Sorts the given list using {@link #TIME_ORDER}.
     * @param annotations
     *            - the annotations to compare and sort.
     */
    public static void sortAnnotations(List<TextAnnotation> annotations)
    {
        // Sorts in place, with the most recently focused annotations first.
        Collections.sort(annotations, TIME_ORDER);
    }

    /**
     * Identifies the cursor that should be active when the mouse hovers over the
     * annotation.
     * @param annotation
     *            - the annotation under the mouse.
     * @param point
     *            - the coordinates where the mouse currently is
     * @param scale
     *            - the scale currently applied on pages
     * @param mouseDown
     *            - whether the resize cursors may be shown.
     * @return the cursor to activate for this annotation
     * at this point, or <code>null</code> if the annotation was not hit.
     */
    public static org.eclipse.swt.graphics.Cursor getCursorFor(TextAnnotation annotation, Point point, Float scale,
            boolean mouseDown)
    {
        // scale is unboxed here, so a null scale throws NullPointerException. A null annotation
        // throws IllegalArgumentException.
        int hitRegion = getHitRegion(scale, annotation, point.x, point.y);

        // Without the button down, any hit shows the move cursor and corners are not told apart.
        if (!mouseDown)
        {
            return hitRegion == PositionConstants.NONE ? null : MOVE_CURSOR;
        }
        switch (hitRegion)
        {
            case PositionConstants.CENTER:
                return MOVE_CURSOR;
            case PositionConstants.NORTH_WEST:
            case PositionConstants.SOUTH_EAST:
                return DIAGONAL_RESIZE_CURSOR;
            case PositionConstants.SOUTH_WEST:
            case PositionConstants.NORTH_EAST:
                return VERTICAL_RESIZE_CURSOR;
            default:
                return null;
        }
    }
}
