/*
 * A single listener shared by three controls, which it tells apart by object identity. A mouse
 * press on the dropdown opens or closes the category menu, and a press on the clear button resets
 * the search. In the text field, Return submits and Escape resets.
 */
package com.tortaro.meetingcalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

public class SearchToolbarListener implements MouseListener, TraverseListener {

	final SearchToolbar toolbar;

	public SearchToolbarListener(SearchToolbar searchHandler) {
		this.toolbar = searchHandler;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		Object source = e.getSource();
		// Reacts on press rather than release; releases and double clicks are ignored.
		if (source == toolbar.menuButton) {
			toolbar.showCategoryMenu();
		} else if (source == toolbar.clearButton) {
			toolbar.resetSearch();
		}

	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void keyTraversed(TraverseEvent e) {
		if (e.detail == SWT.TRAVERSE_RETURN) {
			toolbar.submitSearch();
		} else if (e.detail == SWT.TRAVERSE_ESCAPE) {
			toolbar.resetSearch();
		}
	}

}
