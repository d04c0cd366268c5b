package com.tortaro.anywherepad.ui.graphics;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.zoom.ZoomMode;
import com.tortaro.annotation.state.TransitionState;
import com.tortaro.pad.page.index.Page;

import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class ZoomScale {

    /**
     * Tolerance used by isBelowMaxZoom and isAboveFitZoom, so float noise does not count as room
     * to zoom.
     */
    private static final float EPSILON = 0.00001f;

    public static final int DEFAULT_MAX_ZOOM_STEP = 5;

    /**
     * Scale 1.0 is shown as 150%, so 300% is scale 2.0.
     */
    private static final float BASE_ZOOM_PERCENT = 150f;

    public static final float MIN_SCALE_MARGIN = 5f;

    /** "%" */
    private static final String PERCENT_SIGN = "%";

    /** Small step of 5% used for zoom steps. */
    private static final float SMALL_STEP = 0.05f;

    private ZoomScale() {}

    //region conversion
    public static float roundScale(double scale, int sigfig) {
        double base = Math.pow(10, sigfig);
        // Truncates toward zero rather than rounding: 0.123456789 at 5 digits gives 0.12345. The
        // int cast caps the result at about 21474.83 for 5 digits.
        return (float) ((int) (scale * base) / base);
    }

    /**
     * Intended to be a float division. Both numerator and denominator must
     * be integers.
     */
    public static float scaleFromRatio(int numerator, int denominator) {
        // A zero denominator throws nothing. The cast in roundScale turns Infinity into 21474.836
        // and NaN into 0.
        return roundScale((double) numerator / (double) denominator);
    }

    /** The scale that fits size into available (available / size, as scaleFromRatio). */
    public static float fitScale(int available, int size) {
        return scaleFromRatio(available, size);
    }

    public static float percentToScale(int percent) {
        return (float) percent / BASE_ZOOM_PERCENT;
    }

    public static int scaleToPercent(float scale) {
        // Truncates: scale 0.999 gives 149.85, which becomes 149.
        return (int) (scale * BASE_ZOOM_PERCENT);
    }

    public static String percentText(float scale) {
        int percent = scaleToPercent(scale);
        // Only the displayed text is capped at 800%; the scale itself is unchanged.
        if(percent > 800) {
            percent=800;
        }
        return Integer.toString(percent) + PERCENT_SIGN;
    }

    public static float roundScale(double base) {
        return roundScale(base, 5);
    }

    public static float parseScale(String percentText) {
        int idx = percentText.indexOf('%');
        // Expects digits before a '%', as in "150%" giving 1.0. With no '%', substring throws;
        // non-numeric text throws NumberFormatException.
        int percent = Integer.valueOf(percentText.substring(0, idx));
        return percentToScale(percent);
    }
    //endregion conversion

    //region zoom

    public static void zoomStep(DocumentViewerData data, float step) {
        zoomStep(data, step, null, null);
    }

    /** Zooms in by one step (zoomStep +1). */
    public static void zoomIn(DocumentViewerData data) {
        zoomStep(data, 1);
    }

    /** Zooms out by one step (zoomStep -1). */
    public static void zoomOut(DocumentViewerData data) {
        zoomStep(data, -1);
    }

    /** Applies one zoom step (the zoom keys' step) to the document, as zoomStep does. */
    public static void applyStep(DocumentViewerData data, float step) {
        zoomStep(data, step);
    }

    /**
     * @param data
     *   Document viewer data currently in use
     * @param step
     *   Number of {@link #SMALL_STEP} steps this should zoom by.
     * @param oldViewportSize
     *   The size of the viewport before the wrapper was resized.
     *   May be null, in which case viewport position will not be adjusted.
     * @param oldViewportPos
     *   The position of the viewport before the wrapper was resized.
     *   May be null, in which case viewport position will not be adjusted.
     */
    public static void zoomStep(DocumentViewerData data, float step,
            Point oldViewportSize, Point oldViewportPos) {
        if (!canZoom(data)) {
            return;
        }

        // step counts 5% units: zoom 1.0 with step 2 gives 1.1.
        float newScale = data.getZoom() + (SMALL_STEP * step);
        zoomTo(data, newScale, oldViewportSize, oldViewportPos);
    }

    /**
     * @param vpPrevSize
     *          The viewport size immediately before zooming is done
     * @param vpPrevPos
     *          The viewport position immediately before zooming is done
     */
    public static void zoomTo(
                DocumentViewerData data,
                float newScale,
                Point vpPrevSize,
                Point vpPrevPos) {
        float oldScale = data.getZoom();
        Page page = data.getPageInfo(data.getCurrentPageIndex());

        // getRenderHeight is the fit-page zoom. A target at or below it switches to fit page
        // instead.
        if (page.getRenderHeight() >= newScale) {
            fitPage(data);
            return;
        }

        // Targets above the page's max render size are clamped to it.
        float maxZoom = page.getMaxRenderSize();
        if (maxZoom < newScale) {
            // max zoom
            newScale = maxZoom;
        }
        data.setZoomMode(ZoomMode.NORMAL);
        float newZoom = roundScale(newScale);
        data.setZoomLevel(newZoom);

        // The position is adjusted only when both the size and the position are given.
        if (vpPrevPos != null && vpPrevSize != null) {
            //set scroll position
            int scrollX = (int) ((newScale / oldScale) * vpPrevPos.x);
            int scrollY = (int) ((newScale / oldScale) * vpPrevPos.y);
            data.scrollBy(vpPrevSize, new Point(scrollX, scrollY));
        }
    }

    public static boolean canZoom(DocumentViewerData data) {
        if (!data.isZoomEnabled()) {
            return false;
        }
        // Zooming is allowed while there is room in either direction.
        return isBelowMaxZoom(data) || isAboveFitZoom(data);
    }

    /** Zooming in is possible: the zoom is below the page's maximum (isBelowMaxZoom). */
    public static boolean canZoomIn(DocumentViewerData data) {
        return isBelowMaxZoom(data);
    }

    /** Zooming out is possible: the zoom is above the fit zoom (isAboveFitZoom). */
    public static boolean canZoomOut(DocumentViewerData data) {
        return isAboveFitZoom(data);
    }

    public static boolean isBelowMaxZoom(DocumentViewerData data) {
        Page curPage = data.getCurrentPageInfo();
        float zoom = data.getZoom();
        float maxRenderSize = curPage.getMaxRenderSize();
        // A zoom within EPSILON of the max counts as already at the max.
        return zoom < maxRenderSize
                && !nearlyEqual(zoom, maxRenderSize, EPSILON);
    }

    public static boolean isAboveFitZoom(DocumentViewerData data) {
        Page page = data.getCurrentPageInfo();
        float zoom = data.getZoom();
        float fitSize = page.getRenderHeight();
        return zoom > fitSize && !nearlyEqual(zoom, fitSize, EPSILON);
    }

    /**
     * Checks whether two float zooms are nearly equal (within {@code eps}),
     * since float precision can leave numbers nearly but not exactly equal.
     */
    private static boolean nearlyEqual(float a, float b, float eps) {
        return Math.abs(a - b) < eps;
    }
    //endregion zoom

    //region fit page/width

    /** Fits the current page into the view (fitPage). */
    public static void fitToPage(DocumentViewerData data) {
        fitPage(data);
    }

    /** Fits the current page's width into the view (fitWidth). */
    public static void fitToWidth(DocumentViewerData data) {
        fitWidth(data);
    }

    public static void fitPage(DocumentViewerData data) {
        int index = data.getCurrentPageIndex();
        float fitSize = data.getPageInfo(index).getRenderHeight();
        data.setZoomMode(ZoomMode.FIT_PAGE);
        // setZoom runs while DOING_FIT_PAGE is set. The page index is read before the zoom change
        // and reapplied after it.
        data.setTransitionState(TransitionState.DOING_FIT_PAGE);
        data.setZoomLevel(fitSize);
        data.setTransitionState(TransitionState.NOT_IN_TRANSITION);
        data.setCurrentPage(index);
    }

    public static void fitWidth(DocumentViewerData data) {
        int index = data.getCurrentPageIndex();
        float fitSize = data.getPageInfo(index).getRenderWidth();
        data.setZoomMode(ZoomMode.FIT_WIDTH);
        // Same sequence as fitPage, using the render width and the FIT_WIDTH states.
        data.setTransitionState(TransitionState.DOING_FIT_WIDTH);
        data.setZoomLevel(fitSize);
        data.setTransitionState(TransitionState.NOT_IN_TRANSITION);
        data.setCurrentPage(index);
    }
    //endregion fit page/width

    // region Point & Rectangle scale

    public static Point unscalePoint(java.awt.Point p, float scale) {
        return unscalePoint(new Point(p.x, p.y), scale);
    }

    public static Point unscalePoint(Point p, float scale) {
        double x = p.x / scale;
        double y = p.y / scale;
        // Keeps fractions as a PrecisionPoint, whereas scalePoint truncates to int.
        return new PrecisionPoint(x, y);
    }

    public static Point scalePoint(org.eclipse.swt.graphics.Point p, float scale) {
        return scalePoint(new Point(p.x, p.y), scale);
    }

    public static Point scalePoint(java.awt.Point p, float scale) {
        return scalePoint(new Point(p.x, p.y), scale);
    }

    public static Point scalePoint(Point p, float scale) {
        double x = p.x * scale;
        double y = p.y * scale;
        // Truncates toward zero: (3, 3) at scale 1.5 gives (4, 4), and -4.5 gives -4.
        return new Point((int) x, (int) y);
    }

    public static Point scalePointToInt(Point2D p, float scale) {
        // using double for rounding
        double x = p.getX() * (double) scale;
        double y = p.getY() * (double) scale;
        return new Point((int) x, (int) y);
    }

    public static Point2D scalePoint2D(Point2D p, float scale) {
        // using double for rounding
        double x = p.getX() * (double) scale;
        double y = p.getY() * (double) scale;
        return new Point2D.Double(x, y);
    }

    public static Rectangle unscaleRect(
            int x, int y, int width, int height, float scale) {
        Point pos = unscalePoint(new Point(x, y), scale);
        int w = unscaleInt(width, scale);
        int h = unscaleInt(height, scale);
        return new Rectangle(pos, new Dimension(w, h));
    }

    public static Rectangle unscaleRect(Rectangle r, float scale) {
        return unscaleRect(r.x, r.y, r.width, r.height, scale);
    }

    public static Rectangle scaleRect(
            int x, int y, int width, int height, float scale) {
        Point pos = scalePoint(new Point(x, y), scale);
        // Width and height never drop below 1: width 1 at scale 0.5 gives 1, not 0.
        int w = scaleIntAtLeast(width, scale, 1);
        int h = scaleIntAtLeast(height, scale, 1);
        return new Rectangle(pos, new Dimension(w, h));
    }

    public static Rectangle scaleRect(java.awt.Rectangle r, float scale) {
        return scaleRect(r.x, r.y, r.width, r.height, scale);
    }

    public static Rectangle scaleRect(Rectangle r, float scale) {
        return scaleRect(r.x, r.y, r.width, r.height, scale);
    }

    /**
     * Scales the given bounds, in page units, by the scale the page content is drawn at, in place
     * (ViewerMouseHandler), and returns them.
     */
    public static Rectangle scaledBounds(Rectangle r, float contentScale) {
        return r.setBounds(scaleRect(r, contentScale));
    }

    public static QuadCurve2D scaleQuadCurve(QuadCurve2D curve, float scale) {
        Point2D p1 = scalePoint2D(curve.getP1(), scale);
        Point2D cp = scalePoint2D(curve.getCtrlPt(), scale);
        Point2D p2 = scalePoint2D(curve.getP2(), scale);

        QuadCurve2D scaled = new QuadCurve2D.Double();
        scaled.setCurve(p1, cp, p2);
        return scaled;
    }

    public static CubicCurve2D scaleCubicCurve(CubicCurve2D curve, float scale) {
        Point2D p1 = scalePoint2D(curve.getP1(), scale);
        Point2D cp1 = scalePoint2D(curve.getCtrlP1(), scale);
        Point2D cp2 = scalePoint2D(curve.getCtrlP2(), scale);
        Point2D p2 = scalePoint2D(curve.getP2(), scale);

        CubicCurve2D scaled = new CubicCurve2D.Double();
        scaled.setCurve(p1, cp1, cp2, p2);
        return scaled;
    }

    public static Ellipse2D scaleEllipse(Ellipse2D e, float scale) {
        // Frame values are truncated to int before scaling, so 2.6 at scale 2 gives 4, not 5.2.
        Point pos = scalePoint(new Point((int) e.getX(),
                                         (int) e.getY()), scale);
        Point size = scalePoint(new Point((int) e.getWidth(),
                                          (int) e.getHeight()), scale);
        Ellipse2D scaled = new Ellipse2D.Double();
        scaled.setFrame(pos.x, pos.y, size.x, size.y);
        return scaled;
    }

    public static Path2D scalePath(Path2D path, float scale) {
        // Works on a copy, so the given path is left unchanged.
        Path2D scaled = new Path2D.Double(path);
        AffineTransform app = AffineTransform.getScaleInstance(scale, scale);
        scaled.transform(app);

        return scaled;
    }

    /** The curve scaled by the factor (scaleCubicCurve). */
    public static CubicCurve2D scaleShape(CubicCurve2D curve, float scale) {
        return scaleCubicCurve(curve, scale);
    }

    /** The curve scaled by the factor (scaleQuadCurve). */
    public static QuadCurve2D scaleShape(QuadCurve2D curve, float scale) {
        return scaleQuadCurve(curve, scale);
    }

    /** The ellipse scaled by the factor (scaleEllipse). */
    public static Ellipse2D scaleShape(Ellipse2D e, float scale) {
        return scaleEllipse(e, scale);
    }

    /** A scaled copy of the path (scalePath). */
    public static Path2D scaleShape(Path2D path, float scale) {
        return scalePath(path, scale);
    }

    /** The point unscaled by the factor, keeping fractions (unscalePoint). */
    public static Point unscale(Point p, float scale) {
        return unscalePoint(p, scale);
    }

    /** A size (e.g. a font size) scaled by the factor (scaleInt). */
    public static int scaleSize(int size, float scale) {
        return scaleInt(size, scale);
    }

    /** A width and height scaled by the factor (scaleDimension). */
    public static Dimension scaleSize(int width, int height, float scale) {
        return scaleDimension(width, height, scale);
    }

    /** A length in page units scaled to device pixels (scaleInt). */
    public static int scaleToDevice(int i, float scale) {
        return scaleInt(i, scale);
    }

    /** A value (e.g. a line width) scaled by the factor (multiplyScale). */
    public static float scaleValue(float value, float scale) {
        return multiplyScale(value, scale);
    }
    // endregion

    //region getSize
    /**
     * The size scaled, keeping its aspect ratio, to the largest size that fits within max.
     */
    public static Dimension scaleToFit(Dimension size, Dimension max) {
        return scaleDimension(size, fitScale(size.width, size.height, max.width, max.height));
    }

    /**
     * The size (x by y) scaled, keeping its aspect ratio, to the largest size that fits within max.
     */
    public static org.eclipse.swt.graphics.Point scaleToFit(org.eclipse.swt.graphics.Point size,
            org.eclipse.swt.graphics.Point max) {
        float scale = fitScale(size.x, size.y, max.x, max.y);
        return new org.eclipse.swt.graphics.Point(scaleInt(size.x, scale), scaleInt(size.y, scale));
    }

    private static float fitScale(int width, int height, int maxWidth, int maxHeight) {
        return Math.min((float) maxWidth / width, (float) maxHeight / height);
    }

    public static Dimension scaleDimension(Dimension dim, float scale) {
        return scaleDimension(dim.width, dim.height, scale);
    }

    public static Dimension scaleDimension(int width, int height, float scale) {
        int newWidth = scaleInt(width, scale);
        int newHeight = scaleInt(height, scale);
        return new Dimension(newWidth, newHeight);
    }
    //endregion getSize

    /**
     * Unscale a single integer value using the given scale factor.
     */
    public static int unscaleInt(int i, float scale) {
        // A scale of 0 throws nothing: a nonzero i gives Integer.MAX_VALUE or MIN_VALUE, and 0
        // gives 0.
        return (int) (i / scale);
    }

    /**
     * Scale a single integer value using the given scale factor.
     */
    public static int scaleInt(int i, float scale) {
        return (int) (i * scale);
    }

    /**
     * Scale a single integer value using the given scale factor
     * but ensuring that it is never less than the given minimum value.
     */
    public static int scaleIntAtLeast(int i, float scale, int min) {
        return Math.max((int) (i * scale), min);
    }

    public static float multiplyScale(float scale1, float scale2) {
        return scale1 * scale2;
    }

    /**
     * Fits the given dimension to the given size keeping the aspect ratio
     * by downscaling it.
     */
    public static Dimension fitDimension(Dimension theDim, Dimension fitSize) {
        int width = theDim.width;
        int height = theDim.height;
        int fitWidth = fitSize.width;
        int fitHeight = fitSize.height;

        int scaledWidth = width;
        int scaledHeight = height;
        // Only shrinks, and multiplies before dividing to limit int rounding. 800x600 into 400x400
        // gives 400x300. Products above Integer.MAX_VALUE overflow.
        if (width > fitWidth) {
            scaledWidth = fitWidth;
            scaledHeight = scaledWidth * height / width;
        }
        if (scaledHeight > fitHeight) {
            scaledHeight = fitHeight;
            scaledWidth = scaledHeight * width / height;
        }
        return new Dimension(scaledWidth, scaledHeight);
    }

    public static Image scaleImage(Image image, float scale,
            boolean returnSameIfGreaterThanOriginal) {
        org.eclipse.swt.graphics.Rectangle bounds = image.getBounds();
        Dimension newDim = scaleDimension(bounds.width, bounds.height, scale);
        if (returnSameIfGreaterThanOriginal && (newDim.width > bounds.width
                    || newDim.height > bounds.height)) {
            // Both branches return a new Image that the caller must dispose. The input image is
            // left untouched.
            return new Image(Display.getDefault(), image.getImageData());
        }
        ImageData data = image.getImageData().scaledTo(newDim.width, newDim.height);
        return new Image(Display.getDefault(), data);
    }

    public static Image scaleImage(Image image, float scale) {
        return scaleImage(image, scale, true);
    }

    /** The image scaled by the factor (scaleImage). */
    public static Image scale(Image image, float scale) {
        return scaleImage(image, scale);
    }

    public static float fitToScreenScale(float screenW, float screenH) {
        // Scale that fits a 768 by 960 area into the screen: 1536x1920 gives 2.0.
        float wScale = screenW / 768;
        float hScale = screenH / 960;
        return Math.min(wScale, hScale);
    }

    /** The scale that fits a width x height into the target width x height, as fitRatio. */
    public static float computeScale(float width, float height, float targetWidth, float targetHeight) {
        return fitRatio(width, height, targetWidth, targetHeight);
    }

    public static float fitRatio(float img_w, float img_h, float w_to_fit_into, float h_to_fit_into) {
        // A zero image width or height gives Infinity for that ratio.
        float width_ratio = w_to_fit_into / img_w;
        float height_ratio = h_to_fit_into / img_h;
        return Math.min(width_ratio, height_ratio);
    }

    public static org.eclipse.swt.graphics.Point fitPoint(org.eclipse.swt.graphics.Point p, org.eclipse.swt.graphics.Point to_fit_size) {
        int w = p.x, h = p.y;

        // Avoids dividing by zero for an empty point.
        if (w == 0 || h == 0) {
            return new org.eclipse.swt.graphics.Point(0, 0);
        }

        double r_w = (double) to_fit_size.x / (double) w;
        double r_h = (double) to_fit_size.y / (double) h;
        double ratio = Math.min(r_w, r_h);
        // Keeps the aspect ratio and may enlarge as well as shrink: (200, 100) into (100, 100)
        // gives ratio 0.5 and (100, 50).
        return new  org.eclipse.swt.graphics.Point((int)(w * ratio), (int) (h * ratio));
    }


    // ---- Used by annotation/list/AnnotationListPanel.java
    /**
     * Applies the viewer's fit zoom mode (fit page / fit width) again to its current page, as
     * after a jump to another page whose size may differ; a free zoom stays as it is.
     */
    public static void update(DocumentViewerData data) {
        ZoomMode mode = data.getZoomStatus();
        if (mode != null && mode.isFitPage()) {
            fitPage(data);
        } else if (mode != null && mode.isFitWidth()) {
            fitWidth(data);
        }
    }


    // ---- Used by overlay/PageViewer.java, overlay/PinchZoomHandler.java, overlay/ClickHandler.java,
    // overlay/PageRefreshTask.java
    /**
     * The zoom of a number of 5% zoom steps from 100% (the counterpart of DocumentViewerData.getZoomStep);
     * origin is the viewer area's left edge, which does not change the zoom.
     */
    public static float computeZoomScale(int origin, int step) {
        return roundScale(1f + step * SMALL_STEP);
    }

    /**
     * Zooms to a scale keeping the point under the pointer (anchor, in viewport coordinates) where
     * it is; overlayPoint is the same point on the overlay (null when not over it).
     */
    public static void zoomAt(DocumentViewerData data, float scale, Point anchor, Point overlayPoint) {
        float oldZoom = data.getZoom();
        Point scroll = data.getScrollPosition();
        zoomTo(data, scale, null, null);
        if (anchor != null && oldZoom > 0) {
            float ratio = data.getZoom() / oldZoom;
            data.scrollBy(null, new Point((int) ((scroll.x + anchor.x) * ratio) - anchor.x,
                    (int) ((scroll.y + anchor.y) * ratio) - anchor.y));
        }
    }

    /** Ctrl + wheel: one 5% step in the wheel's direction around the pointer. */
    public static void zoomWithWheel(DocumentViewerData data, int count, Point anchor, Point overlayPoint) {
        if (count == 0 || !canZoom(data)) {
            return;
        }
        zoomAt(data, data.getZoom() + SMALL_STEP * Integer.signum(count), anchor, overlayPoint);
    }

    /**
     * Drops the laid-out pages of a layout so they are laid out again at the current zoom; its
     * documents stay open (clear() would close them and dispose their decoders).
     */
    public static void applyZoom(com.tortaro.anywherepad.ui.agenda.LayoutContext layoutContext) {
        if (layoutContext instanceof com.tortaro.anywherepad.ui.agenda.ElementCache) {
            ((com.tortaro.anywherepad.ui.agenda.ElementCache) layoutContext).clearCache();
        }
    }
}
