/*
 * Attaches a toggle figure to a group; RadioGroup and SelectionGroup implement it.
 */
package com.tortaro.anywherepad.ui.label;

@FunctionalInterface
public interface SelectionHandler<T extends AbstractToggleFigure> {
    void handle(T figure);
}
