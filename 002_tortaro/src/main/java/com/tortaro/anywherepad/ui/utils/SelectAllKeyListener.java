/*
 * Gives one SWT Text box a Ctrl+A shortcut that selects all of its text.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

public class SelectAllKeyListener implements KeyListener {

    private Text textbox;
    
    public SelectAllKeyListener(Text textbox) {
        this.textbox = textbox;
    }
    
    public void keyPressed(KeyEvent e) {
        // stateMask is a bit set, so the check still matches when other modifiers are held as
        // well.
        if ((e.stateMask & SWT.CONTROL) != 0 && e.keyCode == 'a') {
            textbox.selectAll();
        }
    }

    public void keyReleased(KeyEvent e) {}
}
