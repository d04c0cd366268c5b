package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.b.annotation.AnnotationMarker;

import lombok.Getter;
import lombok.Setter;

/**
 * An action item as an agenda section lists it: the item itself and whether it is selected in the
 * list. The action item dialogs open on it and hand it back after a save.
 */
@Getter
public class AgendaActionItem implements AnnotationMarker {

    private final AgendaItem item;
    @Setter
    private boolean selected;

    public AgendaActionItem(AgendaItem item) {
        this.item = item;
    }

    /**
     * Called after its item was saved. The item is held by reference, so the saved values are
     * already in place; nothing else is kept here that would need refreshing.
     */
    public void update() {
        // nothing cached besides the item itself
    }
}
