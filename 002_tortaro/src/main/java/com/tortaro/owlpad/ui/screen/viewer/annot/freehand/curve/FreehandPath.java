package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.curve;

import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.EraserStrokeRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.FreehandRenderer;

import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A freehand stroke path built from points as quadratic curves.
 */
public class FreehandPath {
	
	/** The path. */
	protected Path2D.Double path;
	
	/** The last point. */
	protected FreehandPoint lastPoint;
	
	/** The curved points. */
	protected List<FreehandPoint> curvedPoints;
	
	/** The erased. */
	protected boolean erased = false;
	
	/** The reset curved points. */
	protected boolean resetCurvedPoints = true;
	
	/** The Constant ERASED_PERCENT_THRESHOLD. */
	protected static final double ERASED_PERCENT_THRESHOLD = 0.5;
	
	/** The pt ctr. */
	protected int ptCtr = 0;

	/**
	 * Instantiates a new freehand path.
	 */	
	public FreehandPath() {
		this.path = new Path2D.Double();
	}

	/**
	 * Gets the path points.
	 *
	 * @return the path points
	 */	
	public List<FreehandPoint> getPathPoints() {
		
		// The point list is rebuilt only when points changed since the last call; otherwise the
		// cached list, with its erased flags, is returned.
		if (curvedPoints == null || resetCurvedPoints) {
			
			if (curvedPoints != null) {
				curvedPoints.clear();
				curvedPoints = null;
			}
			
			// A fresh list is created on rebuild, so erased flags set on earlier points are lost
			// whenever the path changes.
			curvedPoints = Collections.synchronizedList(new ArrayList<FreehandPoint>());

			PathIterator it = path.getPathIterator(null);
			double []coords = new double[6];
			while (!it.isDone()) {
				int type = it.currentSegment(coords);
				switch(type){
					case PathIterator.SEG_MOVETO :
					case PathIterator.SEG_LINETO :
						// Move and line segments give one point each, quadratic segments give the
						// control and end points, cubic segments give three.
						curvedPoints.add(new FreehandPoint(coords[0], coords[1]));
						break;
					case PathIterator.SEG_QUADTO : 
						curvedPoints.add(new FreehandPoint(coords[0], coords[1]));
						curvedPoints.add(new FreehandPoint(coords[2], coords[3]));
						break;
					case PathIterator.SEG_CUBICTO: 
						curvedPoints.add(new FreehandPoint(coords[0], coords[1]));
						curvedPoints.add(new FreehandPoint(coords[2], coords[3]));
						curvedPoints.add(new FreehandPoint(coords[4], coords[5])); 

						break;
					default:
				}
				it.next();

			}
			resetCurvedPoints = false;
		}
		return curvedPoints;
	}
	
	/**
	 * Sets remaining points to erased which intersects with the point passed
	 * @param eraserPoint
	 * @param eraserId
	 */
	public void markAsErased(FreehandPoint eraserPoint, String eraserId) {
		// The stroke becomes fully erased only if every point not yet erased is hit by this eraser
		// position.
		boolean eraseAll = true;
		
		for (FreehandPoint freehandPoint : getPathPoints()) {
			if (freehandPoint.isErased() == false) {
				boolean isPointErased = isPointErased(eraserPoint, freehandPoint);
				
				if (isPointErased) {
					freehandPoint.setErased(true);
					freehandPoint.setEraserId(eraserId);
				} else {
					eraseAll = false;
				}
			}
			
		}

		// An empty path leaves eraseAll true, so a stroke without points counts as erased.
		erased = eraseAll;
	}
	
	/**
	 * Restore erased points.
	 *
	 * @param eraserId the eraser id
	 */
	public void restoreErasedPoints(String eraserId) {
		for (FreehandPoint freehandPoint : getPathPoints()) {
			if (freehandPoint.isErased() != false && eraserId.equals(freehandPoint.getEraserId())) {
				freehandPoint.setErased(false);
			}
			// This only clears the erased flag; a restore can never set the stroke back to erased.
			erased &= freehandPoint.isErased();
		}
	}

