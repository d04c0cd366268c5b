package com.tortaro.anywherepad.actionitem;

/**
 * Whether a local change of an action item is still pending; while it is, the open dialogs leave
 * the item as it is (AgendaActionItemDialog.updateAssignee).
 */
public enum ChangeState {
    NONE,
    PENDING;

    public boolean isPending() {
        return this == PENDING;
    }
}
