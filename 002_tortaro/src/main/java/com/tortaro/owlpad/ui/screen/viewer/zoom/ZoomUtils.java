package com.tortaro.owlpad.ui.screen.viewer.zoom;

import com.tortaro.anywherepad.AnywherePadControl;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.info.viewer.TransitionMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

/**
 * Class for conversion of points, rectangles, and size. It is tightly coupled with the zooming and scaling of
 * the page images in the shared white board.
 *
 */
public class ZoomUtils {
  /**
   * Static variable for the number of decimal places that a zoom scale has.
   */
  public static final int ZOOM_SCALE_NO_OF_DECIMAL_PLACES = 5;

  /**
   * Static rounding scale (150%) for the zoom scale. This is used in the conversion of zoom scale to the zoom level in
   * percentage and visa versa.
   */
  private static final float ZOOM_SCALE_ROUNDING_SCALE = 150f;

  /**
   * Truncates a decimal value to the specified number of decimal places.
   *
   * @param valueWithXDecimalPlaces
   *          the floating point value with x decimal places and above, to be
   *          converted to the specified number of decimal places
   * @param numberOfDecimalPlaces
   *          the number of decimal places to keep
   * @return floating point value with x number of decimal places
   */
  public static float convertToXDecimalPlaces(double valueWithXDecimalPlaces, int numberOfDecimalPlaces) {
    // Truncates toward zero rather than rounding: 1.234567 with 5 places gives 123456.7, cut to
    // 123456, then 1.23456. Negative values also move toward zero. Values whose scaled form passes
    // the int range saturate at the int limit.
    double roundingScale = Math.pow(10, numberOfDecimalPlaces);
    int valueXmultiplier = (int) (valueWithXDecimalPlaces * roundingScale);
    return (float) ((double) valueXmultiplier / roundingScale);
  }

  /**
   * Converts the desired length to zoom scale given the original length (i.e.
   * desiredLength / originalLength)
   *
   * @param desiredLength
   *          the desired length
   * @param originalLength
   *          the length of the original image
   * @return the zoom scale.
   */
  public static float convertToZoomScale(int desiredLength, int originalLength) {
    // A zero originalLength gives infinity or NaN here, and that is passed on to the truncation.
    double zoomScale = (double) desiredLength / (double) originalLength;
    return convertToZoomScale(zoomScale);
  }

  /**
   * Converts the zoom level in percent to zoom scale.
   *
   * @param valueInPercent
   *          the integer value of the zoom level in percent
   * @return the floating point zoom scale
   */
  public static float convertToZoomScale(int valueInPercent) {
    // The percent is measured against 150, not 100, so 150 gives scale 1.0 and 80 gives about
    // 0.5333.
    return valueInPercent / ZOOM_SCALE_ROUNDING_SCALE;
  }

  /**
   * Converts the zoom scale to the zoom level in percent
   *
   * @param zoomScale
   *          the floating point value of the zoom scale
   * @return the integer zoom level in percentage
   */
  public static int convertToValueInPercent(float zoomScale) {
    // Inverse of the percent-to-scale conversion, truncated toward zero: scale 1.0 gives 150, and
    // 0.53333 gives 79.9995, truncated to 79.
    return (int) (zoomScale * ZOOM_SCALE_ROUNDING_SCALE);
  }

  /**
   * Converts the zoom scale to the zoom level in percent, maximum 250%
   *
   * @param zoomScale
   *          the floating point value of the zoom scale
   * @return the string zoom level in percentage, appended with "%"
   */
  public static String convertToZoomLevel(float zoomScale) {
    int valueInPercent = convertToValueInPercent(zoomScale);

    // Only the upper bound is clamped here; a low scale passes through unchanged, such as 0.1
    // giving "15%".
    if (valueInPercent > OwlPadUIConst.MAX_ZOOM_LEVEL) {
      valueInPercent = OwlPadUIConst.MAX_ZOOM_LEVEL;
    }

    return Integer.toString(valueInPercent) + "%";
  }