	/**
	 * Gets the lowest right point.
	 * 
	 * @param pageWidth
	 * 			the page width
	 * @param pageHeight
	 * 			the page height
	 * @return the lowest right point
	 */
	public Point getLowestRightPoint(int pageWidth, int pageHeight) {
	    if (isErased()) {
	        return null;
	    }

	    double freehandSize = FreehandRenderer.computeBrushStrokeSize();
	    // Half the brush size, so a point is kept only when its whole dot lies inside the page.
	    double radius = freehandSize / 2F;
	    double lowest = -1d;
	    double right = -1d;
	    for (FreehandPoint freehandPoint : getPathPoints()) {
	        if (freehandPoint.isErased()) {
	            continue;
	        }

	        double x = freehandPoint.getX();
	        double y = freehandPoint.getY();

	        if (x - radius >= 0 && x + radius <= pageWidth
	                && y - radius >= 0 && y + radius <= pageHeight) {
	            // paint in priority on the lower points
	            if ((y >= lowest && x > right) || y > lowest) {
	                right = x;
	                lowest = y;
	            }
	        }
	    }

	    // Null means no point with its whole dot inside the page remains.
	    if (right == -1d && lowest == -1d) {
	        return null;
	    }

	    return new Point((int)right, (int)lowest);
	}
	
	/**
	 * Set the points and reset the previous transient state data
	 * @param points
	 * 			the points
	 */
	public void setPoints(List<FreehandPoint> points) {
		path.reset();
		int size = points.size();
		// With fewer than three points the path uses straight segments only.
		if (size < 3) {
            for (int ii = 0; ii < size; ii++) {
                if (ii == 0) {
                	path.moveTo(points.get(ii).getX(), points.get(ii).getY());
                } else {
                	path.lineTo(points.get(ii).getX(), points.get(ii).getY());
                }
            }
		} else {

			path.moveTo(points.get(0).getX(), points.get(0).getY());

			FreehandPoint ctrlPt = points.get(0);
			// The first curve ends at the midpoint of points 0 and 1. For example, (0,0) and (4,2)
			// give an end at (2,1).
			FreehandPoint endPt = FreehandPath.getMidPoint(points.get(1), points.get(0));
			path.quadTo(ctrlPt.getX(), ctrlPt.getY(), endPt.getX(), endPt.getY());

			for (int ii = 2; ii < size; ii++)
			{
				ctrlPt = points.get(ii - 1);
				endPt = getMidPoint(points.get(ii), points.get(ii - 1));
				path.quadTo(ctrlPt.getX(), ctrlPt.getY(), endPt.getX(), endPt.getY());
			}
            // The path ends with a degenerate curve onto the last point so the stroke reaches it
            // exactly.
            ctrlPt = points.get(points.size() - 1);
            endPt = ctrlPt;
            path.quadTo(ctrlPt.getX(), ctrlPt.getY(), endPt.getX(), endPt.getY());
		}

		// The counter matches the number of points so that later addPoint calls continue with
		// curves instead of restarting the path.
		ptCtr = size;
		lastPoint = size > 0 ? points.get(size - 1) : null;
		
		resetCurvedPoints = true;
	}
	
