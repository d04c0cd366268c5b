package com.tortaro.anywherepad.ui.annotation.controller;

import com.tortaro.anywherepad.annotation.conversation.Annotation;

/**
 * Queued by startMoveAt on the UI thread: hands the conversation under the pointer to the annotate
 * tool, whose handles move its highlight, and redraws (the menu's adjust-highlight step).
 */
class ConversationMoveTask implements Runnable {
    private final AnnotationController controller;
    private final Annotation conversation;

    ConversationMoveTask( final AnnotationController controller, final Annotation conversation ) {
        this.controller = controller;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        controller.setActiveConversation( conversation );
        controller.prepare();
    }
}
