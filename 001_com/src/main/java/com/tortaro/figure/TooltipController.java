/*
 * Shows an SWT ToolTip for Draw2D figures on press or hover. attachTo adds a PressListener and a
 * HoverListener, and both call showTooltip; the hover listener also hides the tooltip on exit
 * through the package-visible field. The message and location are taken from the suppliers each
 * time the tooltip is shown.
 */
package com.tortaro.figure;

import com.tortaro.ui.theme.binding.StringSupplier;

import java.util.Objects;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.ToolTip;

public class TooltipController {
    final ToolTip tooltip;
    private final StringSupplier messageSupplier;
    private final java.util.function.Supplier<Point> locationSupplier;

    public TooltipController(ToolTip tooltip,
            StringSupplier messageSupplier,
            java.util.function.Supplier<Point> locationSupplier) {
        this.tooltip = Objects.requireNonNull(tooltip);
        this.messageSupplier = Objects.requireNonNull(messageSupplier);
        this.locationSupplier = Objects.requireNonNull(locationSupplier);
    }

    /**
     * Each attached figure gets its own listeners, but all of them drive the one tooltip.
     */
    public void attachTo(Figure fig) {
        fig.addMouseListener(new PressListener(this));
        fig.addMouseMotionListener(new HoverListener(this));
    }

    final void showTooltip() {
        Point location = locationSupplier.get();
        tooltip.setMessage(messageSupplier.get());
        tooltip.setLocation(location.x, location.y);
        tooltip.setVisible(true);
    }
}