	/**
	 * Check intersection of point with eraser bounds
	 * @param eraserPoint
	 * @param freehandPoint
	 * @return true if the point is erased
	 */
	private boolean isPointErased(FreehandPoint eraserPoint, FreehandPoint freehandPoint) {

		double eraserSize = EraserStrokeRenderer.computeEraserStrokeSize();
		double eraserRadius = eraserSize / 2d;
		double eraserX = eraserPoint.getX() - eraserRadius;
		double eraserY = eraserPoint.getY() - eraserRadius;
		
		double freehandSize = FreehandRenderer.computeBrushStrokeSize();
		double freehandRadius = freehandSize / 2d;
		
		double freehandX = freehandPoint.getX() - freehandRadius;
		double freehandY = freehandPoint.getY() - freehandRadius;

		// Both circles are built from their bounding boxes, so x and y above are top-left corners,
		// not centres.
		Ellipse2D.Double eraser = new Ellipse2D.Double(eraserX, eraserY, eraserSize, eraserSize);
		Ellipse2D.Double freehand = new Ellipse2D.Double(freehandX, freehandY, freehandSize, freehandSize);
		
		boolean isErased = true;
		PathIterator it = freehand.getPathIterator(null);

		int totalPts = 0;
		int insideCtr = 0;
    	double []coords = new double[6];

		while (!it.isDone()) {
			int type = it.currentSegment(coords);
			
			switch(type) {
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					if (!eraser.contains(coords[0], coords[1])) {
						// Despite its name, this counter counts outline points of the brush dot
						// that lie outside the eraser.
						insideCtr++;
					}
					totalPts++;
					break;
				case PathIterator.SEG_QUADTO:
					if (!eraser.contains(coords[0], coords[1])) {
						insideCtr++;
					}
					totalPts++;
					if (!eraser.contains(coords[2], coords[3])) {
						insideCtr++;
					}
					totalPts++;
					break;
				case PathIterator.SEG_CUBICTO:
					if (!eraser.contains(coords[0], coords[1])) {
						insideCtr++;
					}
					totalPts++;
					if (!eraser.contains(coords[2], coords[3])) {
						insideCtr++;
					}
					totalPts++;
					if (!eraser.contains(coords[4], coords[5])) {
						insideCtr++;
					}
					totalPts++;
					break;
				default:
			}
			
			it.next();
		}
		
		if (totalPts == 0) {
			return true;
		}
		
		// The point counts as erased when fewer than half of its outline points lie outside the
		// eraser. For example, 3 outside out of 8 gives 0.375, which is erased.
		if ((insideCtr / (totalPts * 1d)) < ERASED_PERCENT_THRESHOLD) {
			// less than half point does not lie inside eraser bounds
			isErased = true;
		} else {
			isErased = false;
		}
		
		return isErased;
	}
	
	/**
	 * Repaints the existing points to form curve.
	 *
	 * @param point
	 */
	public void addPoint(FreehandPoint point) {
		if (ptCtr == 0) {
			path.moveTo(point.getX(), point.getY());
		} else if (ptCtr == 1) {
			path.lineTo(point.getX(), point.getY());
			
		} else {
			FreehandPoint ctrlPt = lastPoint;
			// Each new point adds a curve controlled by the previous point that ends at the
			// midpoint between the previous and new points.
			FreehandPoint endPt = getMidPoint(lastPoint, point);

			path.quadTo(ctrlPt.getX(), ctrlPt.getY(), endPt.getX(), endPt.getY());

			ctrlPt = endPt;

			// The second curve has equal control and end points, so it adds a zero-length segment
			// that still adds points to getPathPoints.
			path.quadTo(ctrlPt.getX(), ctrlPt.getY(), endPt.getX(), endPt.getY());
		}

		lastPoint = point;
		ptCtr++;
		
		// Any change marks the cached point list stale so the next getPathPoints rebuilds it.
		resetCurvedPoints = true;
	}
	
	/**
	 * Gets mid point.
	 *
	 * @param p1 point 1
	 * @param p2 point 2
	 */
	public static FreehandPoint getMidPoint(FreehandPoint p1, FreehandPoint p2)	{
		double x = (p1.getX() + p2.getX()) / 2d;
		double y = (p1.getY() + p2.getY()) / 2d;
		
		return new FreehandPoint(x, y);
	}

	/**
	 * Compute stroke bounds.
	 *
	 * @return the rectangle
	 */
	public Rectangle2D computeStrokeBounds() {
		return path.getBounds2D();
	}
	
	/**
	 * Gets the shape.
	 *
	 * @return the shape
	 */
	public Path2D.Double getShape() {
		return path;
	}
	
	/**
	 * Get bound for area revised.
	 *
	 * @return the rectangle
	 */
	public Rectangle2D getBounds2D() {
		return path.getBounds2D();
	}
	
	/**Check if this freehand stroke is already erased
	 * 
	 * @return true if the stroke is erased
	 */
	public boolean isErased()
	{
		return erased;
	}
	

}
