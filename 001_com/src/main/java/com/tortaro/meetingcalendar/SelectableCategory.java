/*
 * Adds a selectable flag, false until set, to a sortable item of any search category type.
 */
package com.tortaro.meetingcalendar;

public class SelectableCategory<T extends SearchCategory> extends SortableItem<T> {

    private boolean selectable;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
