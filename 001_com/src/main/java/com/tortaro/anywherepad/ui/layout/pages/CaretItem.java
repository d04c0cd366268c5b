/*
 * Editor figure for one agenda row that keeps its active state in the owning ItemFigure rather
 * than in itself. Committing saves the editor text into the row's model and clears the row's
 * focused flag, so isActive then reports false.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.anywherepad.ui.label.editor.EditorFigure;
import com.tortaro.anywherepad.ui.label.editor.StringPairListener;
import com.tortaro.anywherepad.ui.label.editor.WrapMode;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.widgets.Caret;

public class CaretItem extends EditorFigure {
    private final ItemFigure host;


    public CaretItem(Caret caret, WrapMode wrap, ItemFigure host) {
        super(caret, wrap, true);
        this.host = host;
    }

    void commitText() {
        host.getModel()
                .saveMinutes(getText());
        host.setFocused(false);
    }

    /**
     * The same listener serves as focus listener and change listener, so it must also be a
     * StringPairListener or the cast fails.
     */
    public void attachListener(final ItemFocusListener listener) {
        addFocusListener(listener);
        setChangeListener((StringPairListener) listener);
        setRequestFocusEnabled(true);
    }

    public boolean isActive() {
        return host.isFocused();
    }

    /** Paints the editor's background in the theme colour. */
    public void setBackground(ColorResource color) {
        setBackgroundColor(color.getColor());
    }

}
