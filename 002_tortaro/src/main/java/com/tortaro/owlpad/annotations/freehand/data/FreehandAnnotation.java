package com.tortaro.owlpad.annotations.freehand.data;

import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.curve.FreehandPath;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.FreehandRenderer;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Represents a freehand pen stroke annotation drawn on a page.
 */
public abstract class FreehandAnnotation extends PadAnnotation {
    /**
     * No state.
     */
    public static final int STATE_NONE = 0;
    /**
     * Stroke has begun.
     */
    public static final int STATE_BEGAN = 1;
    /**
     * Stroke points have changed.
     */
    public static final int STATE_CHANGED = 2;
    /**
     * Stroke finished.
     */
    public static final int STATE_END = 3;
    /**
     * Pairs of consecutive points farther apart than this many units get points interpolated
     * between them, so an eraser sweep is tested at no more than this spacing.
     */
    protected static final double MAX_POINT_DISTANCE = 15.0;
    /**
     * With zero as the minimum, only consecutive duplicates (distance exactly 0) are dropped from
     * the interpolated list, apart from the final point.
     */
    protected static final double MIN_POINT_DISTANCE = 0.0;
    private ArrayList<FreehandPoint> points = new ArrayList<FreehandPoint>();
    /**
     * This is computed lazily on first use and never recomputed, so points added afterwards do not
     * appear in it.
     */
    private List<FreehandPoint> interpolatedPoints;
    // UI specific attributes
    private int lastRenderedPoint;
    private Color color;
    private boolean isErase;
    private Integer sequenceNo;
    private int state;
    private boolean buffered;
    // Path related attributes
    private Rectangle2D bounds;
    /**
     * The path keeps its own view of the points; every mutator here updates both the list and the
     * path so that erase and bounds queries agree.
     */
    private FreehandPath path = new FreehandPath();

    /**
     * Constructor.
     */
    public FreehandAnnotation() {
        // Gen UUID
        this.setAnnotationId(OwlPadMiscUtils.generateUUIDString());
        generateSequenceNumber();
    }

    /**
     * @return the UI points
     */
    public ArrayList<FreehandPoint> getPoints() {
        return points;
    }

    /**
     * Constructs points from text format of a series of points.
     * 
     * @param points the points in string format.
     */
    public final void setPoints(String points) {
        // Each regex match contributes one point; a match whose group does not split into exactly
        // two comma-separated parts is skipped, and a non-numeric part throws
        // NumberFormatException.
        boolean matchFound = true;
        Matcher pointMatcher = FreehandPoint.POINT_PATTERN.matcher(points);
        do {
            matchFound = pointMatcher.find();
            if (matchFound) {
                final String currentPoint = pointMatcher.group(1);
                final String[] pointComps = currentPoint.split(",");
                if (pointComps.length == 2) {
                    addPoint(new FreehandPoint(Double.parseDouble(pointComps[0].trim()),
                        Double.parseDouble(pointComps[1].trim())));
                }
            }
        } while (matchFound);
    }

    /**
     * Sets the UI point attribute.
     * 
     * @param points the point list.
     */
    @SuppressWarnings("unchecked")
    public void setPoints(ArrayList<?> points) {
        // If points are strings then convert them to FreehandPoints
        if (!(points.get(0) instanceof FreehandPoint)) {
            // Only the first element's type is checked; the list is then treated as wholly
            // strings. An empty list throws IndexOutOfBoundsException at get(0).
            for (Iterator<String> iterator = ((ArrayList<String>) points).iterator(); iterator.hasNext();) {
                addPoint(new FreehandPoint(iterator.next()));
            }
        } else {
            // The caller's list is adopted as the live point list rather than copied, so later
            // changes to it from either side are shared.
            this.points = (ArrayList<FreehandPoint>) points;
            this.path.setPoints(this.points);
        }
    }

    /**
     * Adds a UI point.
     * 
     * @param point the point to add.
     */
    public void addPoint(FreehandPoint point) {
        // Points may be null if replaced elsewhere; it is recreated so the first added point still
        // lands in a list.
        if (points == null) {
            points = new ArrayList<FreehandPoint>();
        }
        points.add(point);
        path.addPoint(point);
    }

    /**
     * Clears the points list.
     */
    public void clearPoints() {
        if (points != null) {
            points.clear();
        } else {
            points = new ArrayList<FreehandPoint>();
        }
        // The path is re-pointed at the now-empty list so it does not keep the old points.
        path.setPoints(points);
    }

    /**
     * The stroke color.
     * 
     * @return the stroke color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the stroke color.
     * 
     * @param color the stroke color.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Whether stroke is an erase path/stroke.
     * 
     * @return true if it is an erase.
     */
    public boolean isErase() {
        return isErase;
    }

