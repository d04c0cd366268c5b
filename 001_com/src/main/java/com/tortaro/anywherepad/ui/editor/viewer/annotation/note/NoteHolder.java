package com.tortaro.anywherepad.ui.editor.viewer.annotation.note;

/**
 * Holds the note state of a viewer: whether the viewer is navigating between pages, which
 * DocumentViewerData marks before a page change.
 */
public class NoteHolder {

    private boolean navigating;

    public boolean isNavigating() {
        return navigating;
    }

    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }
}
