/*
 * Marker listener type that groups the annotation listeners; it declares no callbacks.
 */
package com.tortaro.owlpad.event.annotation;

import com.tortaro.owlpad.event.PadEventListener;

public interface AnnotationEventListener extends PadEventListener {

}