  /**
   * Converts the double value floating point zoom scale to float value zoom
   * scale (i.e. 0.3245353 -> 0.32453), truncated to 5 decimal places
   * (ZOOM_SCALE_NO_OF_DECIMAL_PLACES = 5)
   *
   * @param doubleZoomScale
   *          the double floating point value of the zoom scale
   * @return the float floating point zoom scale truncated to 5 decimal places
   */
  public static float convertToZoomScale(double doubleZoomScale) {
    // Every double scale passes through here, so all derived zoom scales keep at most five decimal
    // places.
    return convertToXDecimalPlaces(doubleZoomScale, ZOOM_SCALE_NO_OF_DECIMAL_PLACES);
  }

  /**
   * Converts the zoom level in percent to zoom scale.
   *
   * @param zoom
   *          the string value of the zoom level in percent, appended with "%"
   * @return the floating point zoom scale
   */
  public static float convertToZoomScale(String zoom) {
    // The string must contain '%'; without it indexOf returns -1 and substring throws. A
    // non-numeric prefix makes Integer.valueOf throw NumberFormatException.
    int indexOfPercentSign = zoom.indexOf('%');

    // read in the scale value in percentage
    String sNumberPart = zoom.substring(0, indexOfPercentSign);

    // convert the String to an integer value
    int iNumberPart = Integer.valueOf(sNumberPart);

    return convertToZoomScale(iNumberPart);
  }

  /**
   * Zooms in or out one step. The tightly coupling of this method is too tight with the page model and status.
   *
   * @param data
   *          the viewer data to perform the zoom on
   * @param zoomIn
   *          true for zoom in, false for zoom out
   */
  public static void getNextZoomLevel(final ViewerData data, boolean zoomIn) {
    String newZoomLevel = null;
    // The page is captured before any zoom state changes, so it can be restored if the zoom update
    // moves the current page.
    final int getCurrentPage = data.getLocalPageNo();

    // get the current zoom level in percent (i.e. "80%", "250%")
    // keep the '% sign
    String zoomLevel = data.getZoomLevel();

    // get the index of the % sign
    int indexOfPercentSign = zoomLevel.indexOf('%');

    // read in the scale value in percentage
    String sNumberPart = zoomLevel.substring(0, indexOfPercentSign);

    // convert the String to an integer value
    int iNumberPart = Integer.valueOf(sNumberPart);

    // increment the zoom level to the next 10 increment
    if (zoomIn) {
      // if lower then next 10 increment, simply snap to next 10,
      // otherwise move to next 10 increment
      int finalZoom = 0;
      // Off-grid values are always snapped up to the next ten: 84 gives 90 and 85 gives 90.
      if (iNumberPart % 10 != 0) {
        // [(x / 10) + 1] * 10 gives the next multiple of ten above x
        finalZoom = ((iNumberPart / 10) + 1) * 10;
      } else {
        // Already on a multiple of ten, so step up a full ten: 80 gives 90.
        finalZoom = iNumberPart + 10;
      }

      // The upper cap of 250 matches the cap in convertToZoomLevel.
      newZoomLevel = String.valueOf(
          // at most 250
          Math.min(finalZoom, OwlPadUIConst.MAX_ZOOM_LEVEL)) + "%";
    }
    // decrement the zoom level to the next 10 decrement
    else {
      // if lower then next 10 decrement, simply snap to next 10,
      // otherwise move to next 10 increment
      int finalZoom = 0;
      // Integer division truncates toward zero, so 86 gives 81/10*10 = 80, and 84 gives 79/10*10 =
      // 70, a jump of 14.
      if (iNumberPart % 10 != 0) {
        finalZoom = ((iNumberPart - 5) / 10) * 10;
      } else {
        // On a multiple of ten, step down a full ten: 90 gives 80.
        finalZoom = iNumberPart - 10;
      }

      // The lower bound of 80 means repeated zoom-out stops at 80%, which is scale 80/150, about
      // 0.533.
      newZoomLevel = String.valueOf(
          // at least 80
          Math.max(finalZoom, OwlPadUIConst.MIN_ZOOM_LEVEL)) + "%";
    }

    // Both fit flags are cleared before the change check, so a step that leaves the zoom unchanged
    // still ends any fit-page or fit-width mode.
    final float newZoomScale = ZoomUtils.convertToZoomScale(newZoomLevel);
    // update the zoom information in the page model and page status
    data.setFitWidth(false);
    data.setFitPage(false);
    // The strings are compared by reference, and newZoomLevel is always a new String, so that half
    // is true unless the same object is held. In practice the update is skipped only when the
    // float scale is unchanged.
    boolean zoomLevelChanged = data.getZoomLevel() != newZoomLevel
        && data.getZoomScale() != newZoomScale;

    if (zoomLevelChanged) {
      data.setZoomLevel(newZoomLevel);
      data.setZoomScale(newZoomScale);

      // fix page jump to zoom -> jump to different page fix
      if (data.getLocalPageNo() != getCurrentPage) {
        data.setLocalPageNo(getCurrentPage);
      }

      // scroll to the current page's center position
      // get main viewer visible rect
      Rectangle viewerRect = data.getMainViewerInfo().getViewerVisibleRect();

      // Get page boundary rect.
      Rectangle pageRect = data.getPageInfo(getCurrentPage).getMainBounds();

      // set new viewer's scroll position
      viewerRect.x = (int) (pageRect.x - (viewerRect.getWidth() / 2 - pageRect.getWidth() / 2));

      // Centre vertically only when the whole page fits in the viewport. Otherwise align to the
      // page top so the start of the page is shown.
      if (viewerRect.height > pageRect.height) {
        viewerRect.y = (int) (pageRect.y - (viewerRect.getHeight() / 2 - pageRect.getHeight() / 2));
      } else {
        viewerRect.y = pageRect.y;
      }

      // viewerRect is changed in place, so the object returned by getViewerVisibleRect is the one
      // handed back as the scroll target.
      data.getMainViewerInfo().setViewerScrollToRect(viewerRect);
    }

    // fix page jump to zoom -> jump to different page fix
    if (data.getLocalPageNo() != getCurrentPage) {
      data.setLocalPageNo(getCurrentPage);
    }
  }

