/*
 * Chooses the key under which ConversationMembersView registers with the application, from the
 * form's file source; the default key is ConversationMembersModel's class string.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.annotation.state.FileSource;

public enum MembersContainerView {
    TEMP_CONVERSATION_MEMBERS_CONTAINER_VIEW("TEMP_CONVERSATION_MEMBERS_CONTAINER_VIEW"),
    TEMP_RR_CONVERSATION_MEMBERS_CONTAINER_VIEW("TEMP_RR_CONVERSATION_MEMBERS_CONTAINER_VIEW"),
    CONVERSATION_MEMBERS_CONTAINER_VIEW(ConversationMembersModel.class.toString());

    String value;

    MembersContainerView(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Order matters when both flags hold: previous-or-document wins over temporary review.
     */
    public static MembersContainerView forContext(FileSource context) {
        if (context.isPreviousOrDocument()) {
            return TEMP_CONVERSATION_MEMBERS_CONTAINER_VIEW;
        } else if (context.isTempReview()) {
            return TEMP_RR_CONVERSATION_MEMBERS_CONTAINER_VIEW;
        }
        return CONVERSATION_MEMBERS_CONTAINER_VIEW;
    }

}
