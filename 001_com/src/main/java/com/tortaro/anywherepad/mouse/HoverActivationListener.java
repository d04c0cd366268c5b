/*
 * Turns SWT enter and exit events into one onActivate and one onDeactivate call. The active flag
 * makes a repeated enter, or an exit without a prior enter, do nothing.
 */
package com.tortaro.anywherepad.mouse;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

public abstract class HoverActivationListener implements MouseTrackListener {

    private boolean active;



    public final void mouseEnter( MouseEvent e ) {

        if( active ) { return; }

        onActivate();

        // The flag is set only after onActivate returns, so an exit sent to this listener during
        // onActivate is ignored.
        active = true;
    }

    public final void mouseExit( MouseEvent e ) {

        if( !active ) { return; }

        onDeactivate();

        active = false;
    }

    public final void mouseHover( MouseEvent e ) {}

    public abstract void onActivate();

    public abstract void onDeactivate();
}
