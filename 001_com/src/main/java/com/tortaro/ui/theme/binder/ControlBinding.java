/*
 * Refreshable binding that pushes theme colours, display text and font onto a TextWidget each time
 * refreshUI runs.
 */
package com.tortaro.ui.theme.binder;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;
import com.custom.widgets.TextWidget;

public class ControlBinding implements Refreshable {
    private final TextWidget widget;
    private final ColorResource foreground;
    private final ColorResource background;
    private final StringSupplier dataSource;
    private final FontSupplier font;

    public ControlBinding(TextWidget widget, ColorResource foreground, ColorResource background, StringSupplier dataSource,
            FontSupplier font) {
        this.widget = widget;
        this.foreground = foreground;
        this.background = background;
        this.dataSource = dataSource;
        this.font = font;
    }

    @Override
    public void refreshUI() {
        // A missing or disposed widget is skipped, so refreshing after disposal does nothing.
        if (widget == null || widget.isDisposed()) {
            return;
        }

        // Each part is applied only when its source was given; a null source leaves that property
        // of the widget as it was.
        if (foreground != null) {
            widget.setForeground(foreground.getColor());
        }
        if (background != null) {
            widget.setBackground(background.getColor());
        }
        if (dataSource != null) {
            // The supplier is queried on every refresh rather than cached, so the latest value is
            // shown.
            widget.setDisplayText(dataSource.get());
        }
        if (font != null) {
            widget.setFont(this.font.get());
        }
    }
}
