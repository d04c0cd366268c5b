/*
 * Popup menu for a conversation annotation. The caller sets the target with setConversation, and
 * show() rebuilds the items from its highlight style. A chosen action either opens the
 * conversation through the AnnotationController or changes the annotation and raises an update
 * event that carries a response callback. ColorUpdateCallback and RemoveHighlightCallback reach
 * back into this menu's view, conversation and logger when the response arrives.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.annotation3.HighlightStyle;
import com.tortaro.anywherepad.conversation.ConversationEvent;
import com.tortaro.anywherepad.conversation2.ResponseCallback;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationMoveEventData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationMenu extends AnnotationMenu implements ColorChangeListener {
    /**
     * Package-private so that the response callbacks log under this class.
     */
    static final Logger LOG = LoggerFactory.getLogger(ConversationMenu.class);
    AnnotationController view;
    /**
     * May be null; populate then treats it as a plain highlight, and the remove, color and
     * conversation actions do nothing.
     */
    Annotation conversation;

    public ConversationMenu(AnnotationController view) {
        this.view = view;
    }

    @Override
    protected void populate() {
        if (isHighlightType()) {
            addColorMenu(this);
        }
        addConversationItem();
        addRemoveHighlightItem();
        // Exactly one adjust item follows the style; for example, a STRIKETHROUGH conversation
        // gets Conversation, Remove and Adjust strikethrough, but no color submenu.
        HighlightStyle type = conversation == null ? HighlightStyle.HIGHLIGHT : conversation.getHighlightStyle();
        if (type == HighlightStyle.HIGHLIGHT) {
            addAdjustHighlightItem();
        } else if (type == HighlightStyle.STRIKETHROUGH) {
            addAdjustStrikethroughItem();
        } else if (type == HighlightStyle.UNDERLINE) {
            addAdjustUnderlineItem();
        }
    }

    private void addConversationItem() {
        addItem(menu, MenuAction.CONVERSATION);
    }

    private boolean isHighlightType() {
        return conversation == null || HighlightStyle.HIGHLIGHT.equals(conversation.getHighlightStyle());
    }

    @Override
    protected void onAction(MenuAction item) {
        switch (item) {
            case CONVERSATION:
                if (conversation != null) {
                    // A resolved conversation is shown as a draft thread built from it, and an
                    // open one is opened by its id.
                    if (conversation.isResolved()) {
                        view.showConversationThread(view.toDraftConversation(conversation));
                    } else {
                        view.openConversationById(conversation.getAnnotationId());
                    }
                }
                break;
            case REMOVE_HIGHLIGHT:
                removeHighlight();
                break;
            case ADJUST_HIGHLIGHT:
            case ADJUST_STRIKETHROUGH:
            case ADJUST_UNDERLINE:
                adjustHighlight();
                break;
        }
    }

    private void removeHighlight() {
        if (conversation == null) {
            return;
        }
        LOG.info(String.format("Removing highlight of conversation %s", conversation.getTitle()));
        // The items are copied before reset() so that RemoveHighlightCallback can put them back
        // with setRectangles if the update fails.
        ArrayList oldRectangles = new ArrayList<>(conversation.getAllItems());
        conversation.reset();
        sendAnnotationUpdate(conversation, new RemoveHighlightCallback(this, oldRectangles));
    }

    private void adjustHighlight() {
        // Selects the draw tool's current annotation, makes this conversation active, then
        // prepares the view.
        view.selectConversation(view.getDrawTool().getCurrentAnnotation());
        view.setActiveConversation(conversation);
        view.prepare();
    }

    public void setConversation(Annotation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void changeColor(ColorStyle color) {
        if (conversation != null) {
            // The color is applied locally before the update is sent; for example, picking BLUE
            // stores id 3 on the conversation.
            int newColorId = color.getIndex();
            String id = conversation.getAnnotationId();
            LOG.info(String.format("Updating conversation color of %s to %s", id, newColorId));
            conversation.setColor(newColorId);
            sendAnnotationUpdate(conversation, new ColorUpdateCallback(this));
        }
    }

    /**
     * The callback travels inside the event data together with the view and the annotation.
     */
    private void sendAnnotationUpdate(Annotation conversation, ResponseCallback callback) {
        Application.raiseEvent(Events.newLogicEvent(ConversationEvent.PROCESS_UPDATE_CONVERSATION_ANNOTATION, new ConversationMoveEventData(view, conversation, callback), null).build());
    }
}
