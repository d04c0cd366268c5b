/*
 * Builds a RangeBinding for a WrappingLabel, passing two integer suppliers alongside the usual
 * colours, text and font.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.RangeBinding;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.function.Supplier;

public class DualSupplierBinder extends BinderBase<WrappingLabel, RangeBinding> {

    /**
     * The two suppliers are handed to the binding in order, first then second; either one left
     * unset reaches it as null.
     */
    private Supplier<Integer> firstSupplier;
    private Supplier<Integer> secondSupplier;

    /**
     * Returns this builder's own type, so the two supplier calls chain with each other; the
     * inherited setters return the base type.
     */
    public DualSupplierBinder withFirstSupplier(Supplier<Integer> supplier) {
        firstSupplier = supplier;
        return this;
    }

    public DualSupplierBinder withSecondSupplier(Supplier<Integer> supplier) {
        secondSupplier = supplier;
        return this;
    }

    @Override
    protected RangeBinding create(WrappingLabel target, ColorResource foreground,
            ColorResource background, StringSupplier dataSource, FontSupplier font) {
        return new RangeBinding(target, foreground, background, dataSource, font, firstSupplier,
                secondSupplier);
    }
}