  /**
   * Does the fit page on the current page of the specified viewer data
   *
   * @param data
   *          the viewer data to perform the fit page on
   */
  public static void doFitPage(ViewerData data) {
    final int pageNo = data.getLocalPageNo();
    PageInfo pageInfo = data.getPageInfo(pageNo);
    // The zoom label is derived from this scale. It is capped at 250% while the scale itself is
    // not capped.
    float zoomScale = (pageInfo.getFitPageZoomScale());

    // get the new zoom level string
    final String zoomLevel = ZoomUtils.convertToZoomLevel(zoomScale);

    // update the zoom information in the page model and page status
    data.setFitWidth(false);
    data.setFitPage(true);

    // The zoom setters run inside the DOING_FIT_PAGE mode so code reacting to them can tell a fit
    // action from a manual zoom. Keep them between the two setTransitionMode calls.
    data.setTransitionMode(TransitionMode.DOING_FIT_PAGE);

    data.setZoomLevel(zoomLevel);
    data.setZoomScale(zoomScale);

    data.setTransitionMode(TransitionMode.NOT_IN_TRANSITION);

    // set the page again after all pending events so the intended page stays current
    AnywherePadControl.callAfterAllEvents(new Runnable() {
      // The page number is final so it can be used inside this Runnable, which runs later.
      @Override
      public void run() {
        data.setLocalPageNo(pageNo);
      }
    });
  }

  /**
   * Fit the page width for the specified viewer data
   *
   * @param data The viewer data to perform the fit width on
   */
  public static void doFitWidth(ViewerData data) {
    // get the zoom scale needed to fit the width in one step
    final float zoomLevelToFitWidth = data.getFitWidthZoomScale();

    final int pageNo = data.getLocalPageNo();

    // update the status and model for the fit width action
    data.setFitPage(false);
    data.setFitWidth(true);

    // The zoom setters run inside DOING_FIT_WIDTH for the same reason as in doFitPage. Keep them
    // between the two mode changes.
    data.setTransitionMode(TransitionMode.DOING_FIT_WIDTH);

    // The level string is capped at 250% while the scale stored next is not, so the two can
    // disagree for wide fits.
    data.setZoomLevel(convertToZoomLevel(zoomLevelToFitWidth));
    data.setZoomScale(zoomLevelToFitWidth);

    data.setTransitionMode(TransitionMode.NOT_IN_TRANSITION);

    // set the page again after all pending events so the intended page stays current
    AnywherePadControl.callAfterAllEvents(new Runnable() {
      @Override
      public void run() {
        data.setLocalPageNo(pageNo);
      }
    });
  }

