/*
 * Hides the conversation list's context menu whenever its vertical scroll bar moves, so a visible
 * menu is not left over content that has scrolled away.
 */
package com.tortaro.anywherepad.conversation.list;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConversationScrollListener extends SelectionAdapter {

    final ConversationListPanel list;

    ConversationScrollListener(ConversationListPanel list) {
        this.list = list;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (this.list.popup != null
            && !this.list.popup.isDisposed()
            && this.list.popup.isVisible()) {
            this.list.popup.hide();
        }
    }
}
