/*
 * Wraps a LayoutContext as a DocumentItem: the id and title come from the context's primary and
 * secondary labels, getOwner returns the context itself, and every other property is fixed at null
 * or false.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.anywherepad.ui.agenda.LayoutContext;
import com.tortaro.anywherepad.watermark.DocumentItem;

final class AnnouncementAdapter implements DocumentItem {
    public final LayoutContext context;

    AnnouncementAdapter(LayoutContext context) {
        super();
        // A null context is rejected up front, because getId, getTitle and getOwner all use it.
        if (context == null) {
            throw new IllegalArgumentException("Document must not be null");
        }
        this.context = context;
    }

    @Override
    public String getId() {
        return context.getPrimaryLabel();
    }

    @Override
    public String getTitle() {
        return context.getSecondaryLabel();
    }

    @Override
    public LayoutContext getOwner() {
        return context;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final String getPath() {
        return null;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }
}
