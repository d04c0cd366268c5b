/*
 * Turns Draw2D press and release pairs into click callbacks. A release that moved past the drag
 * threshold is dropped. Right-button releases go to onContextClick, which forwards to onClick
 * unless a subclass overrides it.
 */
package com.tortaro.anywherepad.mouse;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.swt.graphics.Point;

public abstract class DrawClickListener implements MouseListener {

	// handling press-release
	private Point pressPoint = new Point( 0, 0 );



	@Override
	public void mousePressed( MouseEvent e ) {

		pressPoint.x = e.x;
		pressPoint.y = e.y;
	}

	@Override
	public void mouseDoubleClicked( MouseEvent e ) {}

	@Override
	public void mouseReleased( MouseEvent e ) {
	    
	    Point releasePoint = new Point( e.x, e.y );

		// Example: a press at (0,0) and a release at (11,3) give an x difference of 11, which is
		// above 10, so no click is reported.
		if( MouseListeners.isBeyondThreshold( pressPoint, releasePoint ) ) { return; }

		if( e.button == 3 ) {

		    onContextClick( e );
		}
		else {

		    onClick( e );
		}
	}

	public void onContextClick( MouseEvent e ) {

	    onClick( e );
	}

	public abstract void onClick( MouseEvent e );
}
