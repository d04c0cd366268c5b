/*
 * Widget builder base: setTarget also keeps the target here so addToList can hook its disposal,
 * and the with-named setters return this type for chaining. addToList builds the binding, adds it
 * to a refresh list and drops it again when the widget is disposed.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.List;

import org.eclipse.swt.widgets.Widget;

public abstract class WidgetBinder<T extends Widget, R extends Refreshable> extends BinderBase<T, R> {

    private T widget;

    @Override
    public WidgetBinder<T, R> setTarget(T target) {
        widget = target;
        // super returns this, so the cast always holds.
        return (WidgetBinder<T, R>) super.setTarget(target);
    }

    public WidgetBinder<T, R> withForeground(ColorResource foreground) {
        return (WidgetBinder<T, R>) super.setForeground(foreground);
    }

    public WidgetBinder<T, R> withDataSource(StringSupplier dataSource) {
        return (WidgetBinder<T, R>) super.setDataSource(dataSource);
    }

    public WidgetBinder<T, R> withFont(FontSupplier font) {
        return (WidgetBinder<T, R>) super.setFont(font);
    }

    public WidgetBinder<T, R> withBackground(ColorResource background) {
        return (WidgetBinder<T, R>) super.setBackground(background);
    }

    public void addToList(List<Refreshable> targetList) {
        Refreshable ref = build();

        targetList.add(ref);
        // Needs setTarget to have been called on this builder first; the listener removes the
        // exact binding instance built here.
        widget.addDisposeListener(event -> targetList.remove(ref));
    }
}
