/*
 * Handle tool for conversation annotations. Binding an item and finishing a commit need no extra
 * work here. commit raises a logic event asking for the annotation update, carrying the
 * controller, the current annotation and a HighlightAdjustCallback. That callback prepares the
 * controller again on success and restores this tool's points on error.
 */
package com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool;

import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.ui.annotation.PrivacyItem;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationMoveEventData;
import com.tortaro.anywherepad.ui.editor.view.annotation.handle.HandleTool;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotateConversationTool extends HandleTool {
	
	/**
	 * Package-visible so that HighlightAdjustCallback logs through it.
	 */
	static final Logger logger = LoggerFactory.getLogger(AnnotateConversationTool.class);

    public AnnotateConversationTool(DocumentViewerData app, AnnotationController cc) {
        super(app, cc);
    }

    @Override
    protected void onBind(PrivacyItem trigger) {
        // The trigger must be an Annotation; any other type throws ClassCastException here.
        onConversationAnnotated((Annotation)trigger);
    }

    public void onConversationAnnotated(Annotation a) {
        // Nothing to do for conversations.
    }

    @Override
    protected void afterCommit() {
        // Nothing to prepare for conversations.
    }

	@Override
	protected void commit() {
		// The mediator and current item are cast as well, so commit needs an AnnotationController
		// mediator and an Annotation as current item.
		Application.raiseEvent(Events.newLogicEvent(
				ConversationEvent.PROCESS_UPDATE_CONVERSATION_ANNOTATION,
                new ConversationMoveEventData((AnnotationController) mediator, (Annotation) currentItem,
                		new HighlightAdjustCallback(this)),
                null).build());
	}
    
}
