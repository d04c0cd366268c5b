/*
 * Drag-to-scroll for a ScrolledComposite. A press records the current origin and an anchor point.
 * Movement past the drag threshold switches into scrolling and re-anchors, and later moves shift
 * the origin against the pointer's motion. Release clears both flags; isScrolling lets subclasses
 * tell a drag from a click. When attached through attachTo, entering the control gives the
 * scrolled composite focus.
 */
package com.tortaro.anywherepad.mouse;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public class ScrollDragListener extends MouseGestureListener implements MouseTrackListener {

    // input
    private ScrolledComposite scrolled;
    // internal
    private boolean dragging;
    /**
     * This becomes true only once the pointer leaves the threshold box around the press point, so
     * it stays false for a plain click.
     */
    private boolean scrolling;
    private Point origin;
    private Point anchor = new Point( 0, 0 );



    public ScrollDragListener( ScrolledComposite scrolled ) {

        this.scrolled = scrolled;
    }



    public boolean isScrolling() {

        return scrolling;
    }

    @Override
    public void onPress( MouseEvent e ) {

        origin = scrolled.getOrigin();
        dragging = true;

        recordAnchor( e );
    }

    @Override
    public void onDrag( MouseEvent e ) {

        // Moves with no button held arrive here too and are ignored.
        if( !dragging ) { return; }

        Point point = new Point( e.x, e.y );

        if( !scrolling ) {

            if( MouseListeners.isBeyondThreshold( anchor, point ) ) {

                scrolling = true;

                // Re-anchoring where the threshold was crossed keeps those first pixels from
                // making the view jump.
                recordAnchor( e );
            }

            return;
        }

        Point newOrigin = computeOrigin( point );

        scrolled.setOrigin( newOrigin );

        origin = scrolled.getOrigin();
    }

    @Override
    public void onRelease( MouseEvent e ) {

        dragging = false;
        scrolling = false;
    }

    protected void recordAnchor( MouseEvent e ) {

        anchor.x = e.x;
        anchor.y = e.y;
    }

    /**
     * Example: origin (0,50), anchor (100,100) and point (100,80) give y = 50+100-80 = 70 and x =
     * 0. The content follows the pointer, and values below 0 are clamped to 0.
     */
    protected Point computeOrigin( Point point ) {

        Point newOrigin = new Point( 0, 0 );

        newOrigin.x = Math.max( 0, origin.x + anchor.x - point.x );
        newOrigin.y = Math.max( 0, origin.y + anchor.y - point.y );

        return newOrigin;
    }

    public final void mouseEnter( MouseEvent e ) {

        scrolled.setFocus();
    }

    public final void mouseExit( MouseEvent e ) {}

    public final void mouseHover( MouseEvent e ) {}

    @Override
    public void attachTo( Control control ) {

        super.attachTo( control );

        // The track listener goes only on this control; attachRecursively adds no track listener,
        // so focus-on-enter happens only through this method.
        control.addMouseTrackListener( this );
    }
}
