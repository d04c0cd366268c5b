/*
 * Reports key presses made while Ctrl or Command is held.
 */
package com.tortaro.anywherepad.mouse;

import org.eclipse.swt.SWT;

public abstract class ShortcutKeyListener extends ModifierKeyListener {

    public ShortcutKeyListener() {

        super(SWT.CTRL | SWT.COMMAND);
    }
}