    /**
     * Set erase true/false.
     * 
     * @param isErase isErase flag.
     */
    public void setErase(boolean isErase) {
        this.isErase = isErase;
    }

    /**
     * Sets sequence number.
     * 
     * @param sequenceNo the sequenceNo.
     */
    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    /**
     * Returns sequence number.
     * 
     * @return the sequence number.
     */
    public Integer getSequenceNo() {
        return sequenceNo;
    }

    private void generateSequenceNumber() {
    }

    /**
     * Sets the state.
     * 
     * @param newState new state.
     */
    public void setState(int newState) {
        state = newState;
    }

    /**
     * Returns the state.
     * 
     * @return the state.
     */
    public int getState() {
        return state;
    }

    /**
     * Sets the last rendered UI point.
     * 
     * @param lastRenderedPoint the rendered point.
     */
    public void setLastRenderedPoint(int lastRenderedPoint) {
        this.lastRenderedPoint = lastRenderedPoint;
    }

    /**
     * Returns the last rendered UI point.
     * 
     * @return the last rendered UI point.
     */
    public int getLastRenderedPoint() {
        return lastRenderedPoint;
    }

    /**
     * Sets if freehand is buffered.
     * 
     * @param buffered true/false.
     */
    public void setBuffered(boolean buffered) {
        this.buffered = buffered;
    }

    /**
     * Checks if freehand is buffered.
     * 
     * @return true/false.
     */
    public boolean isBuffered() {
        return buffered;
    }

    /**
     * Checks if freehand is erased.
     * 
     * @return true/false.
     */
    public boolean isErased() {
        // An erase stroke never counts as erased itself; only pen strokes report their path's
        // erased state.
        return isErase() ? false : this.path.isErased();
    }

    /**
     * String representation of the path points;
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return points.toString();
    }

    /**
     * Retreives the lowest right point of the freehand.
     * 
     * @param screenWidth the screen width.
     * @param screenHeight the screen height.
     * @return the lowest right point.
     */
    public Point getLowestRightPoint(int screenWidth, int screenHeight) {
        return this.path.getLowestRightPoint(screenWidth, screenHeight);
    }

    /**
     * Sets the bounds.
     * 
     * @param bounds the bounds to set.
     */
    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    /**
     * Computes the bounds.
     * 
     * @param erased if erased points are to be included
     */
    public void computeBounds(boolean erased) {
        this.bounds = computeStrokeBounds(erased);
    }

    /**
     * Returns the bounds of this freehand.
     * 
     * @return the bounds.
     */
    public Rectangle2D getBounds() {
        return this.bounds;
    }

    /**
     * Computes the bounds of this freehand without storing them.
     * 
     * @param erased whether to include erased points.
     * @return the bounds.
     */
    public Rectangle2D getBounds(boolean erased) {
        return computeStrokeBounds(erased);
    }

    /**
     * Marks a given point as erased.
     * 
     * @param eraserPoint the eraser point.
     * @param eraserId the id of the eraser stroke.
     */
    public void markedAsErased(FreehandPoint eraserPoint, String eraserId) {
        this.path.markAsErased(eraserPoint, eraserId);
    }

    /**
     * Restores points erased by the given eraser stroke.
     * 
     * @param eraserId the id of the eraser stroke.
     */
    public void restoreErasedPoints(String eraserId) {
        this.path.restoreErasedPoints(eraserId);
    }

    /**
     * Computes the bounds covered by the stroke.
     * 
     * @param erased whether to include erased points.
     * @return the computed stroke bounds.
     */
    protected Rectangle2D computeStrokeBounds(boolean erased) {
        // Each point is widened by half the stroke size, so the box covers the drawn ink and not
        // just the centre line. E.g. a brush size of 6 gives radius 3, and a single point at (10,
        // 20) yields the box (7, 17) to (13, 23).
        double radius;
        // Get the stroke width
        final double eraserWidth = FreehandRenderer.computeEraserStrokeSize() / 2f;
        final double brushWidth = FreehandRenderer.computeBrushStrokeSize() / 2f;
        radius = isErase() ? eraserWidth : brushWidth;
        // The first included point seeds the box (the first point when none is included), and an
        // empty point list throws IndexOutOfBoundsException here.
        FreehandPoint seed = points.get(0);
        for (FreehandPoint point : points) {
            if (erased || !point.isErased()) {
                seed = point;
                break;
            }
        }
        double topLeftX = seed.getX() - radius;
        double topLeftY = seed.getY() - radius;
        // The seed corner is the seed point minus the radius plus the radius, i.e. the point
        // itself; the loop then extends it to point plus radius.
        double bottomRightX = topLeftX + radius;
        double bottomRightY = topLeftY + radius;
        // Now check for the boundaries of all other points
        for (FreehandPoint point : points) {
            // When erased is false, erased points do not widen the box.
            if (!erased && point.isErased()) {
                continue;
            }

            final double currentX = point.getX();
            final double currentY = point.getY();
            if (currentX - radius < topLeftX) {
                topLeftX = currentX - radius;
            }
            if (currentX + radius > bottomRightX) {
                bottomRightX = currentX + radius;
            }

            if (currentY - radius < topLeftY) {
                topLeftY = currentY - radius;
            }
            if (currentY + radius > bottomRightY) {
                bottomRightY = currentY + radius;
            }
        }

        return new Rectangle2D.Double(topLeftX, topLeftY, bottomRightX - topLeftX, bottomRightY - topLeftY);
    }

