package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.config.LayoutDimension;

/**
 * Where the status (mark-done) checkbox of an action-item row sits, for the help popover that
 * points at its middle (PopoverManager): after the row's indent, with the action-item list's
 * checkbox width.
 */
public final class StatusCheckboxRow {

    /** Left indent of the checkbox in its row: the row's horizontal indent. */
    public static final int checkboxIndent = ActionItemFigure.horizontalIndent;

    public static final LayoutDimension CHECKBOX_WIDTH = LayoutDimension.ACTION_ITEM_LIST_GROUP_CHECKBOX_WIDTH;

    private StatusCheckboxRow() {
    }
}
