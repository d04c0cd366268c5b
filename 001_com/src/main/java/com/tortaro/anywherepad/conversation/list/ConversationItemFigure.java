package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * Component representing a display section for an individual
 * {@link Conversation Conversation} item.
 */
public class ConversationItemFigure extends ConversationFigureBase {

    /** Creates a new instance using the specified parameters. */
    public ConversationItemFigure(DocumentViewerData context, int contentWidth) {
        // Layout and header pane come from the base constructor. Call setLabelText before the item
        // is shown.
        super(context, contentWidth);
    }

    /**
     * Sets the item to display in "old version" mode, illustrating the fact
     * that the given conversation is not part of the current version of the
     * file.
     */
    public void setLabelText(String documentName, boolean outdated) {
        // An empty subtitle makes the header show only the name, with no trailing space.
        String subtitle = outdated
            ? UiText.CONVERSATION_OLD_FILE_VERSION.getText()
            : "";
        super.setTitleWithSubtitle(documentName, subtitle);
    }

}
