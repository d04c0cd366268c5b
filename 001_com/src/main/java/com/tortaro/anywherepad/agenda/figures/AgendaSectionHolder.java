/*
 * Shows or hides one agenda section's entries by removing the content panel from its container and
 * adding it back. The layout constraint captured at construction is reused, so the re-added panel
 * gets its original grid data. The shown state is read from the content's parent rather than
 * stored in a flag. For a checked section item the paperclip style follows the state, and each
 * change revalidates the container's parent.
 */
package com.tortaro.anywherepad.agenda.figures;

import java.util.Objects;

import org.eclipse.draw2d.Panel;

/**
 * Holds an agenda section's item and the panel with its entries, which can be
 * shown or hidden.
 */
class AgendaSectionHolder {

    private final Panel container;
    private final Panel content;
    private final Object constraint;
    private final EventMenuItem item;
    
    AgendaSectionHolder(
            final Panel container,
            final EventMenuItem item,
            final Panel content) {
        this.container = Objects.requireNonNull(container);
        this.item = Objects.requireNonNull(item);
        this.content = Objects.requireNonNull(content);
        // The content must already be in the container here, as buildAgendaItems ensures, so that
        // its constraint can be captured for show().
        this.constraint =
                container
                    .getLayoutManager()
                    .getConstraint(content);
    }
    
    public void hide() {
        if (!isShown()) {
            return;
        }
        container.remove(content);
        if (item.isChecked()) {
            item.setStyle(PaperclipStyle.SIDE);
        }
        container.getParent().validate();
    }

    public void show() {
        if (isShown()) {
            return;
        }
        container.add(content, constraint);
        if (item.isChecked()) {
            item.setStyle(PaperclipStyle.UP);
        }
        container.getParent().validate();
    }
    
    public void toggle() {
        if (isShown()) {
            hide();
        } else {
            show();
        }
    }

    public boolean isShown() {
        return content.getParent() != null;
    }
    
    public EventMenuItem getItem() {
        return item;
    }
}
