/*
 * Lazily created singleton that builds radio buttons and selection handlers.
 */
package com.tortaro.anywherepad.ui.label;

public class ToggleFactory {
    private static ToggleFactory instance;

    private ToggleFactory() {
    }

    public static ToggleFactory getInstance() {
        if (instance == null) {
            instance = new ToggleFactory();
        }

        return instance;
    }

    public RadioButton createDefaultButton() {
        return this.createButton(false);
    }

    public RadioButton createButton(boolean stateAware) {
        // stateAware yields a StateAwareFigure, which is a RadioButton since it is returned as
        // one.
        return !stateAware ? new RadioButton() : new StateAwareFigure();
    }

    public <T extends AbstractToggleFigure> SelectionHandler<T> createSelectionHandler(boolean multiSelect, boolean keepOneSelected) {
        // multiSelect false gives a RadioGroup and true a SelectionGroup; the cast is unchecked,
        // so T must match what the chosen group accepts.
        return (SelectionHandler<T>) (!multiSelect ? new RadioGroup() : new SelectionGroup(keepOneSelected));
    }
}
