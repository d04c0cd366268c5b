package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.annotation.conversation.AnnotationManager;
import com.tortaro.anywherepad.annotation.conversation.Annotation;

/**
 * Page check that updates the annotation; the manager's result decides whether the viewer
 * refreshes.
 */
public class FirstViewPageHandler extends PageCheckHandler {

    /**
	 * {@inheritDoc} This will call the Annotation Manager update annotation method.
	 */
    @Override
    boolean matchesPage(final AnnotationManager manager, final Annotation annotation) {
        return manager.updateAnnotation(annotation);
    }
}
