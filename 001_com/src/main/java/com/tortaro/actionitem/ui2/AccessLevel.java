package com.tortaro.actionitem.ui2;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.config.UiText;

/** Maps an annotation visibility to its display label */
enum AccessLevel {

    PRIVATE(AnnotationVisibility.PRIVATE, UiText.ACTION_ITEM_MODAL_ACCESS_PRIVATE),
    SHARED(AnnotationVisibility.SHARED, UiText.ACTION_ITEM_MODAL_ACCESS_PUBLIC);

    AnnotationVisibility access;
    UiText label;

    AccessLevel(AnnotationVisibility access, UiText label) {
        this.access = access;
        this.label = label;
    }

    /** Returns the level of the given visibility, or null if there is none */
    static AccessLevel fromAccess(AnnotationVisibility access) {
        // Compares each constant's visibility with equals, so a null or unmatched argument returns
        // null rather than throwing; callers must handle null.
        for (AccessLevel accessInstance : AccessLevel.values()) {
            if (accessInstance.access.equals(access)) {
                return accessInstance;
            }
        }
        return null;
    }
}
