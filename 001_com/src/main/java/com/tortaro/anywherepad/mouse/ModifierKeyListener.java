/*
 * Calls onKeyShortcut for each key press made while any bit of the modifier mask is held. Key
 * releases are ignored.
 */
package com.tortaro.anywherepad.mouse;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

abstract class ModifierKeyListener implements KeyListener {

    private final int modifierMask;



    public ModifierKeyListener( int modifierMask ) {

        this.modifierMask = modifierMask;
    }



    public final void keyPressed( KeyEvent e ) {

        if( hasModifier( e.stateMask ) ) {

            onKeyShortcut( e );
        }
    }

    public final void keyReleased( KeyEvent e ) {}

    private boolean hasModifier( int stateMask ) {

        // Any overlapping bit is enough, so with a mask of CTRL|COMMAND either key alone passes.
        return ( stateMask & modifierMask ) != 0;
    }

    protected abstract void onKeyShortcut( KeyEvent e );
}
