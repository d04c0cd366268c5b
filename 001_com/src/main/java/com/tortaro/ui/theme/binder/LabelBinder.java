/*
 * Builds a SwtLabelBinding for a plain SWT Label, passing the target, colours, text supplier and
 * font from the widget builder straight through, with no extra settings of its own.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binding.SwtLabelBinding;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.widgets.Label;

public class LabelBinder extends WidgetBinder<Label, SwtLabelBinding> {


    @Override
    protected SwtLabelBinding create(Label target, ColorResource foreground,
            ColorResource background, StringSupplier dataSource, FontSupplier font) {
        return new SwtLabelBinding(target, foreground, background, dataSource, font);
    }
}
