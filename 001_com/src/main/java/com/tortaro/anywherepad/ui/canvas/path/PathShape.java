package com.tortaro.anywherepad.ui.canvas.path;

import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.EraseRenderer;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.FreehandRenderer;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.geometry.FloatRectangle;
import com.tortaro.pad.page.index.Page;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Represents a path in terms of its entire freehand drawing. For the Highlighter
 * annotation, a Path2D and a list of points model the annotation.
 *
 *
 */
public class PathShape {

	/**
	 * Created lazily by ensurePath. A disposed path is replaced by a new empty one.
	 */
	private org.eclipse.swt.graphics.Path path = null;                      // Native version
	protected List<AnnotationPoint> points;                         // Annotation points
	protected boolean allSelected = false;               // Are all selected?
	/**
	 * Set by addPoint and setPath so getPoints rebuilds the list from the native path.
	 */
	protected boolean pointsDirty = true;
	protected static final double HALF = 0.5;
	protected int segmentCount = 0;                                         // Counts segments
	protected AnnotationPoint lastPoint;                    // Last point added
	protected float lastSlope;                                            // Slope of the last segment
	private final PathSelection selection = new PathSelection();   // Managed selection

	/**
	 * <p>This {@link PathShape} instance maintains a list of points that make up the drawn
	 * path so that selection can occur for individual items. Beware that native paths are the
	 * data representation used. The algorithm here will iterate the path data and create
	 * fresh points from the underlying data if the {@link PathShape}'s points are dirty. Otherwise,
	 * the cached list of points is used.</p>
	 *
	 * <p><b>NOTE:</b> Any future changes to the path segment types MUST be reflected here!</p>
	 *
	 * @return The list of points that make up the path
	 */
	public List<AnnotationPoint> getPoints() {
		if (points == null || pointsDirty) {

			if (points != null) {
				// The previous list is emptied before being replaced, so callers still holding it
				// see an empty list.
				points.clear();
				points = null;
			}

			points = Collections.synchronizedList(new ArrayList<AnnotationPoint>());
			final var pathData = ensurePath().getPathData();
			final var pointTypes = pathData.types;
			final var pathPoints = pathData.points;

			var i = 0;
			// Coordinates per type: move/line use 2 floats, quad 4 (control, end), cubic 6.
			// Control points are added as points too. Other types consume no coordinates.
			for (final var pointType : pointTypes) {
				switch (pointType) {
					case SWT.PATH_MOVE_TO, SWT.PATH_LINE_TO -> {
						points.add(new AnnotationPoint(pathPoints[i], pathPoints[i + 1]));
						i += 2;
					}
					case SWT.PATH_QUAD_TO -> {
						points.add(new AnnotationPoint(pathPoints[i], pathPoints[i + 1]));
						points.add(new AnnotationPoint(pathPoints[i + 2], pathPoints[i + 3]));

						i += 4;
					}
					case SWT.PATH_CUBIC_TO -> {
						points.add(new AnnotationPoint(pathPoints[i], pathPoints[i + 1]));
						points.add(new AnnotationPoint(pathPoints[i + 2], pathPoints[i + 3]));
						points.add(new AnnotationPoint(pathPoints[i + 4], pathPoints[i + 5]));
						i += 6;
					}
				}
			}

			// A path with only a move has no data, so its current point stands in and the list
			// never comes back empty.
			if (i == 0) {
				final float[] currPoint = new float[2];
				ensurePath().getCurrentPoint(currPoint);
				points.add(new AnnotationPoint(currPoint[0], currPoint[1]));
			}

			// Clean Points Bit
			pointsDirty = false;
		}

		return points;
	}

	/**
	 * Select any points that are within the method argument
	 *
	 * @param p
	 */
	public void select(final AnnotationPoint p, final String id, final Page page) {
		// Points already selected are skipped. If there are no points, allSelected becomes true.
		var allSelected = true;
		for (final var s : getPoints()) {
			if (!s.isSelected()) {
				if (isHit(p, s, page)) {
					s.setSelected(true);
					s.setLabel(id);
				} else {
					allSelected = false;
				}
			}
		}
		this.allSelected = allSelected;
		// Forces the next hitTest to recompute instead of using the cached location.
		this.selection.deselect();
	}

