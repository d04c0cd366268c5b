/*
 * Refreshable that sets a control's foreground and optional background from colour resources each
 * time refreshUI runs, and can join a refresh list that drops it when the control is disposed.
 */
package com.tortaro.ui.theme.resource;

import com.tortaro.ui.theme.Refreshable;

import java.util.List;

import org.eclipse.swt.widgets.Control;

public class ControlColorBinding implements Refreshable {

    private Control control;
    private ColorResource foreground;
    private ColorResource background;

    public ControlColorBinding(Control control, ColorResource foreground) {
        this(control, foreground, null);
    }

    public ControlColorBinding(Control control, ColorResource foreground, ColorResource background) {
        this.control = control;
        this.foreground = foreground;
        this.background = background;
    }

    @Override
    public void refreshUI() {
        // Skips a missing or disposed control; a null colour resource leaves that colour
        // untouched.
        if (control == null || control.isDisposed()) {
            return;
        }
        if (foreground != null) {
            control.setForeground(foreground.getColor());
        }
        if (background != null) {
            control.setBackground(background.getColor());
        }
    }

    public void addToList(List<Refreshable> targetList) {
        targetList.add(this);
        // Needs a non-null control; the listener removes this same instance.
        control.addDisposeListener(event -> targetList.remove(this));
    }
}
