/*
 * Shows document search results from a UI event. When the event carries a result list, it builds a
 * search panel on the UI thread, lays out the main screen and gives the panel focus. When the list
 * is null it shows an error dialog asking the user to contact an administrator.
 */
package com.tortaro.search.event;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.MeetingDocument;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MeetingSearchPanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import java.util.List;

/**
 * Displays the results of document search
 */
public class SearchResultsUIHandler extends UIEventHandler {

    @Override
    public void handleEvent(UIEvent event) {
        SearchResultsEventData eventData = (SearchResultsEventData) event.getEventData();
        String keyword = (String) eventData.get(SearchConstants.SEARCH_TERM);
        List<MeetingDocument> results = eventData.getResults();

        // Only null counts as failure, so an empty list still opens the panel.
        if (results != null) {
            SwtUtils.runOnUi((Runnable) () -> {
                MeetingSearchPanel itemPanel = new MeetingSearchPanel(results, keyword, MainMenuPad.getScreenComposite(), 0, MainMenuPad.getInstance().getMeetingScreen());
                // The panel is populated before it is shown, and layout runs before focus is
                // forced, so the focus control exists and is placed.
                itemPanel.populate();
                MainMenuPad.showControl(itemPanel);
                MainMenuPad.getScreenComposite().layout();
                itemPanel.getFocusControl().forceFocus();
                // Wakes the display so the UI thread handles the newly shown panel without waiting
                // for another event.
                SwtUtils.getDisplay().wake();
            }, false);
        } else {
            DialogFactory.showErrorDialog(MessageKey.SEARCH_UNABLE_TO_SEARCH_DOCUMENT, MessageKey.CONTACT_ADMIN_FOR_ASSISTANCE_MESSAGE);
        }
    }

}
