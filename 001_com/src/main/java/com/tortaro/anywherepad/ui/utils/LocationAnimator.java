/*
 * Moves an SWT control in a straight line to a point by exposing location as a property that a
 * PropertySetter target drives. prepare reads the control's current location as the start, each
 * tick writes the current interpolated value back to the control, and begin and end wrap the
 * superclass calls with the optional onBegin and onEnd runnables. The timing object given as
 * lifecycle callbacks is cast to the type parameter and supplies the end point.
 */
package com.tortaro.anywherepad.ui.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.PropertySetter;
import org.jdesktop.core.animation.timing.TimingTarget;
import org.jdesktop.core.animation.timing.interpolators.LinearInterpolator;

public class LocationAnimator<T extends PointTask> extends AnimatorTarget {

	
	private Point location;
	private Runnable onBegin;
	private Runnable onEnd;
	
	private Control control;
			
	public LocationAnimator( Control control) {
		super();
		
		this.control = control;
	}
	
	@Override
	protected void prepare() {
		this.location = control.getLocation();
	}
	
	@Override
	protected void onTick() {
		// Ticks can still arrive after the control is disposed, and setting the location of a
		// disposed SWT widget throws.
		if( !control.isDisposed())
			control.setLocation( this.location);
	}
	
	//	Create animator target
	protected List<TimingTarget> start( T timing) {
		List<TimingTarget> targets = new ArrayList<TimingTarget>();
		
		// Reads and writes the value through getLocation and setLocation by name, from the current
		// value to the task's point.
		targets.add(
			PropertySetter.getTargetTo(
				this,
				"location",
				LinearInterpolator.getInstance(),
				timing.getPoint()
				)
			);
		
		return targets;
	}
	
	@Override
	public void begin( Animator animator) {
		// onBegin runs before the superclass begins, and onEnd after it ends.
		if( null != onBegin)
			onBegin.run();
		
		super.begin(animator);
	}
	
	@Override
	public void end( Animator animator) {
		super.end(animator);
		
		if( null != onEnd)
			onEnd.run();
	}
	
	//	Animated property, accessed by name through PropertySetter
	public Point getLocation() {
		return this.location;
	}
	
	protected Control getControl() {
		return this.control;
	}
	
	public void setLocation( Point location) {
		this.location = location;
	}

	@Override
	protected List createTimingTargets(LifecycleCallbacks callbacks) {
		// Unchecked cast: callbacks that are not a T fail with ClassCastException at start.
		return start( (T) callbacks);
	}
	

}