    /**
     * {@inheritDoc}.
     * 
     * @see com.tortaro.owlpad.annotations.PadAnnotation#getAnnotationType()
     */
    @Override
    public PadAnnotationType getAnnotationType() {
        return PadAnnotationType.FREEHAND;
    }

    /**
     * @return the path
     */
    public FreehandPath getPath() {
        return this.path;
    }

    /**
     * Returns the path points.
     * 
     * @return the path points.
     */
    public List<FreehandPoint> getPathPoints() {
        return this.path.getPathPoints();
    }

    /**
     * <p>
     * Computes interpolated points for Freehand.
     * 
     * @return interpolated points.
     */
    public List<FreehandPoint> getInterpolatedPoints() {
        // The result is built from the stroke points at first call; clearing or adding points
        // later does not invalidate it.
        final List<FreehandPoint> cPoints = getPoints();
        // Interpolation is done only if it has not been computed yet
        if (interpolatedPoints == null) {
            if (interpolatedPoints != null) {
                this.interpolatedPoints.clear();
                this.interpolatedPoints = null;
            }
            // Add some more points into this Freehand.
            this.interpolatedPoints = new ArrayList<FreehandPoint>();
            FreehandPoint prevPoint = null;
            for (FreehandPoint currPoint : cPoints) {
                if (prevPoint == null) {
                    interpolatedPoints.add(currPoint);
                } else {
                    final double distance = getDistance(prevPoint, currPoint);
                    // Long gaps are filled so eraser hit-testing along the stroke has no holes
                    // wider than MAX_POINT_DISTANCE.
                    if (distance > MAX_POINT_DISTANCE) {
                        final int pointsToInterpolate = getPointsToInterpolate(distance);
                        interpolatePoints(interpolatedPoints, prevPoint, currPoint, pointsToInterpolate);
                    } else if ((distance > MIN_POINT_DISTANCE) || cPoints.get(cPoints.size() - 1).equals(currPoint)) {
                        interpolatedPoints.add(currPoint);
                    }
                }
                prevPoint = currPoint;
            }
        }
        return interpolatedPoints;
    }

    /**
     * Method to add pre points into the existing points.
     * 
     * @param points the existing points.
     * @param point1 one point.
     * @param point2 the another point.
     * @param pointsToInterpolate the points to interpolate.
     */
    private void interpolatePoints(final List<FreehandPoint> points, final FreehandPoint point1,
        final FreehandPoint point2, final int pointsToInterpolate) {
        // Compute distance
        final double xDistance = (point2.x - point1.x) / pointsToInterpolate;
        final double yDistance = (point2.y - point1.y) / pointsToInterpolate;
        // The last step would land on point2, so it is left to the original point2 added below.
        for (int index = 1; index < pointsToInterpolate; index++) {
            points.add(new FreehandPoint(point1.x + (xDistance * index), point1.y + (yDistance * index)));
        }
        points.add(point2);
    }

    /**
     * Calculates the geometrical distance between two points.
     * 
     * @param prevPoint the prev point.
     * @param currPoint the cur point.
     * @return the computed distance.
     */
    private double getDistance(FreehandPoint prevPoint, FreehandPoint currPoint) {
        return Point2D.distance(prevPoint.x, prevPoint.y, currPoint.x, currPoint.y);
    }

    /**
     * Returns number of Points to interpolate between two points based on the distance.
     * 
     * @param distance the distance between two points.
     * @return the number of interpolated points to add.
     */
    private int getPointsToInterpolate(double distance) {
        // Rounds up so steps stay at most MAX_POINT_DISTANCE apart; any distance above
        // MAX_POINT_DISTANCE gives at least 2, so the division in interpolatePoints is never by zero.
        return (int) Math.ceil(distance / MAX_POINT_DISTANCE);
    }
}