	/**
	 * Deselect the points that were selected with the given id
	 *
	 * @param id
	 */
	public void deselect(final String id) {
		for (final var s : getPoints()) {
			if (s.isSelected() && id.equals(s.getLabel())) {
				s.setSelected(false);
			}
			// Can only stay true or turn false here, never turn true.
			this.allSelected = this.allSelected && s.isSelected();
		}
		this.selection.deselect();
	}

	/** The point a cluster's label is anchored at: the lowest point that fits the page (hitTest). */
	public Point computeAnchor(final Page pd, final Float width) {
		return hitTest(pd, width);
	}

	/**
	 * <p>Finds the lowest unselected point whose highlighter extent lies fully
	 * within the page and returns its location. The result is cached for the
	 * page until the selection changes.</p>
	 *
	 * @param pd
	 *            {@link Page} to check hit test on
	 * @param width
	 *            Highlighter width
	 */
	public Point hitTest(final Page pd, final Float width) {
		if (this.isAllSelected()) {
			this.selection.clear();
			return null;
		} else if (this.selection.isTarget(pd)) {
			return this.selection.getLocation();
		}

	    double targetMinX = -1;
	    double targetMinY = -1;

	    // Half the highlighter width. A candidate's whole stroke extent must fit inside the page.
	    final double bleed = FreehandRenderer.computeHighlighterWidth(width, pd) / 2.0F;
		final var clientWidth = pd.getWidth();
		final var clientHeight = pd.getHeight();
	    for (final var s : getPoints()) {
	        if (!s.isSelected()) {
		        final var x = s.getX();
		        final var y = s.getY();
		        if (x - bleed >= 0 && x + bleed <= clientWidth && y - bleed >= 0 && y + bleed <= clientHeight) {
			        // Keeps the largest y, breaking ties by the largest x.
			        if ((y >= targetMinY && x > targetMinX) || y > targetMinY) {
				        targetMinX = x;
				        targetMinY = y;
			        }
		        }
	        }
	    }

	    // Accepted coordinates are never negative, so -1 on both axes means no candidate was
	    // found.
	    if (targetMinX == -1 && targetMinY == -1) {
	    	this.selection.select(pd, null);
		    return null;
	    } else {
	    	// The result is offset by bleed on both axes. For example, bleed 5 and point (100,
	    	// 200) give (105, 205).
	    	this.selection.select(pd, new Point((int) (targetMinX + bleed), (int) (targetMinY + bleed)));
	    	return this.selection.getLocation();
	    }

	}

	/**
	 * Add a bunch of points, starting a new segment
	 *
	 * @param toAdd
	 */
	public void addPoints(final List<AnnotationPoint> toAdd) {
		this.selection.deselect();
		// Resetting the segment count makes the first added point start a new subpath with moveTo.
		reset();
		toAdd.forEach(this::addPoint);
	}

	/**
	 * Same coordinate layout as getPoints. Types other than move, line, quad and cubic are not
	 * converted.
	 */
	public Path2D toPath2D() {
		final var other = new Path2D.Float();
		final var pathData = ensurePath().getPathData();
		final var pointTypes = pathData.types;
		final var pathPoints = pathData.points;

		var i = 0;
		for (final var pointType : pointTypes) {
			switch (pointType) {
				case SWT.PATH_MOVE_TO -> {
					other.moveTo(pathPoints[i], pathPoints[i + 1]);
					i += 2;
				}
				case SWT.PATH_LINE_TO -> {
					other.lineTo(pathPoints[i], pathPoints[i + 1]);
					i += 2;
				}
				case SWT.PATH_QUAD_TO -> {
					other.quadTo(pathPoints[i], pathPoints[i + 1], pathPoints[i + 2], pathPoints[i + 3]);
					i += 4;
				}
				case SWT.PATH_CUBIC_TO -> {
					other.curveTo(pathPoints[i], pathPoints[i + 1], pathPoints[i + 2], pathPoints[i + 3],
							pathPoints[i + 4], pathPoints[i + 5]);
					i += 6;
				}
			}
		}

		return other;
	}

