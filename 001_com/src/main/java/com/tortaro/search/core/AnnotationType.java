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

    /** True for the annotation types, that is every type but AgendaActionItem (isVisible). */
    public boolean isAnnotation() {
        return isVisible();
    }
}
