/*
 * Converts between screen coordinates and document coordinates for a zoomed viewer, and between
 * zoom scales, percentages and "NNN%" zoom-level strings. Going to the screen multiplies by the
 * scale and going to the document divides by it; both usually truncate to int. The rectangle, size
 * and curve helpers build on the point and single-value helpers, so they truncate in the same way.
 * Zoom levels are kept between 20% and 200% when stepping, and 200% is the cap when formatting.
 */
package com.tortaro.owlpad.ui.screen.viewer.zoom;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

public class ZoomUtils{


	/**
	 * Number of decimal places that convertToZoomScale(double) keeps when it truncates a computed
	 * scale.
	 */
	public static final int ZOOM_SCALE_NO_OF_DECIMAL_PLACES = 5;
	/**
	 * Factor that turns a scale into a whole percentage, for example 1.25 becomes 125.
	 */
	private static final float ZOOM_SCALE_ROUNDING_SCALE = 100;
	
	
	
		
		/**
		 * Convenience method to cut a number down to the given
		 * number of decimal places (truncating, not rounding).
		 * @param value the value as a double 
		 * @param noOfDecimals the number of decimal places to keep
		 * @return float the truncated value as a float
		 */

	    public static float convertToXDecimalPlaces(double value, int noOfDecimals) {
	        // The result truncates toward zero rather than rounding: 1.234567 with 5 places gives
	        // 123456.7, then 123456, then 1.23456, and -0.5 stays -0.5. The product must fit in an
	        // int, because the cast saturates outside that range.
	        double roundingScale = Math.pow(10.0, noOfDecimals);
	        int valueXmultiplier = (int) (value * roundingScale);
	        return (float) (valueXmultiplier / roundingScale);
	    }
	    
	    public static float convertToZoomScale(int desiredLength, int length){
	    	// Example: a desired length of 300 over a length of 200 gives 1.5. If length is 0 the
	    	// quotient is infinity or NaN, and the later int cast turns these into a saturated
	    	// value or 0.
	    	double zoomScale = (double)desiredLength / (double)length;
	    	return convertToZoomScale(zoomScale);
	    }
	    
	    public static float convertToZoomScale(int valueInPercent){
	    	return ((float)valueInPercent / 100f);
	    }
	    
	    public static int convertToValueInPercent(float zoomScale){
	    	// Truncates, so a scale of 1.255 becomes 125 and not 126.
	    	return (int)(zoomScale * ZOOM_SCALE_ROUNDING_SCALE);
	    }
	    
	    public static String convertToZoomLevel(float zoomScale){
	    	int valueInPercent = convertToValueInPercent(zoomScale);
	    	// Only the upper end is capped: 2.5 formats as "200%", while 0.1 still formats as
	    	// "10%".
	    	if(valueInPercent>200){
	    		valueInPercent = 200;
	    	}
	    	return new StringBuilder(Integer.toString(valueInPercent)).append("%").toString();
	    }
	    
	    public static float convertToZoomScale(double zoomScale){
	    	return convertToXDecimalPlaces(zoomScale, ZOOM_SCALE_NO_OF_DECIMAL_PLACES);
	    }
	    
	    
	    public static float convertToZoomScale(String zoomLevel){
	    	// Parses the digits before the first '%', so "150%" gives 1.5. Text without '%' makes
	    	// substring throw, and text that is not a number makes Integer.valueOf throw.
	    	int indexOfPercentSign = zoomLevel.indexOf('%');
	    	String sNumberPart = zoomLevel.substring(0,indexOfPercentSign);
	    	int iNumberPart = Integer.valueOf(sNumberPart);
	    	return convertToZoomScale(iNumberPart);
	    }
	    
