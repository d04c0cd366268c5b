// Stand-in for the Draw2D MouseEvent built from an SWT mouse event, which later Draw2D offers and the
// served Draw2D 3.2 keeps package-private: a public subclass that hands the SWT event's position,
// button and state mask on to 3.2's constructor; also a copy from position, button and state mask, which 3.2 keeps
// package-private as well. (Shares Draw2D's package, as TextUtilities does.)
package org.eclipse.draw2d;

public class SwtMouseEvent extends MouseEvent {

	private static final long serialVersionUID = 1L;

	public SwtMouseEvent(EventDispatcher dispatcher, IFigure source, org.eclipse.swt.events.MouseEvent me) {
		super(me.x, me.y, dispatcher, source, me.button, me.stateMask);
	}

	/** A copy of an event's position, button and state mask (ViewerMouseHandler.copyEvent), as 3.2's constructor takes them. */
	public SwtMouseEvent(int x, int y, EventDispatcher dispatcher, IFigure source, int button, int stateMask) {
		super(x, y, dispatcher, source, button, stateMask);
	}
}
