/*
 * Checkbox toggle whose state is governed by a SelectionGroup. Clicks are ignored until setGroup
 * is called; after that they go through select and deselect, which record membership in the group.
 */
package com.tortaro.anywherepad.ui.label;

public class GroupMemberToggle extends SelectableFigure {
    private SelectionGroup group;

    protected void setGroup(SelectionGroup group) {
        this.group = group;
    }

    @Override
    public void onClick() {
        if (this.group == null) {
            return;
        }

        if (this.isSelected()) {
            this.deselect();
        } else {
            this.select();
        }

    }

    @Override
    public void select() {
        // The group must be set first; with a null group this throws NullPointerException.
        this.group.addMember(this);
        super.select();
    }

    @Override
    public void deselect() {
        // Stays selected when the group refuses the removal.
        if (this.group.removeMember(this)) {
            super.deselect();
        }

    }
}