	    public static String getNextZoomLevel(String zoomLevel, boolean zoomIn){
	    	int indexOfPercentSign = zoomLevel.indexOf('%');
	    	String sNumberPart = zoomLevel.substring(0,indexOfPercentSign);
	    	int iNumberPart = Integer.valueOf(sNumberPart);
	    	// Steps by 10 and clamps: "195%" zoomed in gives "200%", and "25%" zoomed out gives
	    	// "20%". A level above 200 can still step down, so "250%" zoomed out gives "240%".
	    	if (zoomIn){
	    		return new StringBuilder(String.valueOf(Math.min(iNumberPart+10,200))).append("%").toString();
	    	}else{
	    		return new StringBuilder(String.valueOf(Math.max(iNumberPart-10,20))).append("%").toString();
	    	}
	    	
	    }
	    
	    
	    
	    /**
	     * This method returns the actual document point for
	     * a given screen point.
	     * 
	     *
	     * @param screenPoint Point
	     * @param scale float
	     * @return Point
	     */
	    public static Point convertToDocumentPoint(Point screenPoint, float scale){
		    // Dividing by the scale undoes the zoom, and the int cast then truncates. At 1.5, the
		    // point (250,75) becomes (166,50). Mapping it back to the screen gives (249,75), so a
		    // round trip can lose a pixel.
		    double documentXOffset = screenPoint.x / scale;
		    double documentYOffset = screenPoint.y / scale;
		            
		    int realX = (int) documentXOffset;
		    int realY = (int) documentYOffset;
	    	return new Point(realX, realY);  
	    }
	    
	    public static Point convertToScreenPoint(Point documentPoint, float scale){
	        double zoomedDocumentX = documentPoint.x * scale;
	        double zoomedDocumentY = documentPoint.y * scale;            
	        return new Point((int) zoomedDocumentX,  (int) zoomedDocumentY); 
			
	    }
	    
	    /**
	     * Takes fractional document coordinates but returns whole screen pixels, truncated after
	     * scaling.
	     */
	    public static Point convertToScreenPoint(Point2D documentPoint, float scale){
	        double zoomedDocumentX = documentPoint.getX() * scale;
	        double zoomedDocumentY = documentPoint.getY() * scale;            
	        return new Point((int) zoomedDocumentX,  (int) zoomedDocumentY); 
			
	    }


	    
	    public static Point2D convertToScreenPoint2D(Point2D documentPoint, float scale){
	        // Keeps double precision, so the curve helpers do not round their end points or
	        // control points.
	        double zoomedDocumentX = documentPoint.getX() * scale;
	        double zoomedDocumentY = documentPoint.getY() * scale;            
	        return new Point2D.Double(zoomedDocumentX,  zoomedDocumentY); 
			
	    }
	    
	    
	    /**
	     * Converts a rectangle in screen coordinates to document
	     * coordinates by scaling it down.
	     * 
	     * @param x int
	     * @param y int
	     * @param width int
	     * @param height int
	     * @param scale float
	     * @return Rectangle
	     */
	    public static Rectangle convertToDocumentRect(int x, int y, int width, int height, float scale){
	        // The origin and the size are scaled and truncated separately, so the rectangle's far
	        // edge can differ by one unit from the far edge scaled on its own.
	        Point correctX = convertToDocumentPoint(new Point(x, y), scale);
	        int width2 = scaleToDocumentValue(width, scale);
	        int height2 = scaleToDocumentValue(height, scale);
	        return new Rectangle(correctX, new Dimension(width2, height2));
	    }

	    public static Rectangle convertToDocumentRect(Rectangle rect, float scale) {
	    	return convertToDocumentRect(rect.x,rect.y,rect.width,rect.height,scale);
		}
	    /**
		 * Scales a rectangle from the document to the screen scale.
		 * @param x int
		 * @param y int
		 * @param width int
		 * @param height int
		 * @param scale float
		 * @return Rectangle containing the scaled rect
		 */
		public static Rectangle convertToScreenRect(int x, int y, int width, int height, float scale) {
			// Same separate scaling of origin and size as convertToDocumentRect, in the other
			// direction.
			Point newPoint = convertToScreenPoint(new Point(x, y), scale);
		    int width2 = scaleToScreenValue(width, scale);
		    int height2 = scaleToScreenValue(height, scale);
		    return new Rectangle(newPoint, new Dimension(width2, height2));
		}
		
