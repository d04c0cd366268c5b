/*
 * Names the three tabs of the annotation list. Each tab's int value doubles as its tab index, with
 * a predicate for each mode and a lookup from an index back to its mode.
 */
package com.tortaro.anywherepad.annotation.list;

enum AnnotationListMode {
    
    ALL_ANNOTATIONS(0),
    MY_ANNOTATIONS(1),
    ACTION_ITEMS(2);

    private final int value;

    AnnotationListMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    
    public boolean isMyAnnotations() {
        return equals(MY_ANNOTATIONS);
    }

    public boolean isAllAnnotations() {
        return equals(ALL_ANNOTATIONS);
    }

    public boolean isActionItems() {
        return equals(ACTION_ITEMS);
    }

    public static AnnotationListMode fromValue(int value) {
        for (AnnotationListMode mode : AnnotationListMode.values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        // Returns null for a value that matches no mode, such as 3 or -1.
        return null;
    }
}
