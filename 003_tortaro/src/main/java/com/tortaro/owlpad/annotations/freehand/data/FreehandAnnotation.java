package com.tortaro.owlpad.annotations.freehand.data;

import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.curve.FreehandPath;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Class representing the data structure of a FreehandAnnotation. Abstract class
 * providing a common point of access for FreehandAnnotations whether they be
 * represented by the application (PadFreehandAnnotation) or loaded from the
 * record
 */
public abstract class FreehandAnnotation extends PadAnnotation {

	/** Freehand Draw - annotation not yet initialised */
	public static final int STATE_NONE = 0;

	/** Freehand Draw - new (start) annotation */
	public static final int STATE_BEGAN = 1;

	/** Freehand Draw - annotation points changed */
	public static final int STATE_CHANGED = 2;

	/** Freehand Draw - end annotation */
	public static final int STATE_END = 3;

	/**
	 * Threshold used to determine when one or more points need to be added
	 * between two given points.
	 */
	protected static final double MAX_POINT_DISTANCE = 15d;

	/**
	 * Threshold used to determine whether a point should be added between to
	 * given points.
	 */
	protected static final double MIN_POINT_DISTANCE = 0d;

	/** Array list of all the points comprising the annotation */
	private ArrayList<FreehandPoint> points;

	/** Points between all the points comprising the annotation */
	private List<FreehandPoint> interpolatedPoints;
	
	/** Last point to be rendered (for progress rendering) */
	private int lastRenderedPoint;
	
	/** Stroke color */
	private Color color;
	
	/** Is this annotation an eraser stroke? */
	private boolean isErase;

	/** Derived sequence number within the annotation set */
	private Integer sequenceNo;

	/** Freehand draw - status of the annotation */
	private int state;
	
	/** Flag indicating the stroke has been buffered */
	private boolean buffered;
	
	/** The 2D bounds of the stroke as it needs to be drawn */
	private Rectangle2D bounds;

	/** The path for this annotation */
	private FreehandPath path;

	/**
	 * Constructor
	 */
	public FreehandAnnotation() {
		points = new ArrayList<FreehandPoint>();
		path = new FreehandPath();
		
		setAnnotationId(OwlPadMiscUtils.generateUUIDString());
		generateSequenceNumber();
	}

	/**
	 * Returns the points comprising the stroke
	 */
	public ArrayList<FreehandPoint> getPoints() {
		return points;
	}

	/**
	 * Converts the list of string points to double points and sets it
	 * 
	 * @param points
	 */
	public final void setPoints(String points) {
		boolean found = false;
		Matcher pointMatcher = FreehandPoint.POINT_PATTERN.matcher(points);
		do {
			found = pointMatcher.find();
			if (found) {
				String[] srings = pointMatcher.group(1).split(",");
				if (srings.length == 2) {
					addPoint(new FreehandPoint(Double.parseDouble(srings[0]
							.trim()), Double.parseDouble(srings[1].trim())));
				}
			}
		} while (found);
	}
	
	/**
	 * Only the first element decides the branch, so an empty list throws
	 * IndexOutOfBoundsException; a list of points is adopted as the stroke's own list rather than
	 * copied, while strings are parsed and appended.
	 */
	public void setPoints(ArrayList<?> pointList) {
		if (!(pointList.get(0) instanceof FreehandPoint)) {
			for(String point : (ArrayList<String>) pointList) {
				addPoint(new FreehandPoint(point));
			}
		} else {		
			this.points = (ArrayList<FreehandPoint>) pointList;

			path.setPoints(this.points);
		}
	}


	/**
	 * Add a point to the stroke
	 * 
	 * @param point
	 */
	public void addPoint(FreehandPoint point) {
		if (points == null) {
			points = new ArrayList<FreehandPoint>();
		}
		points.add(point);
		path.addPoint(point);
	}

	/**
	 * Removes all the points from the stroke
	 */
	public void clearPoints() {
		if (points != null) {
			points.clear();
		} else {
			points = new ArrayList<FreehandPoint>();
		}
		// The path is re-pointed at the emptied list so it never keeps drawing points that were
		// cleared.
		path.setPoints(this.points);
	}

	/**
	 * Get the color used to draw the stroke.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Set the color used to draw the stroke
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Returns whether this annotation is an eraser stroke
	 */
	public boolean isErase() {
		return isErase;
	}

	/**
	 * Indicate whether this annotation is an eraser stroke
	 */
	public void setErase(boolean isErase) {
		this.isErase = isErase;
	}

