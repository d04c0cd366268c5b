/*
 * CLabel with no style bits whose click runs the Runnable passed in, so ClickHandler can treat the
 * label as a click target.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

public class ClickableLabel extends CLabel implements Clickable2 {
    private final Runnable action;

    public ClickableLabel(Composite parent, Runnable action) {
        super(parent, 0);
        this.action = action;
    }

    @Override
    public void click() {
        action.run();
    }
}
