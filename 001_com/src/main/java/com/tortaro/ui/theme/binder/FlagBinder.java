/*
 * Builds an EnableBinding for a ButtonFigure from an enabled flag, text supplier and font; colours
 * play no part.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.actionitem.figures.ButtonFigure;
import com.tortaro.ui.theme.binding.EnableBinding;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

public class FlagBinder extends BinderBase<ButtonFigure, EnableBinding> {

    /**
     * Defaults to false, so false is passed to the binding unless setEnabled(true) is called
     * before build.
     */
    private boolean enabled;

    public BinderBase<ButtonFigure, EnableBinding> setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    // not supported
    @Deprecated
    @Override
    public BinderBase<ButtonFigure, EnableBinding> setForeground(ColorResource foreground) {
        // Ignores the colour and returns the builder unchanged, so the base field stays null;
        // create does not pass it on anyway.
        return this;
    }

    // not supported
    @Deprecated
    @Override
    public BinderBase<ButtonFigure, EnableBinding> setBackground(ColorResource background) {
        return this;
    }

    @Override
    protected EnableBinding create(ButtonFigure button, ColorResource foreground,
            ColorResource background,
            StringSupplier dataSource, FontSupplier font) {
        return new EnableBinding(button, enabled, dataSource, font);
    }
}
