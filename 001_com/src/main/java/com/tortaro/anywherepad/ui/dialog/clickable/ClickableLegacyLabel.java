/*
 * ToggleLabel variant of the clickable label: click simply runs the Runnable given at
 * construction, so ClickHandler can target it directly.
 */
package com.tortaro.anywherepad.ui.dialog.clickable;

import com.tortaro.ui.theme.resource.ToggleLabel;

import org.eclipse.swt.widgets.Composite;

@Deprecated
public class ClickableLegacyLabel extends ToggleLabel implements Clickable2 {
    private final Runnable action;

    public ClickableLegacyLabel(Composite parent, Runnable action) {
        super(parent, 0);
        this.action = action;
    }

    @Override
    public void click() {
        action.run();
    }
}
