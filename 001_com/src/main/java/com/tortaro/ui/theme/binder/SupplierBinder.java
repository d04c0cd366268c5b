/*
 * Builds a LabelIndexBinding for a NoteLabel figure, adding an integer value supplier to the base
 * builder's colours, text and font.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.actionitem.figures.NoteLabel;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.LabelIndexBinding;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.function.Supplier;

public class SupplierBinder extends BinderBase<NoteLabel, LabelIndexBinding> {

    /**
     * Read only when build calls create, so a value set after build does not reach a binding
     * already made; null if never set.
     */
    private Supplier<Integer> valueSupplier;

    public SupplierBinder setValueSupplier(Supplier<Integer> valueSupplier) {
        this.valueSupplier = valueSupplier;
        return this;
    }

    @Override
    protected LabelIndexBinding create(NoteLabel target, ColorResource foreground,
            ColorResource background, StringSupplier dataSource, FontSupplier font) {
        return new LabelIndexBinding(target, foreground, background, dataSource, font, valueSupplier);
    }
}