	/**
	 * Set the sequence number of the stroke
	 * 
	 * @param sequenceNo
	 */
	public void setSequenceNo(Integer sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	/**
	 * Get the sequence number of the stroke
	 * 
	 * @return
	 */
	public Integer getSequenceNo() {
		return sequenceNo;
	}

	/**
	 * Derive sequenceNo for this annotation
	 */
	private void generateSequenceNumber() {
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public int getState() {
		return state;
	}
	
	public void setLastRenderedPoint(int lastRenderedPoint) {
		this.lastRenderedPoint = lastRenderedPoint;
	}
	
	public int getLastRenderedPoint() {
		return lastRenderedPoint;
	}
	
	public void setBuffered(boolean buffered) {
		this.buffered = buffered;
	}
	
	public boolean isBuffered() {
		return buffered;
	}

	/**
	 * Eraser strokes always report false here, so one eraser can never erase another.
	 */
	public boolean isErased() {
		// Never check for erased points on eraser strokes...
		return isErase() ? false : path.isErased();
	}

	@Override
	public String toString() {
		return points.toString();
	}

	/**
	 * Determine the lowest, right-most point on the stroke relative
	 * to the given page values.
	 */
	public Point getLowestRightPoint(int pageWidth, int pageHeight) {
		return path.getLowestRightPoint(pageWidth, pageHeight);
	}

	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}
	
	/**
	 * (Re-)calculate the bounds of this stroke
	 */
	public void computeBounds(boolean includeErasedPoints) {
		this.bounds = computeStrokeBounds(includeErasedPoints);
	}

	public Rectangle2D getBounds() {
		return this.bounds;
	}
	
	/**
	 * (Re-)calculate the bounds of this stroke
	 */
	public Rectangle2D getBounds(boolean includeErasedPoints) {
		return computeStrokeBounds(includeErasedPoints);
	}

	public void markedAsErased(FreehandPoint pt, String eraserId) {
		path.markAsErased(pt, eraserId);
	}
	
	public void restoreErasedPoints(String eraserId) {
		path.restoreErasedPoints(eraserId);
	}

	/**
	 * Assumes at least one point; an empty stroke throws IndexOutOfBoundsException. Eraser strokes
	 * are padded by 26.5 on each side, ink strokes by 2.5.
	 */
	protected Rectangle2D computeStrokeBounds(boolean includeErasedPoints) {
		double strokeRadius = isErase() ? 26.5 : 2.5;

		// The box is seeded from the first included point, falling back to the first point when
		// none is included; e.g. seed point (10, 10) with radius 2.5 seeds left 7.5, top 7.5,
		// right 10, bottom 10.
		FreehandPoint seed = this.points.get(0);
		for (FreehandPoint pt : this.points) {
			if (includeErasedPoints || !pt.isErased()) {
				seed = pt;
				break;
			}
		}
		double left = seed.getX() - strokeRadius;
		double top = seed.getY() - strokeRadius;
		double right = left + strokeRadius;
		double bottom = top + strokeRadius;

		for(FreehandPoint pt : this.points) {
			if (!includeErasedPoints && pt.isErased()) {
				continue;
			}

			double x = pt.getX();
			double y = pt.getY();
			
			if(x - strokeRadius < left) {
				left = x - strokeRadius;
			}
			if(x + strokeRadius > right) {
				right = x + strokeRadius;
			}
			
			if(y - strokeRadius < top) {
				top = y - strokeRadius;
			}
			if(y + strokeRadius > bottom) {
				bottom = y + strokeRadius;
			}
		}
		
		return new Rectangle2D.Double(left, top, right - left, bottom - top);
	}

	@Override
	public PadAnnotationType getAnnotationType() {
		return PadAnnotationType.FREEHAND;
	}

	public FreehandPath getPath() {
		return path;
	}

	public List<FreehandPoint> getPathPoints() {
		return path.getPathPoints();
	}

	/**
	 * Built once and then cached; points added afterwards are not reflected until
	 * interpolatedPoints is reset.
	 */
	public List<FreehandPoint> getInterpolatedPoints() {
		List<FreehandPoint> cPoints = getPoints();
		if (interpolatedPoints == null) {
			if (interpolatedPoints != null) {
				interpolatedPoints.clear();
				interpolatedPoints = null;
			}

			interpolatedPoints = new ArrayList<FreehandPoint>();
			FreehandPoint prevPoint = null;
			FreehandPoint currPoint = null;
			double distance = 0;
			for (int i = 0; i < cPoints.size(); i++) {				
				currPoint = cPoints.get(i);
				
				if (prevPoint == null) {
					interpolatedPoints.add(currPoint);
				} else {
					distance = getDistance(prevPoint, currPoint);

					// Gaps over 15 are filled so consecutive points stay at most 15 apart,
					// e.g. a gap of 40 gives 3 steps of about 13.3, the last ending on the end point.
					if (distance > MAX_POINT_DISTANCE) {
						// Distance between prevPoint and currPoint is too big -
						// place points inbetween.
						interpolatePoints(interpolatedPoints, prevPoint, currPoint,
								getPointsToInterpolate(distance));
					} else if (distance > MIN_POINT_DISTANCE || cPoints.get(cPoints.size() - 1).equals(currPoint)) {
						interpolatedPoints.add(currPoint);
					}
				}

				prevPoint = currPoint;
			}
		}
		
		return interpolatedPoints;
	}

	/**
	 * Interpolates a number of points between a start point and an end point
	 * 
	 * @param points
	 * @param start
	 * @param end
	 * @param pointsToInterpolate
	 */
	private void interpolatePoints(List<FreehandPoint> points, FreehandPoint start, FreehandPoint end,
			int pointsToInterpolate) {
		// pointsToInterpolate is at least 1 here because distance exceeds MAX_POINT_DISTANCE, so
		// this never divides by zero.
		double stepX = ((end.x - start.x) / pointsToInterpolate);
		double stepY = ((end.y - start.y) / pointsToInterpolate);

		// The last step would land exactly on end, so it is skipped and the original end object
		// is added instead.
		for (int i = 1; i < pointsToInterpolate; i++) {	    
			points.add(new FreehandPoint(start.x + (stepX * i), start.y
					+ (stepY * i)));
		}
		
		points.add(end);
	}

	/**
	 * Calculate the distance between the prevPoint and the currPoint
	 * 
	 * @param prevPoint
	 * @param currPoint
	 * @return
	 */
	private double getDistance(FreehandPoint prevPoint, FreehandPoint currPoint) {
		return Point2D.distance(prevPoint.x, prevPoint.y, currPoint.x,
				currPoint.y);
	}

	/**
	 * Determines how many points to interpolate
	 * 
	 * @param distance
	 */
	private int getPointsToInterpolate(double distance) {
		// Rounds up, e.g. distance 44 gives 3 and distance 15.1 gives 2.
		return (int) Math.ceil(distance / MAX_POINT_DISTANCE);
	}

}