  /**
   * Converts the specified screen point to document point, given the
   * specified scale.
   *
   * @param screenPoint
   *          the screen point to be converted to document point
   * @param scale
   *          the scale of this conversion
   * @return document point
   */
  public static Point convertToDocumentPoint(Point screenPoint, float scale) {
    // A scale of 0 gives infinity, and the int cast then saturates to the int limits.
    double documentXOffset = screenPoint.x / scale;
    double documentYOffset = screenPoint.y / scale;

    // Casting truncates toward zero, so negative coordinates round up: at scale 2, -3 gives -1.5,
    // then -1.
    int realX = (int) documentXOffset;
    int realY = (int) documentYOffset;

    return new Point(realX, realY);
  }

  /**
   * Converts the specified document point to screen point, given the
   * specified scale.
   *
   * @param documentPoint
   *          the document point to be converted to screen point
   * @param scale
   *          the scale of this conversion
   * @return the screen point
   */
  public static Point convertToScreenPoint(Point documentPoint, float scale) {
    // Truncates, so a screen point can be up to one pixel short. Converting back with
    // convertToDocumentPoint need not return the original point.
    double zoomedDocumentX = documentPoint.x * scale;
    double zoomedDocumentY = documentPoint.y * scale;

    return new Point((int) zoomedDocumentX, (int) zoomedDocumentY);
  }

  /**
   * Converts the specified document point to screen point, given the
   * specified scale.
   *
   * @param documentPoint
   *          the document point to be converted to screen point
   * @param scale
   *          the scale of this conversion
   * @return the screen point
   */
  public static Point convertToScreenPoint(Point2D documentPoint, float scale) {
    double zoomedDocumentX = documentPoint.getX() * scale;
    double zoomedDocumentY = documentPoint.getY() * scale;

    return new Point((int) zoomedDocumentX, (int) zoomedDocumentY);
  }

  /**
   * Converts the specified document point to screen point, given the
   * specified scale.
   *
   * @param documentPoint
   *          the document point to be converted to screen point
   * @param scale
   *          the scale of this conversion
   * @return the screen point
   */
  public static Point2D convertToScreenPoint2D(Point2D documentPoint, float scale) {
    double zoomedDocumentX = documentPoint.getX() * scale;
    double zoomedDocumentY = documentPoint.getY() * scale;

    return new Point2D.Double(zoomedDocumentX, zoomedDocumentY);
  }

  /**
   * Converts the specified screen rectangle to document rectangle,
   * given the specified scale.
   *
   * @param x
   *          the x position of the rectangle in screen coordinates
   * @param y
   *          the y position of the rectangle in screen coordinates
   * @param width
   *          the width of the rectangle in screen coordinates
   * @param height
   *          the height of the rectangle in screen coordinates
   * @param scale
   *          the scale of this conversion
   * @return the document rectangle
   */
  public static Rectangle convertToDocumentRect(int x, int y,
      int width, int height,
      float scale) {
    // Position and size are truncated separately, so the document rectangle's right edge can
    // differ by a unit from converting the far corner.
    Point documentPt = ZoomUtils.convertToDocumentPoint(new Point(x, y), scale);
    int documentWidth = ZoomUtils.scaleToDocumentValue(width, scale);
    int documentHeight = ZoomUtils.scaleToDocumentValue(height, scale);

    return new Rectangle(
        documentPt,
        new Dimension(documentWidth, documentHeight));
  }

  /**
   * Converts the specified screen rectangle to document rectangle,
   * given the specified scale.
   *
   * @param screenRect
   *          the screen rectangle
   * @param scale
   *          the scale of this conversion
   * @return the document rectangle
   */
  public static Rectangle convertToDocumentRect(Rectangle screenRect,
      float scale) {
    return convertToDocumentRect(screenRect.x, screenRect.y,
        screenRect.width, screenRect.height,
        scale);
  }

