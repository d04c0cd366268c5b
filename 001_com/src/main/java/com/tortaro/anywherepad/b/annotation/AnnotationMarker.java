package com.tortaro.anywherepad.b.annotation;

/**
 * Marks an annotation that is drawn as a marker on a page and listed with it.
 */
public interface AnnotationMarker {
}
