/*
 * Static helpers for sticky-note markers: hit-testing a marker image centred on a point,
 * converting points to and from the "{x, y}" text form, and placing or removing a note relative to
 * its highlight. The hit tests all end in the same centred-rectangle check and differ only in how
 * they get the scaled size: from the current viewer's zoom, from a StateImages normal image, or by
 * scaling an SWT Image.
 */
package com.tortaro.anywherepad.b.annotation;

import com.tortaro.anywherepad.ui.annotation.render.DaoFactory;
import com.tortaro.anywherepad.ui.annotation.ScaledImage;
import com.tortaro.anywherepad.ui.annotation.StateImages;
import com.tortaro.anywherepad.ui.postit.layout.GeometryUtils;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.pad.page.index.Page;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostItGeometry {

    private static final Logger logger = LoggerFactory.getLogger(PostItGeometry.class);

    private PostItGeometry() {
    }

    public static boolean isWithin(final Point imageLocation, final Point mouseLocation) {
        return isWithin(imageLocation, mouseLocation, GeometryUtils.SINGLE, SwtUtils.getCurrentViewer().getViewerData()
                .getZoom());
    }

    public static boolean isWithin(final Point imageLocation, final Point mouseLocation, final StateImages stateImages, final float zoom) {
        return isWithin(imageLocation, mouseLocation, stateImages.getNormalImage(), zoom);
    }

    public static boolean isWithin(final Point imageLocation, final Point mouseLocation, final ScaledImage normalImage, final float zoom) {
        final Rectangle drawBounds = normalImage.scaledDrawBounds(zoom);
        final int width = drawBounds.width;
        final int height = drawBounds.height;
        // The image is centred on imageLocation, so its top-left corner lies half a width and half
        // a height back, with the half rounded down. For a 21-by-10 image at {100, 50}: x = 100 -
        // 10 = 90, y = 50 - 5 = 45.
        final int x = imageLocation.x - width / 2;
        final int y = imageLocation.y - height / 2;
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Checking if %s is within the %d-by-%d Image at %s ({%d, %d} shifted).", mouseLocation, width, height, imageLocation, x, y));
        }
        // Both edges count as inside: in the example, mouse x from 90 to 111 and y from 45 to 55
        // hit, while {112, 50} misses.
        return x <= mouseLocation.x && mouseLocation.x <= x + width && y <= mouseLocation.y && mouseLocation.y <= y + height;
    }

    @Deprecated
    public static boolean isWithin(final Point imageLocation, final Point mouseLocation, final Image image, final float zoom) {

        // The scaled copy is an SWT resource and is disposed below; the bounds are read from the
        // scaled copy first.
        final Image postItImageScaled = ZoomScale.scaleImage(image, zoom);

        final int width = postItImageScaled.getBounds().width;
        final int height = postItImageScaled.getBounds().height;
        final int x = imageLocation.x - postItImageScaled.getBounds().width / 2;
        final int y = imageLocation.y - postItImageScaled.getBounds().height / 2;

        postItImageScaled.dispose();

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Checking if %s is within the %d-by-%d Image at %s ({%d, %d} shifted).", mouseLocation, width, height, imageLocation, x, y));
        }
        return x <= mouseLocation.x && mouseLocation.x <= x + width && y <= mouseLocation.y && mouseLocation.y <= y + height;
    }

    /**
     * Accepts only "{x, y}" with unsigned digits and one space after the comma, e.g. "{12, 340}"
     * gives (12, 340). Null, empty or any other text, including negative values, gives null; a
     * digit run too large for an int makes Integer.parseInt throw NumberFormatException.
     */
    public static Point parsePoint(final String pointSpec) {
        if (!StringUtils.isEmpty(pointSpec)) {
            final Matcher matcher = Pattern.compile("^\\{(\\d+), (\\d+)\\}$").matcher(pointSpec);
            if (matcher.matches()) {
                final int x = Integer.parseInt(matcher.group(1));
                final int y = Integer.parseInt(matcher.group(2));
                return new Point(x, y);
            }
        }

        return null;
    }

    /**
     * Writes the form parsePoint reads, so non-negative points round-trip; a minus sign is
     * rejected by parsePoint. Null gives the empty string, which parsePoint turns back into null.
     */
    public static String formatPoint(final Point point) {
        if (point == null) {
            return "";
        }

        return "{" + point.x + ", " + point.y + "}";
    }

    /**
     * Returns the margin of a post-it marker: 3 pixels plus half the width of
     * the marker image.
     */
    public static int getMargin() {

        return 3 + GeometryUtils.SINGLE.getImage(true, false).getTargetWidth() / 2;
    }

    /**
     * Places the note at the given x margin and at the vertical middle of its highlight, found by
     * the note's highlight id. A missing highlight raises a NullPointerException naming the
     * highlight id and the note's title.
     */
    public static Point locationFor(int margin, Page page, StickyNote annotation) {
        String highlightId = annotation.getHighlightId();

        HighlightAnnotation highlightAnnotation = (HighlightAnnotation) page.getContent().getFolderDao().findById(highlightId);

        if (null == highlightAnnotation) {
            throw new NullPointerException(String.format("Missing highlight %s for post it %s", highlightId, annotation.getTitle()));
        }
        return new Point(margin, highlightAnnotation.getMidY());
    }

    /**
     * The highlight is removed only when one is passed, so null is allowed for a note without one.
     */
    public static void removeFromViews(DaoFactory daoFactory, StickyNote annotation, HighlightAnnotation highlightAnnotation) {

        daoFactory.getPageDao().delete(annotation);
        if (null != highlightAnnotation) {
            daoFactory.getFolderDao().removeItem(highlightAnnotation);
        }
    }
}
