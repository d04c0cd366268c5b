/*
 * Maps SWT mouse down, move and up onto the onPress, onDrag and onRelease hooks, and drops
 * double-clicks. A wheel scroll is replayed as a full press, drag and release at the wheel event's
 * position. attachTo registers on a single control, while attachRecursively registers on a
 * container and its children through MouseListeners.
 */
package com.tortaro.anywherepad.mouse;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class MouseGestureListener implements MouseListener, MouseMoveListener, MouseWheelListener {

    public final void mouseDown( MouseEvent e ) {

        onPress( e );
    }

    /**
     * This fires for every pointer move, whether or not a button is held, so each subclass has to
     * track whether a drag is in progress.
     */
    public final void mouseMove( MouseEvent e ) {

        onDrag( e );
    }

    public final void mouseUp( MouseEvent e ) {

        onRelease( e );
    }

    public final void mouseDoubleClick( MouseEvent e ) {}

    /**
     * This is not final, so subclasses can change wheel handling. In the default sequence all
     * three hooks see the same point, so a distance check in onDrag finds no movement.
     */
    public void mouseScrolled( MouseEvent e ) {

        onPress( e );
        onDrag( e );
        onRelease( e );
    }

    public abstract void onPress( MouseEvent e );

    public abstract void onDrag( MouseEvent e );

    public abstract void onRelease( MouseEvent e );

    /**
     * Add mouse gesture listeners to the control.
     */
    public void attachTo( Control control ) {

        control.addMouseMoveListener( this );
        control.addMouseListener( this );
        control.addMouseWheelListener( this );
    }

    /**
     * Add mouse gesture listeners to the container and its children.
     */
    public void attachRecursively( Composite container ) {

        MouseListeners.addMouseMoveListener( container, this );
        MouseListeners.addMouseListener( container, this );
        MouseListeners.addMouseWheelListener( container, this );
    }
}
