/*
 * Handles a click on the conversation list's add button: on the UI thread it dismisses the panel,
 * selects the conversation tool in the viewer data and fires data change 1090. Any exception is
 * logged with the panel's logger and not rethrown.
 */
package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.annotation.state.ToolType;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewConversationListener extends SelectionAdapter {

    final ConversationListPanel list;

    NewConversationListener(ConversationListPanel list) {
        this.list = list;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        SwtUtils.runOnUi(() -> {
            try {
                this.list.dismiss();
                this.list.getViewerData().selectTool(
                    ToolType.CONVERSATION);
                this.list.getEventDispatcher().fireDataChange(1090);
            }
            catch (Exception ex) {
                ConversationListPanel.log
                    .error("An error was encountered when attempting to display new conversation instruction text.", ex);
            }
        }, false);
    }
}
