/*
 * Marker listener for highlights; it declares no methods of its own.
 */
package com.tortaro.owlpad.event.annotation.highlight;

import com.tortaro.owlpad.event.annotation.AnnotationEventListener;

public interface HighlightEventListener extends AnnotationEventListener {

}
