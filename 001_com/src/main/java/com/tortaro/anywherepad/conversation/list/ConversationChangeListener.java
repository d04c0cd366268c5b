/*
 * Reacts to coded viewer-data events on behalf of a ConversationListPanel. Types 1, 1010 and 300
 * re-read whether a conversation can be added and update the add button's enabled state and
 * cursor. Type 1022 re-applies the read-only state to the toolbar, and any other type is ignored.
 */
package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;

class ConversationChangeListener implements CodedListener {

    final ConversationListPanel owner;

    ConversationChangeListener(ConversationListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        switch (event.getType()) {
            case 1:
            case 1010:
            case 300:
                boolean enabled = this.owner.getViewerData().canAddConversation();
                // The flag is computed on the calling thread and captured, then the button is
                // changed through runOnUi; a hand cursor marks it clickable and a null cursor
                // restores the default.
                SwtUtils.runOnUi(() -> {
                    this.owner.addButton.setEnabled(enabled);
                    if (enabled) {
                        this.owner.addButton
                            .setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
                    }
                    else {
                        this.owner.addButton.setCursor(null);
                    }
                }, false);
                break;
            case 1022:
                this.owner.setToolbarEnabled(!this.owner.getViewerData().isReadOnly());
                break;
        }
    }
}
