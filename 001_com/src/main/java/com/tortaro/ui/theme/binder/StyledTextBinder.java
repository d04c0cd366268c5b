/*
 * Builds a StyledTextBinding for an SWT StyledText, handing over the target, colours, text
 * supplier and font from the widget builder without adding any settings of its own.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binding.StyledTextBinding;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.custom.StyledText;

public class StyledTextBinder extends WidgetBinder<StyledText, StyledTextBinding> {

    @Override
    protected StyledTextBinding create(StyledText target, ColorResource foreground, ColorResource background, StringSupplier dataSource, FontSupplier font) {
        return new StyledTextBinding(target, foreground, background, dataSource, font);
    }
}
