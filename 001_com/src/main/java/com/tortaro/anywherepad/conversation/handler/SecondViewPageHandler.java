/*
 * PageCheckHandler variant whose page step deletes the annotation through the page's
 * AnnotationManager. The manager's boolean result decides whether the viewer is told to refresh.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.annotation.conversation.Annotation;

public class SecondViewPageHandler extends PageCheckHandler {

    /**
	 * {@inheritDoc} This will call Annotation Manager delete annotation method.
	 */
    @Override
    boolean matchesPage(final AnnotationManager manager, final Annotation annotation) {
        return manager.deleteAnnotation(annotation);
    }
}