	/**
	 * Returns TRUE if less than half of the outline points of the highlighter circle around
	 * {@code other} lie outside the eraser circle around {@code p}
	 *
	 * @param p
	 */
	private boolean isHit(final AnnotationPoint p, final AnnotationPoint other, final Page page) {
		// Eraser circle of diameter upWidth centred on p; the highlighter circle is centred on
		// other.
		final double upWidth = EraseRenderer.getDefaultWidth(page);
		final var upScaledWidth = upWidth / 2.0;
		final var upPlaneX = p.getX() - upScaledWidth;
		final var upPlaneY = p.getY() - upScaledWidth;

		final double downWidth = FreehandRenderer.getDefaultHighlighterWidth(page);
		final var downScaledWidth = downWidth / 2.0;
		final var downPlaneX = other.getX() - downScaledWidth;
		final var downPlaneY = other.getY() - downScaledWidth;

		final var demarcationShape = new Ellipse2D.Double(upPlaneX, upPlaneY, upWidth, upWidth);
		final var iterator = new Ellipse2D.Double(downPlaneX, downPlaneY, downWidth, downWidth).getPathIterator(null);
		final var coords = new double[6];

		var intersectingPoints = 0;
		var pointsInQuestion = 0;
		// Counts the end and control points of the highlighter circle's outline that fall outside
		// the eraser circle.
		while (!iterator.isDone()) {

			switch (iterator.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO, PathIterator.SEG_LINETO -> {
					if (!demarcationShape.contains(coords[0], coords[1])) {
						intersectingPoints++;
					}
					pointsInQuestion++;
				}
				case PathIterator.SEG_QUADTO -> {
					if (!demarcationShape.contains(coords[0], coords[1])) {
						intersectingPoints++;
					}
					pointsInQuestion++;

					if (!demarcationShape.contains(coords[2], coords[3])) {
						intersectingPoints++;
					}
					pointsInQuestion++;
				}
				case PathIterator.SEG_CUBICTO -> {
					if (!demarcationShape.contains(coords[0], coords[1])) {
						intersectingPoints++;
					}
					pointsInQuestion++;

					if (!demarcationShape.contains(coords[2], coords[3])) {
						intersectingPoints++;
					}
					pointsInQuestion++;

					if (!demarcationShape.contains(coords[4], coords[5])) {
						intersectingPoints++;
					}
					pointsInQuestion++;
				}
			}

			iterator.next();
		}

		// A hit needs fewer than half outside. For example, 6 of 13 (0.46) is a hit, 7 of 13
		// (0.54) is not. No points counts as a hit.
		return pointsInQuestion == 0 || intersectingPoints / (pointsInQuestion * 1.0) < HALF;
	}

	/**
	 * <p>Add a single point to the segment.</p>
	 *
	 * <p><b>NOTE:</b>Future developers, be aware that you should not reference lastSlope
	 * until this method being called twice on the object</p>
	 *
	 * @param p
	 */
	public void addPoint(final AnnotationPoint p) {
		this.selection.deselect();
		if (segmentCount == 0) { // If not painted yet, start annotation
			ensurePath().moveTo(p.getFloatX(), p.getFloatY());
		} else {

			// Computed before the equality check. 0/0 gives NaN, and a vertical step gives
			// infinity.
			final float slope = (p.getFloatY() - lastPoint.getFloatY()) / (p.getFloatX() - lastPoint.getFloatX());

			// A duplicate adds a zero-length line and returns without updating lastPoint,
			// segmentCount or pointsDirty.
			if (p.equals(lastPoint)) {
				ensurePath().lineTo(p.getFloatX(), p.getFloatY());
				return;
			} else if (Float.isNaN(slope))
				return;

			// A diagonal step curves to the midpoint with the last point as control. For example,
			// last (0,0) and p (4,2) give quadTo((0,0), (2,1)). Horizontal and vertical steps draw
			// a straight line to p.
			if (!Float.isInfinite(slope) && slope != 0) {
				final AnnotationPoint midPoint = midpoint(lastPoint, p);
				ensurePath().quadTo(lastPoint.getFloatX(), lastPoint.getFloatY(), midPoint.getFloatX(), midPoint.getFloatY());
			} else {
				ensurePath().lineTo(p.getFloatX(), p.getFloatY());
			}
			lastSlope = slope;
		}
		lastPoint = p; // Track last point visited
		segmentCount++;
		pointsDirty = true;
	}

