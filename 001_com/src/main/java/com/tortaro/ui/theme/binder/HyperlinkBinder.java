/*
 * Builds a HyperlinkBinding for a Forms Hyperlink from the widget builder's colours, text supplier
 * and font, passed through unchanged.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.HyperlinkBinding;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.ui.forms.widgets.Hyperlink;

public class HyperlinkBinder extends WidgetBinder<Hyperlink, HyperlinkBinding> {

    @Override
    protected HyperlinkBinding create(Hyperlink target, ColorResource foreground, ColorResource background, StringSupplier dataSource, FontSupplier font) {
        return new HyperlinkBinding(target, foreground, background, dataSource, font);
    }
}
