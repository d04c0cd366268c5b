package com.tortaro.anywherepad.annotation.event.listener;

/**
 * Marks a party that watches a viewer's annotations. The viewer keeps its observers in
 * DocumentViewerData, and the shared-annotation prompt is offered only while one is registered.
 */
public interface AnnotationObserver {
}
