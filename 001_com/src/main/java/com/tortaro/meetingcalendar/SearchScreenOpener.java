/*
 * On mouse release, opens the search screen for the search scope fixed at construction. It passes
 * the panel's current search query, or an empty string when that query is null.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.a.E.b.a.search.scope.SearchScope;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SearchScreenOpener extends MouseAdapter {
	private final WorkspaceAwarePanel<?, ?, ?, ?> parent;

	private final SearchScope target;

	SearchScreenOpener(WorkspaceAwarePanel<?, ?, ?, ?> parent, SearchScope target) {
		this.parent = parent;
		this.target = target;
	}

	@Override
	public void mouseUp(MouseEvent evt) {
		SwtUtils.openScreenWith(Screen.SEARCH_SCREEN, false, target, StringUtils.defaultString(parent.searchQuery));
    }
}