  /**
   * Converts the specified document rectangle to screen rectangle,
   * given the specified scale.
   *
   * @param x
   *          the x position of the rectangle in document coordinates
   * @param y
   *          the y position of the rectangle in document coordinates
   * @param width
   *          the width of the rectangle in document coordinates
   * @param height
   *          the height of the rectangle in document coordinates
   * @param scale
   *          the scale of this conversion
   * @return the screen rectangle
   */
  public static Rectangle convertToScreenRect(int x, int y,
      int width, int height,
      float scale) {
    // Position and size are each truncated, so adjacent rectangles may leave one-pixel gaps or
    // overlaps on screen.
    Point screenPt = ZoomUtils.convertToScreenPoint(new Point(x, y), scale);
    int screenWidth = ZoomUtils.scaleToScreenValue(width, scale);
    int screenHeight = ZoomUtils.scaleToScreenValue(height, scale);

    return new Rectangle(
        screenPt,
        new Dimension(screenWidth, screenHeight));
  }

  /**
   * Converts the specified document size to screen size,
   * given the specified scale.
   *
   * @param size
   *          the dimension of the size in document coordinates
   * @param scale
   *          the scale
   *
   * @return the screen size
   */
  public static Dimension convertToScreenSize(Dimension size, float scale) {
    return convertToScreenSize(
        size.width,
        size.height,
        scale);
  }

  /**
   * Converts the specified document size to screen size,
   * given the specified scale.
   *
   * @param width
   *          the width of the size in document coordinates
   * @param height
   *          the height of the size in document coordinates
   * @param scale
   *          the scale
   *
   * @return the screen size
   */
  public static Dimension convertToScreenSize(int width, int height,
      float scale) {
    int scaledWidth = ZoomUtils.scaleToScreenValue(width, scale);
    int scaledHeight = ZoomUtils.scaleToScreenValue(height, scale);

    return new Dimension(scaledWidth, scaledHeight);
  }

  /**
   * Converts the specified document rectangle to screen rectangle,
   * given the specified scale.
   *
   * @param documentRect
   *          the document rectangle to be converted to screen rectangle
   * @param scale
   *          the scale of this conversion
   * @return the screen rectangle
   */
  public static Rectangle convertToScreenRect(Rectangle documentRect,
      float scale) {
    return convertToScreenRect(
        documentRect.x, documentRect.y,
        documentRect.width, documentRect.height,
        scale);
  }

  /**
   * Converts a quad curve point to screen QuadCurve2D instance given
   * the specified scale.
   *
   * @param documentCurve
   *          the document curve to be converted to screen curve
   * @param scale
   *          the conversion scale
   * @return the converted screen QuadCurve2D instance
   */
  public static QuadCurve2D convertToScreenQuadCurve(QuadCurve2D documentCurve,
      float scale) {
    // convert each points of the quad curve
    Point2D p1 = ZoomUtils.convertToScreenPoint2D(documentCurve.getP1(), scale);
    // The double Point2D form is used so curve control points keep their fractional screen
    // positions.
    Point2D cp = ZoomUtils.convertToScreenPoint2D(documentCurve.getCtrlPt(), scale);
    Point2D p2 = ZoomUtils.convertToScreenPoint2D(documentCurve.getP2(), scale);

    QuadCurve2D screenCurve = new QuadCurve2D.Double();
    screenCurve.setCurve(p1, cp, p2);

    return screenCurve;
  }

  /**
   * Converts a cubic curve point to screen CubicCurve2D instance given
   * the specified scale.
   *
   * @param documentCurve
   *          the document curve to be converted to screen curve
   * @param scale
   *          the conversion scale
   * @return the converted screen CubicCurve2D instance
   */
  public static CubicCurve2D convertToScreenCubicCurve(
      CubicCurve2D documentCurve, float scale) {
    // convert each points of the cubic curve
    Point2D p1 = ZoomUtils.convertToScreenPoint2D(documentCurve.getP1(), scale);
    Point2D cp1 = ZoomUtils.convertToScreenPoint2D(documentCurve.getCtrlP1(), scale);
    Point2D cp2 = ZoomUtils.convertToScreenPoint2D(documentCurve.getCtrlP2(), scale);
    Point2D p2 = ZoomUtils.convertToScreenPoint2D(documentCurve.getP2(), scale);

    CubicCurve2D screenCurve = new CubicCurve2D.Double();
    screenCurve.setCurve(p1, cp1, cp2, p2);

    return screenCurve;
  }

