/*
 * Builds a TextBinding for an SWT Text, adding a second string supplier, set by withMessage, to
 * the usual colours, text and font.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binding.TextBinding;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.widgets.Text;

public class TextBinder extends WidgetBinder<Text, TextBinding> {

    private StringSupplier message;

    public TextBinder withMessage(StringSupplier message) {
        this.message = message;
        return this;
    }

    @Override
    protected TextBinding create(Text target, ColorResource foreground, ColorResource background, StringSupplier dataSource, FontSupplier font) {
        // The message goes between the data source and the font in the binding's argument list.
        return new TextBinding(target, foreground, background, dataSource, message, font);
    }
}
