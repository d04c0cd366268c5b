package com.tortaro.anywherepad.menu;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.ui.annotation.menu.ColorChangeListener;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A SelectionListener which ties an SWT color menu item to an active color picker.
 *
 */
final class ColorSelectionListener extends SelectionAdapter {

    /**
     * The choice is fixed when the listener is built, so each menu item always reports its own
     * ColorStyle to the picker.
     */
    final ColorChangeListener picker;
    final ColorStyle choice;

    ColorSelectionListener(final ColorChangeListener picker, final ColorStyle choice) {
        this.picker = picker;
        this.choice = choice;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        picker.changeColor(choice);
    }
}