  /**
   * Converts a specified document ellipse to an Ellipse2D instance in
   * screen coordinates, with the specified scale
   *
   * @param documentEllipse
   *            the document ellipse to be converted to screen coordinates
   * @param scale
   *            the conversion scale
   * @return the converted ellipse in screen coordinates
   */
  public static Ellipse2D convertToScreenEllipse(
      Ellipse2D documentEllipse, float scale) {
    // Position and size are cut to whole document units before scaling, so fractional ellipse
    // bounds lose precision. The size is scaled as if it were a point, giving screen width and
    // height, not a corner.
    Point2D p1 = ZoomUtils.convertToScreenPoint(new Point((int) documentEllipse.getX(),
        (int) documentEllipse.getY()), scale);
    Point2D p2 = ZoomUtils.convertToScreenPoint(new Point((int) documentEllipse.getWidth(),
        (int) documentEllipse.getHeight()), scale);

    Ellipse2D screenEllipse = new Ellipse2D.Double();
    screenEllipse.setFrame(
        p1.getX(),
        p1.getY(),
        p2.getX(),
        p2.getY());

    return screenEllipse;
  }

  /**
   * Converts a path containing document points to a new path instance,
   * containing screen points, with the specified scale.
   *
   * @param documentPath
   *            the document path to be converted to screen coordinates
   * @param scale
   *            the conversion scale
   * @return the converted path in screen coordinates
   */
  public static Path2D convertToScreenPath(Path2D documentPath, float scale) {
    // The path is copied first, so the caller's path is never changed by the transform.
    Path2D screenPath = new Path2D.Double(documentPath);
    screenPath.transform(AffineTransform.getScaleInstance(scale, scale));

    return screenPath;
  }

  /**
   * Converts a specified screen value to document value, with the specified
   * scale.
   *
   * @param screenValue
   *            the screen value to be converted to document value
   * @param scale
   *            the conversion scale
   * @return the converted document value
   */
  public static int scaleToDocumentValue(int screenValue, float scale) {
    // A scale of 0 makes the division infinite, and the cast saturates to Integer.MAX_VALUE or
    // MIN_VALUE.
    return (int) (screenValue / scale);
  }

  /**
   * Converts a specified document value to screen value, with the specified
   * scale.
   *
   * @param documentValue
   *            the document value to be converted to screen value
   * @param scale
   *            the conversion scale
   * @return the converted screen value
   */
  public static int scaleToScreenValue(int documentValue, float scale) {
    // Truncated toward zero: 7 at scale 1.5 gives 10.5, cut to 10.
    return (int) (documentValue * scale);
  }

  /**
   * Converts a specified document value to screen value, with the specified
   * scale.
   *
   * @param documentValue
   *            the document value to be converted to screen value
   * @param scale
   *            the conversion scale
   * @return the converted screen value
   */
  public static float scaleToScreenValue(float documentValue, float scale) {
    // The float overload keeps the fraction, used for stroke widths where sub-pixel widths matter.
    return documentValue * scale;
  }

  /**
   * Private constructor; this class only has static methods.
   */
  private ZoomUtils() {
  }

  /**
   * Returns the best dimension that will fit the image, given the boundary
   *
   * @param imgSize
   *            the image's original dimension
   * @param boundary
   *            the available space where the image has to fit
   * @return the best dimension where the image has to fit inside the
   *         specified boundary, while keeping the aspect ratio
   */
  public static Dimension getScaledDimension(Dimension imgSize, Dimension boundary) {
    int originalWidth = imgSize.width;
    int originalHeight = imgSize.height;
    int boundWidth = boundary.width;
    int boundHeight = boundary.height;

    int newWidth = originalWidth;
    int newHeight = originalHeight;

    // first check if we need to scale width
    if (originalWidth > boundWidth) {
      // scale width to fit
      newWidth = boundWidth;
      // scale height to maintain aspect ratio
      newHeight = (newWidth * originalHeight) / originalWidth;
    }

    // then check if we need to scale even with the new height
    if (newHeight > boundHeight) {
      // scale height to fit instead
      newHeight = boundHeight;
      // scale width to maintain aspect ratio
      newWidth = (newHeight * originalWidth) / originalHeight;
    }

    return new Dimension(newWidth, newHeight);
  }
}