	public void reset() {
		segmentCount = 0;
	}

	public static AnnotationPoint midpoint(final AnnotationPoint point1, final AnnotationPoint point2) {
		final var segmentX = (point1.getX() + point2.getX()) / 2;
		final var segmentY = (point1.getY() + point2.getY()) / 2;
		return new AnnotationPoint(segmentX, segmentY);
	}

	/**
	 * Utility method that writes the bounds into the given {@link Rectangle} instead of creating a new one.
	 * @param bounds
	 * @return
	 */
	public Rectangle getBoundsInto(final Rectangle bounds) {
		// Null or disposed path gives an all-zero rectangle.
		if (this.path == null || this.path.isDisposed()) {
			bounds.x = 0;
			bounds.y = 0;
			bounds.width = 0;
			bounds.height = 0;
		} else {
			final var rawRectangle = new float[4];
			this.path.getBounds(rawRectangle);
			// Float bounds are truncated; for example, 3.7 becomes 3.
			bounds.x = (int) rawRectangle[0];
			bounds.y = (int) rawRectangle[1];
			bounds.width = (int) rawRectangle[2];
			bounds.height = (int) rawRectangle[3];

			// Only when both sides are empty. A flat horizontal or vertical line keeps its bounds.
			if (bounds.width <= 0 && bounds.height <= 0) {
				final float[] currPoint = new float[2];
				this.path.getCurrentPoint(currPoint);
				bounds.x = (int) currPoint[0];
				bounds.y = (int) currPoint[1];
				bounds.width = 0;
				bounds.height = 0;
			}
		}
		return bounds;
	}

	public FloatRectangle getBounds() {
		if (this.path == null || this.path.isDisposed()) {
			return new FloatRectangle();
		} else {
			final var rawRectangle = new float[4];
			this.path.getBounds(rawRectangle);
			final var bounds = new FloatRectangle(rawRectangle[0], rawRectangle[1], rawRectangle[2], rawRectangle[3]);

			// Without extent, position the bounds at the path's current point
			if (bounds.getWidth() <= 0 && bounds.getHeight() <= 0) {
				final float[] currPoint = new float[2];
				this.path.getCurrentPoint(currPoint);
				bounds.setX(currPoint[0]);
				bounds.setY(currPoint[1]);
			}
			return bounds;
		}
	}

	public org.eclipse.swt.graphics.Path getNativePath() {
		return ensurePath();
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	/**
	 * The field is not nulled, so isEmpty reports true afterwards and ensurePath creates a new
	 * path.
	 */
	public void dispose() {
		if (this.path != null) {
			this.path.dispose();
		}
	}

	public Path ensurePath() {
		if (this.path == null || this.path.isDisposed()) {
			this.path = new Path(SwtUtils.getDisplay());
		}
		return this.path;
	}

	public void setPath(org.eclipse.swt.graphics.Path path) {
		// The previously held path is not disposed here.
		this.path = path;
		this.pointsDirty = true;
	}

	public boolean isEmpty() {
		return this.path == null || this.path.isDisposed();
	}

	@Override
	public String toString() {
		// May rebuild the point list and create a native path.
		return getPoints().toString();
	}
}
