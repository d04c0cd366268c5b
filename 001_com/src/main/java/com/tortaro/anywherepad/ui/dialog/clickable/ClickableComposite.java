/*
 * Composite whose click runs the Runnable given at construction; a null action is rejected right
 * away by requireNonNull.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;

public class ClickableComposite extends Composite implements Clickable2 {
    private final Runnable action;

    public ClickableComposite(Composite parent, int style, Runnable action) {
        super(parent, style);
        this.action = Objects.requireNonNull(action);
    }

    @Override
    public void click() {
        action.run();
    }
}
