/*
 * Keeps at most one RadioButton selected by remembering the current one; buttons join through
 * handle, which only repoints their group field.
 */
package com.tortaro.anywherepad.ui.label;

public class RadioGroup implements SelectionHandler<RadioButton> {
    RadioButton selected = null;

    @Override
    public void handle(RadioButton button) {
        button.group = this;
    }

    final void select(RadioButton button) {
        // Reselecting the current button does nothing.
        if (button.equals(this.selected)) {
            return;
        }

        if (this.selected != null) {
            this.selected.setSelectedState(false);
        }

        button.setSelectedState(true);
        this.selected = button;
    }

    final void deselect(RadioButton button) {
        // Only the selected button can be deselected; any other button is ignored.
        if (this.selected == null || !this.selected.equals(button)) {
            return;
        }

        this.selected = null;
        button.setSelectedState(false);
    }
}
