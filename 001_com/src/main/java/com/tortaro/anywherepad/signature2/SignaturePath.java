package com.tortaro.anywherepad.signature2;

import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.autocomplete.PathTransform;
import com.tortaro.geometry.FloatRectangle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;

/**
 * Represents the path of a scrawl. There are different strokes in the signature path, and each stroke is made up of
 * several points (x,y)
 */
public class SignaturePath {

	/**
	 * Each point is added twice: once to its stroke and once to allPoints, which endStroke resets.
	 */
	private final List<PathShape> strokes = new ArrayList<>();
	private final PathShape allPoints = new PathShape();
	
	private PathShape currentStroke;
	
	private boolean disposed;

	/**
	 * Opens a new stroke on the first point after construction or after endStroke. Throws once
	 * disposed.
	 */
	public void addPoint(double x, double y) {
		checkNotDisposed();
		if (currentStroke == null) {
			currentStroke = new PathShape();
			strokes.add(currentStroke);
		}
		
		currentStroke.addPoint(new AnnotationPoint(x, y));
		allPoints.addPoint(new AnnotationPoint(x, y));
	}

	/**
	 * Calling this with no points since the last call adds no empty stroke.
	 */
	public void endStroke() {
		checkNotDisposed();
		currentStroke = null;
		allPoints.reset();
	}

	/**
	 * @return a copy of the stroke list for iteration
	 */
	public List<PathShape> getStrokes() {
		// The list is a copy, but the PathShape objects in it are shared with this path.
		return new ArrayList<>(strokes);
	}

	public PathShape getAllPoints() {
		return allPoints;
	}
	
	/**
	 * @return the bounds of the points as a draw2d rect
	 */
	public Rectangle getBounds() {
		return new Rectangle(allPoints.getBoundsInto(new org.eclipse.swt.graphics.Rectangle(0, 0, 0, 0)));
	}

	
	/**
	 * @return the smallest rectangle that will encompass the signature
	 */
	public FloatRectangle getOutline() {
		return allPoints.getBounds();
	}

	/**
	 * Transforms the whole path with <code>x, y</code>
	 */
	public void transform(float x, float y) {

		// Scale 1 means a pure translation. Each old SWT Path is disposed after being replaced,
		// because it holds a native resource.
		Path allPointsPath = allPoints.ensurePath();
		allPoints.setPath(PathTransform.transform(allPointsPath, 1.0f, 1.0f, x, y));
		allPointsPath.dispose();

		for (PathShape point : strokes) {

			Path strokePath = point.ensurePath();
			point.setPath(PathTransform.transform(strokePath, 1.0f, 1.0f, x, y));
			strokePath.dispose();
		}
	}
	
	@Override
	public String toString() {
		return strokes.toString();
	}

	/**
	 * After this, addPoint and endStroke throw IllegalStateException.
	 */
	public void dispose() {
		disposed = true;
		allPoints.dispose();
		strokes.forEach(PathShape::dispose);
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("Path has been disposed already");
		}
	}
}
