/*
 * Marker listener for post-it annotations, with no callbacks of its own.
 */
package com.tortaro.owlpad.event.annotation.postit;

import com.tortaro.owlpad.event.annotation.AnnotationEventListener;

public interface PostItEventListener extends AnnotationEventListener {

}
