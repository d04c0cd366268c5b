/*
 * Builds a smoothed stroke as a Path2D of quadratic segments from FreehandPoints, either one point
 * at a time with addPoint or all at once with setPoints. getPathPoints caches the path's segment
 * points as a list, and the eraser marks those points one by one. A stroke counts as erased once
 * every cached point is marked. Any change to the path makes the cache rebuild with new point
 * objects, so erase marks on the previous list are not carried over.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.curve;

import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;

import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FreehandPath{

	protected Path2D.Double path;
	protected FreehandPoint lastPoint;
	protected List<FreehandPoint> curvedPoints;
	protected boolean erased = false;
	protected boolean resetCurvedPoints = true;
	/**
	 * A stroke point counts as erased when fewer than half of its outline sample points lie
	 * outside the eraser circle.
	 */
	protected static final double ERASED_PERCENT_THRESHOLD = 0.5;

	/**
	 * Counts the points added so far; addPoint uses it to choose between moveTo, lineTo and
	 * quadTo.
	 */
	protected int ptCtr = 0;

	public FreehandPath(){
		path = new Path2D.Double();	
	}

	/**
	 * The list holds every coordinate pair from the segments, including quadratic control points,
	 * so it can hold more entries than the points that were added.
	 */
	public List<FreehandPoint> getPathPoints(){

		if(curvedPoints == null || resetCurvedPoints){
			if(curvedPoints != null){
				curvedPoints.clear();
				curvedPoints = null;
			}
			curvedPoints = Collections.synchronizedList(new ArrayList<FreehandPoint>());
			
			PathIterator iterator = path.getPathIterator(null);
			double [] coords = new double[6];
			while(!iterator.isDone()){
				int type = iterator.currentSegment(coords);
				switch(type){
					case PathIterator.SEG_MOVETO:
					case PathIterator.SEG_LINETO:
						curvedPoints.add(new FreehandPoint(coords[0],coords[1]));
						break;
					case PathIterator.SEG_QUADTO:
						curvedPoints.add(new FreehandPoint(coords[0],coords[1]));
						curvedPoints.add(new FreehandPoint(coords[2],coords[3]));
						break;
					case PathIterator.SEG_CUBICTO:
						curvedPoints.add(new FreehandPoint(coords[0],coords[1]));
						curvedPoints.add(new FreehandPoint(coords[2],coords[3]));
						curvedPoints.add(new FreehandPoint(coords[4],coords[5]));
						break;
				}
				iterator.next();
			}
		
			resetCurvedPoints = false;
		}

		return curvedPoints;
	}

	/**
	 * Only points that are not yet erased are tested. The stroke becomes erased when none of them
	 * survives, which includes a path with no points. Points erased earlier never keep it from
	 * counting as erased.
	 */
	public void markAsErased(FreehandPoint eraserPoint, String eraserId){

		boolean markAsErased = true;
		for(FreehandPoint curvePoint : getPathPoints()){
			if(!curvePoint.isErased()){
				boolean pointErased = isPointErased(eraserPoint, curvePoint);
				if(pointErased){
					curvePoint.setErased(true);
					curvePoint.setEraserId(eraserId);
				}else{
					markAsErased = false;
				}
			}
		}
		erased = markAsErased;
	}

	/**
	 * Only points erased by this eraserId are restored. Because erased is AND-ed and never set
	 * back to true here, the flag can only go from true to false.
	 */
	public void restoreErasedPoints(String eraserId){

		for(FreehandPoint curvePoint : getPathPoints()){
			if(curvePoint.isErased() && eraserId.equals(curvePoint.getEraserId())){
				curvePoint.setErased(false);
			}
			erased &= curvePoint.isErased();
		}

	}

	/**
	 * Among unerased points whose 2.5-radius dot fits fully inside the page, picks the lowest one
	 * and breaks ties on y by the larger x. For example, (10,50), (30,50) and (20,40) give
	 * (30,50).
	 */
	public Point getLowestRightPoint(int pageWidth, int pageHeight){

		if(isErased()){
			return null;
		}

		double x = -1, y = -1;
		double freehandRadius = 2.5;
		for(FreehandPoint point : getPathPoints()){
			if(!point.isErased()){
				double pointX = point.getX();
				double pointY = point.getY();
				if(pointX - freehandRadius >= 0 && (pointX + freehandRadius) <= pageWidth
						&& (pointY - freehandRadius) >= 0 && (pointY + freehandRadius) <= pageHeight){
					if((pointY >= y && pointX > x) || (pointY > y)){
						x = pointX;
						y = pointY;
					}
				}
			}
		}


		// The -1 start values are still in place only when no point qualified.
		if(x == -1 && y == -1)
			return null;
		else
			return new Point((int)x,(int)y);

	}

	/**
	 * With 0 to 2 points the path is a plain polyline. With more, each inner point becomes a
	 * control point and each segment ends at the midpoint of a neighbouring pair. For example,
	 * (0,0), (10,0), (10,10) gives moveTo(0,0), quad to (5,0), quad with control (10,0) to (10,5),
	 * then a final quad to (10,10).
	 */
	public void setPoints(List<FreehandPoint> points){
		path.reset();
		int pointCount = points.size();
		if(pointCount < 3){
			for (int i = 0; i < pointCount; i++) {
				if(i == 0){
					path.moveTo(points.get(i).getX(), points.get(i).getY());
				}else{
					path.lineTo(points.get(i).getX(), points.get(i).getY());
				}
			}
		}else{
			path.moveTo(points.get(0).getX(), points.get(0).getY());
			FreehandPoint controlPoint = points.get(0);
			FreehandPoint endPoint = getMidPoint(points.get(1), points.get(0));		
			path.quadTo(controlPoint.getX(), controlPoint.getY(), endPoint.getX(), endPoint.getY());
			for (int i = 2; i < pointCount; i++) {
				controlPoint = points.get( i - 1);
				endPoint = getMidPoint(points.get( i), points.get( i - 1));
				path.quadTo(controlPoint.getX(), controlPoint.getY(), endPoint.getX(), endPoint.getY());
			}
			controlPoint = points.get( points.size() - 1);
			endPoint = controlPoint;

			path.quadTo(controlPoint.getX(), controlPoint.getY(), endPoint.getX(), endPoint.getY());
		}

		ptCtr = pointCount;
		lastPoint = pointCount > 0 ? points.get(pointCount - 1) : null;
		resetCurvedPoints = true;
	}

	/**
	 * The eraser is a circle of diameter 53 centred on the eraser point, and the stroke point is a
	 * dot of diameter 5. The dot's outline segment points are tested against the circle. A dot
	 * centred 10 units from the eraser lies wholly inside it, so 0 points are outside and the
	 * point counts as erased.
	 */
	private boolean isPointErased(FreehandPoint eraserPoint, FreehandPoint freehandPoint){

		double eraserSize = 53.0; 
		double eraserRadius = eraserSize/2;
		double eraserX = eraserPoint.getX() - eraserRadius;
		double eraserY = eraserPoint.getY() - eraserRadius;

		double freehandSize = 5.0;
		double freehandRadius = freehandSize/2;
		double freehandX = freehandPoint.getX() - freehandRadius;
		double freehandY = freehandPoint.getY() - freehandRadius;

		Ellipse2D eraserArea = new Ellipse2D.Double(eraserX, eraserY, eraserSize, eraserSize);
		Ellipse2D freehandArea = new Ellipse2D.Double(freehandX, freehandY, freehandSize, freehandSize);

		PathIterator iterator = freehandArea.getPathIterator(null);
		double [] coords = new double[6];
		int totalPts = 0;
		int notErased = 0;
		while(!iterator.isDone()){
			int type = iterator.currentSegment(coords);

			switch(type){
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO:
				if(!eraserArea.contains(coords[0],coords[1])){
					notErased++;
				}
				totalPts++;
				break;
			case PathIterator.SEG_QUADTO:
				if(!eraserArea.contains(coords[0],coords[1])){
					notErased++;
				}
				totalPts++;
				if(!eraserArea.contains(coords[2],coords[3])){
					notErased++;
				}
				totalPts++;
				break;
			case PathIterator.SEG_CUBICTO:
				if(!eraserArea.contains(coords[0],coords[1])){
					notErased++;
				}
				totalPts++;
				if(!eraserArea.contains(coords[2],coords[3])){
					notErased++;
				}
				totalPts++;
				if(!eraserArea.contains(coords[4],coords[5])){
					notErased++;
				}
				totalPts++;
				break;
			}
			iterator.next();
		}

		// When totalPts is 0 this division yields NaN, but the totalPts == 0 test below already
		// returns true.
		double notErasedPercent = notErased/(totalPts * 1.);

		return (totalPts == 0 || notErasedPercent < ERASED_PERCENT_THRESHOLD)? true : false;
	}

	/**
	 * From the third point on, a quad with the previous point as control ends at the midpoint
	 * between it and the new point, so the path stops at that midpoint, not at the new point. For
	 * example, a previous (0,0) and a new (10,4) end at (5,2). The second quad has its control and
	 * end both at that midpoint, so it adds no length.
	 */
	public void addPoint(FreehandPoint point){

		if(ptCtr == 0){
			path.moveTo(point.getX(), point.getY());
		}else if(ptCtr == 1){
			path.lineTo(point.getX(), point.getY());
		}else{
			FreehandPoint controlPoint = lastPoint;
			FreehandPoint endPoint = getMidPoint(controlPoint, point);		
			path.quadTo(controlPoint.getX(), controlPoint.getY(), endPoint.getX(), endPoint.getY());
			controlPoint = endPoint;
			path.quadTo(controlPoint.getX(), controlPoint.getY(), endPoint.getX(), endPoint.getY());
		}

		lastPoint = point;
		ptCtr++;
		resetCurvedPoints = true;

	}

	public static FreehandPoint getMidPoint(FreehandPoint p1, FreehandPoint p2){

		double midX = (p1.getX() + p2.getX()) / 2;
		double midY = (p1.getY() + p2.getY()) / 2;
		return new FreehandPoint(midX, midY);
	}

	public Rectangle2D computeStrokeBounds() {
		return path.getBounds2D();
	}

	/**
	 * Returns the internal path itself, so changes made by a caller alter this stroke without
	 * resetting the cached points.
	 */
	public Path2D.Double getShape() {
		return path;
	}

	public Rectangle2D getBounds2D(){
		return path.getBounds2D();
	}

	public boolean isErased(){
		return erased;

	}



}
