/*
 * Static mouse helpers: a drag-threshold test shared by the click and scroll-drag listeners, and a
 * recursive listener registration for Draw2D figures. The deprecated methods each pass their
 * arguments straight to EventForwarder for tree-wide SWT listener registration or event copying.
 */
package com.tortaro.anywherepad.mouse;

import java.util.Iterator;

import com.tortaro.autocomplete.events.EventForwarder;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MouseListeners {

	/**
	 * This is a distance in pixels measured on each axis separately. A move of exactly 10 still
	 * counts as a click.
	 */
	public static final int					DRAG_THRESHOLD				= 10;



	/**
	 * Each axis is tested on its own rather than by straight-line distance. Example: going from
	 * (5,5) to (12,14) gives dx 7 and dy 9, so the result is false even though the diagonal is
	 * about 11.4.
	 */
	public static boolean isBeyondThreshold( Point start, Point end ) {

		return Math.abs( start.x - end.x ) > DRAG_THRESHOLD || Math.abs( start.y - end.y ) > DRAG_THRESHOLD;
	}

	@Deprecated
	public static void addMouseListener( Composite container, MouseListener mouseListener ) {

	    EventForwarder.addMouseListenerToTree( container, mouseListener );
	}

	/**
	 * Walks the children depth-first: a child Panel is descended into before the child itself gets
	 * the listener, and the given figure is registered last. Children that are not Figures are
	 * skipped, and only Panels are descended into, so the children of a plain Figure are not
	 * reached.
	 */
	public static void addMouseListenerRecursively ( Panel figure, org.eclipse.draw2d.MouseListener listener ) {

		// getChildren is iterated as raw objects, which is why each child is type-checked before
		// casting.
		Iterator<?> iterator = figure.getChildren().iterator();

		while( iterator.hasNext() ) {

			Object child = iterator.next();

			if( child instanceof Figure ) {
			    
				if( child instanceof Panel ) {
                    
					addMouseListenerRecursively( (Panel) child, listener );
				}

				( (Figure) child ).addMouseListener( listener );
			}
		}

	    figure.addMouseListener( listener );
	}

	@Deprecated
	public static void addMouseMoveListener( Composite container, MouseMoveListener mouseMoveListener ) {

	    EventForwarder.addMouseMoveListenerToTree( container, mouseMoveListener );
	}

	@Deprecated
	public static void addMouseWheelListener( Composite container, MouseWheelListener mouseWheelListener ) {

        EventForwarder.addMouseWheelListenerToTree( container, mouseWheelListener );
	}
	
	@Deprecated
	public static void addMouseTrackListener( Composite container, MouseTrackListener mouseTrackListener ) {

        EventForwarder.addMouseTrackListenerToTree( container, mouseTrackListener );
    }

	@Deprecated
    public static void addFocusListener( Composite container, FocusListener focusListener ) {

        EventForwarder.addFocusListenerToTree( container, focusListener );
    }

	@Deprecated
    public static void addTouchListener( Composite container, TouchListener touchListener ) {

        EventForwarder.addTouchListenerToTree( container, touchListener );
    }

	@Deprecated
	public static void addListener( Composite container, int type, Listener listener ) {

        EventForwarder.addListenerToTree( container, type, listener );
    }

	@Deprecated
	public static Event toSwtEvent( MouseEvent mouseEvent ) {

	    return EventForwarder.copyEvent( mouseEvent );
	}
}
