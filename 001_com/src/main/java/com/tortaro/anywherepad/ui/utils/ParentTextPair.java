/*
 * Holds a Composite and a Text input together so that one value can carry both. Only code in this
 * package can construct a pair.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ParentTextPair {

    private final Composite parent;
    private final Text input;

    ParentTextPair(Composite parent, Text input) {
        this.parent = parent;
        this.input = input;
    }

    public Composite getParent() {
        return parent;
    }

    public Text getInput() {
        return input;
    }
}
