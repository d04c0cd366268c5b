/*
 * Marker listener for freehand annotations, adding no methods to AnnotationEventListener.
 */
package com.tortaro.owlpad.event.annotation.freehand;

import com.tortaro.owlpad.event.annotation.AnnotationEventListener;

public interface FreehandEventListener extends AnnotationEventListener {

}
