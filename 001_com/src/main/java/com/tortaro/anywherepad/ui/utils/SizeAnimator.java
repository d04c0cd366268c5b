package com.tortaro.anywherepad.ui.utils;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jdesktop.core.animation.timing.PropertySetter;
import org.jdesktop.core.animation.timing.TimingTarget;
import org.jdesktop.core.animation.timing.interpolators.LinearInterpolator;

/**
 * Animates the size of a control along with its location.
 */

public class SizeAnimator extends LocationAnimator {
	
	private Point size;

	public SizeAnimator(Control control) {
		super(control);
	}
	
	@Override
	protected void prepare() {
		super.prepare();
		
		// The start size is captured alongside the start location from super.prepare.
		size = getControl().getSize();
	}
	
	@Override
	protected void onTick() {
		super.onTick();
		
		// Applied after the location on each tick. Like location, it is skipped once the control
		// is disposed.
		if (!getControl().isDisposed()) {
			getControl().setSize(size);
		}
	}
	
	//	Create animator target
	protected List<TimingTarget> createSizeTargets( TargetedTiming timing) {
		// The location target goes to timing.getPoint(), and the size target added below goes to
		// timing.getTarget().
		List<TimingTarget> targets = super.start(timing);
		
		targets.add(
			PropertySetter.getTargetTo(
				this,
				"size",
				LinearInterpolator.getInstance(),
				timing.getTarget()
				)
			);
		
		return targets;
	}
	
	//	Animated property, accessed by name through PropertySetter
	public Point getSize() {
		return size;
	}
	
	public void setSize(Point size) {
		this.size = size;
	}

	@Override
	protected List start(PointTask task) {
		// Both entry points need a TargetedTiming. Any other task throws ClassCastException.
		return createSizeTargets( (TargetedTiming) task);
	}

	@Override
	protected List createTimingTargets(LifecycleCallbacks callbacks) {
		return createSizeTargets( (TargetedTiming) callbacks);
	}
	

}
