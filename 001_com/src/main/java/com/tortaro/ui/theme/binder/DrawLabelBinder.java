/*
 * Builds a Draw2dLabelBinding for a Draw2d Label figure from the base builder's values. It uses
 * the base builder, not the widget one, since a figure is no SWT widget.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.binding.Draw2dLabelBinding;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Label;

public class DrawLabelBinder extends BinderBase<Label, Draw2dLabelBinding> {

    @Override
    protected Draw2dLabelBinding create(Label target, ColorResource foreground, ColorResource background,
            StringSupplier dataSource, FontSupplier font) {
        return new Draw2dLabelBinding(target, foreground, background, dataSource, font);
    }
}
