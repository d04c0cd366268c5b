/*
 * Search toolbar for the meeting schedule screen. It offers title, venue, agenda and participant
 * categories. A document category is added when a search server URL is defined, global document
 * search is enabled and the DMS is not offline. A document query that is not blank is not handled
 * by the screen's own search. Instead it is raised as a network event for a separately registered
 * handler, and only while that screen is showing.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.calendar.view.MeetingScheduleScreen;
import com.tortaro.search.event.SearchResultsEventData;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

@Deprecated
public class DocumentSearchToolbar extends SearchToolbar<SearchCategory2> {

    private boolean documentSearchEnabled;

    public DocumentSearchToolbar(Composite parent, MeetingScheduleScreen searchHandler) {
        super(parent, searchHandler);
    }

    @Override
    protected void initCategory() {
        // Set before super.initCategory(), which builds the placeholder from currentCategory and fails
        // without it.
        currentCategory = SearchCategory2.TITLE;
        // Computed once, during construction, and reused by every later addCategories call. A
        // change to these system parameters takes effect only in a newly built toolbar, while the
        // offline check in addCategories is read again on each menu opening.
        documentSearchEnabled = SysPar.SEARCH_SERVER_URL.isDefined() && SysPar.ENABLE_GLOBAL_DOC_SEARCH.isEnabled();
        super.initCategory();
    }

    @Override
    protected void addCategories() {
        selectCategory(SearchCategory2.TITLE);
        selectCategory(SearchCategory2.VENUE);
        selectCategory(SearchCategory2.AGENDA);
        selectCategory(SearchCategory2.PARTICIPANT);
        if (!AppContext.isDmsOffline() && documentSearchEnabled) {
            selectCategory(SearchCategory2.DOCUMENT);
        }
    }

    @Override
    protected void submitSearch() {
        String query = searchText.getText();
        // A blank document query, or a query in any other category, goes to performSearch. Unlike
        // the base submitSearch, this override never makes the clear button visible.
        if (StringUtils.isNotBlank(query) && currentCategory == SearchCategory2.DOCUMENT) {
            // When the meeting schedule screen is not showing, a document query is dropped without
            // any search or event.
            if (MainMenuPad.getInstance().isShowing(MeetingScheduleScreen.class)) {
                SearchResultsEventData dto = new SearchResultsEventData(query);
                Application.raiseEvent(Events.newNetworkEvent(SearchEventCode.PERFORM_DOCUMENT_SEARCH, dto).build());
            }
        } else {
            performSearch(query);
        }

    }

	boolean isDocumentSearchEnabled() {
		return documentSearchEnabled;
	}
}