		public static Dimension convertToScreenSize(Dimension size, float scale){
			return convertToScreenSize(size.width,size.height, scale);
		}
		
		public static Dimension convertToScreenSize(int width, int height, float scale) {
			int width2 = ZoomUtils.scaleToScreenValue(width, scale);
		    int height2 = ZoomUtils.scaleToScreenValue(height, scale);
		    return new Dimension(width2, height2);
		}
		
		public static Rectangle convertToScreenRect(Rectangle rect, float scale) {
			return convertToScreenRect(rect.x, rect.y, rect.width, rect.height, scale);
		}
		
		public static QuadCurve2D convertToScreenQuadCurve(QuadCurve2D curve, float scale) {
			Point2D p1 = ZoomUtils.convertToScreenPoint2D(curve.getP1(), scale);
			Point2D cp = ZoomUtils.convertToScreenPoint2D(curve.getCtrlPt(), scale);
			Point2D p2 = ZoomUtils.convertToScreenPoint2D(curve.getP2(), scale);
			
			// A new curve is built, so the caller's curve keeps its document coordinates.
			QuadCurve2D screenCurve = new QuadCurve2D.Double();
			screenCurve.setCurve(p1, cp, p2);
			
			return screenCurve;
		}
		
		public static CubicCurve2D convertToScreenCubicCurve(CubicCurve2D curve, float scale) {
			Point2D p1 = convertToScreenPoint2D(curve.getP1(), scale);
			Point2D cp1 = convertToScreenPoint2D(curve.getCtrlP1(), scale);
			Point2D cp2 = convertToScreenPoint2D(curve.getCtrlP2(), scale);
			Point2D p2 = convertToScreenPoint2D(curve.getP2(), scale);
			
			CubicCurve2D screenCurve = new CubicCurve2D.Double();
			screenCurve.setCurve(p1, cp1, cp2, p2);
			
			return screenCurve;
		}
		
		public static Ellipse2D convertToScreenEllipse(Ellipse2D ellipse, float scale) {
			// Position and size are each truncated to int before they are scaled. The scaled width
			// and height from p2 then become the frame's size.
			Point2D p1 = convertToScreenPoint(new Point((int)ellipse.getX(), (int)ellipse.getY()), scale);
			Point2D p2 = convertToScreenPoint(new Point((int)ellipse.getWidth(), (int)ellipse.getHeight()), scale);
			
			Ellipse2D screenEllipse = new Ellipse2D.Double();
			screenEllipse.setFrame(p1.getX(), p1.getY(), p2.getX(), p2.getY());
					
			return screenEllipse;
		}
		
		public static Path2D convertToScreenPath(Path2D path, float scale) {
			// The Path2D.Double copy constructor takes the caller's path, so only the copy is
			// scaled.
			Path2D screenPath = new Path2D.Double(path);
			// Scales both axes about the origin, the same mapping the point helpers use.
			screenPath.transform(AffineTransform.getScaleInstance(scale, scale));
			
			return screenPath;
		}

		
        /**
	     * Scales from screen to document.
	     * @param screenValue int
	     * @param scale float
	     * @return int
	     */
	    public static int scaleToDocumentValue(int screenValue, float scale) {
	        // The int is divided by a float, so the division is done in floating point before
	        // truncation: 7 at 2.0 gives 3.
	        return (int) ((screenValue) / scale);
	    }
	    /**
	     * Scales from document to screen.
	     * @param documentValue int
	     * @param scale float
	     * @return int
	     */
	    public static int scaleToScreenValue(int documentValue, float scale) {
	        return (int) ((documentValue) * scale);
	    }

		public static float scaleToScreenValue(float documentValue, float scale) {
			// Not truncated, so fractional results such as stroke widths survive: 3 at 1.5 gives
			// 4.5.
			return (documentValue) * scale;		
		}
		
	

	/**
	 * Only static helpers are offered, so no instances are created.
	 */
	private ZoomUtils() {
		super();
	}

}
