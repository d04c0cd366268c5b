package com.tortaro.search.core;

public enum AnnotationType {
    ActionItem(true), PrivateAnnotation(true), SharedStickyNote(true),
    /**
     * AgendaActionItem is the only type that is not visible.
     */
    SharedTextAnnotation(true), AgendaActionItem(false);

    boolean visible;

    AnnotationType(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
