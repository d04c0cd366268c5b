/*
 * Same click detection as DrawClickListener, but for SWT mouse events, and onClick takes no event.
 * Right-button releases go to onContextClick, which calls onClick by default.
 */
package com.tortaro.anywherepad.mouse;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;

public abstract class SimpleClickListener implements MouseListener {

	// handling press-release
	private Point pressPoint = new Point( 0, 0 );



	@Override
	public void mouseDown( MouseEvent e ) {

		pressPoint.x = e.x;
		pressPoint.y = e.y;
	}

	@Override
	public void mouseDoubleClick( MouseEvent e ) {}

	@Override
	public void mouseUp( MouseEvent e ) {
	    
	    Point releasePoint = new Point( e.x, e.y );

		// The press point is whatever the last mouseDown stored; before any press it is (0,0).
		if( MouseListeners.isBeyondThreshold( pressPoint, releasePoint ) ) { return; }

		if( e.button == 3 ) {

		    onContextClick( e );
		}
		else {

		    onClick();
		}
	}

	public void onContextClick( MouseEvent e ) {

	    onClick();
	}

	public abstract void onClick();
}
