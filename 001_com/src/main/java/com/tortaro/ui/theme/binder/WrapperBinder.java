/*
 * Builds a ControlBinding for a TextWidget, so the widget builder's colours, text supplier and
 * font are applied by ControlBinding's refreshUI, with list removal on disposal inherited from the
 * widget builder.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;
import com.custom.widgets.TextWidget;

public class WrapperBinder extends WidgetBinder<TextWidget, ControlBinding> {

    @Override
    protected ControlBinding create(TextWidget target, ColorResource foreground, ColorResource background, StringSupplier dataSource, FontSupplier font) {
        return new ControlBinding(target, foreground, background, dataSource, font);
    }
}
