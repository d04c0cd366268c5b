// Stand-in for the SWT point evaluator of the Timing Framework (its SWT part is not served; the served
// timingframework-core 7.3.1 looks this class up by name in KnownEvaluators), written from its callers:
// PropertySetter targets on an org.eclipse.swt.graphics.Point property (ui/utils/LocationAnimator "location",
// link/ScrollAnimator) move linearly from the start point to the end point.
package org.jdesktop.swt.animation.timing.evaluators;

import org.eclipse.swt.graphics.Point;
import org.jdesktop.core.animation.timing.Evaluator;

public final class EvaluatorPoint implements Evaluator<Point> {

	@Override
	public Point evaluate(Point v0, Point v1, double fraction) {
		int x = v0.x + (int) Math.round((v1.x - v0.x) * fraction);
		int y = v0.y + (int) Math.round((v1.y - v0.y) * fraction);
		return new Point(x, y);
	}

	@Override
	public Class<Point> getEvaluatorClass() {
		return Point.class;
	}
}
