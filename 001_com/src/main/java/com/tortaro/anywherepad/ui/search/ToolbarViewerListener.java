/*
 * Routes dispatcher events to ToolbarPanel by numeric code: two codes redraw the button row, and
 * others hide or show the search bar, pass a SearchQuery to it, or hand the query to the context.
 * Codes without a case do nothing.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.anywherepad.ui.search2.SearchQuery;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ToolbarViewerListener implements CodedListener {

    final ToolbarPanel panel;

    ToolbarViewerListener(ToolbarPanel panel) {
        this.panel = panel;
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        switch (event.getType()) {
            case 401:
            case 1010:
                SwtUtils.runOnUi(() -> panel.redrawComposite(), true);
                break;
            case 1044:
                SwtUtils.runOnUi(() -> panel.hideConversation(), true);
                break;
            case 1045:
                // This case and the 1800 case call the panel directly rather than through runOnUi.
                panel.showConversation();
                break;
            case 1048:
                // The event's extra must be a SearchQuery, or the cast fails.
                SwtUtils.runOnUi(() -> panel.handleConversationEvent((SearchQuery)event.getExtra()), true);
                break;
            case 1800:
                panel.getContext().handleQuery((SearchQuery)event.getExtra());
                break;
            default:
                break;
        }
    }
}
