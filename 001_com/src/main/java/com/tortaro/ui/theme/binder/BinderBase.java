/*
 * Collects a target and its optional colours, text supplier and font through chained setters, then
 * hands them all to a subclass factory in build. Each setter stores its value and returns the same
 * builder, so the calls may come in any order before build. build creates the binding and
 * refreshes it once, so the target shows the bound values as soon as the binding exists.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

public abstract class BinderBase<T, R extends Refreshable> {

    private T target;
    private ColorResource foreground;
    private ColorResource background;
    private StringSupplier dataSource;
    private FontSupplier font;

    public BinderBase<T, R> setTarget(T target) {
        this.target = target;
        return this;
    }

    public BinderBase<T, R> setForeground(ColorResource foreground) {
        this.foreground = foreground;
        return this;
    }

    public BinderBase<T, R> setBackground(ColorResource background) {
        this.background = background;
        return this;
    }

    public BinderBase<T, R> setDataSource(StringSupplier dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public BinderBase<T, R> setFont(FontSupplier font) {
        this.font = font;
        return this;
    }

    /**
     * Fields never set reach create as null.
     */
    public R build() {
        R refreshable = create(target, foreground, background, dataSource, font);
        refreshable.refreshUI();
        return refreshable;
    }

    protected abstract R create(T target, ColorResource foreground, ColorResource background,
            StringSupplier dataSource, FontSupplier font);
}
