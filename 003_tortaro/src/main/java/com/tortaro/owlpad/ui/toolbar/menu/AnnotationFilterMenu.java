/*
 * Popup for the annotation-author filter. It lists one checkbox row for each author reported by
 * the shared author filter. When the popup hides, the menu asks that filter to update its
 * last-update date. Button and item selection do nothing here, because each row's checkbox applies
 * its own change.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.userfilter.PadAnnotationAuthorFilter;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.viewer.AnnotationFilterToggleButton;
import com.tortaro.owlpad.ui.utils.ResourceUtils;

import java.util.Set;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Menu containing authors whose notes can be viewed
 */
public class AnnotationFilterMenu extends ToolbarPopupMenu implements PopupMenuListener {
	private static final long serialVersionUID = 2785714880590973324L;

	private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.annotfilter.";

	public AnnotationFilterMenu(ViewerData data, ViewerEventManager eventManager, AnnotationFilterToggleButton toggleBtnInvoker) {
		super(data, eventManager, toggleBtnInvoker);
		// The menu listens to its own visibility so that hiding it reaches
		// popupMenuWillBecomeInvisible.
		addPopupMenuListener(this);
	}

	@Override
	protected void onButtonSelect() {
		
	}

	@Override
	protected void onShowMenu() {
	}

	@Override
	protected void setMenuItems() {
		setHeader(getAnnotationFilterResourceLabel("select"));
		// Rows follow the iteration order of the returned set.
		Set<String> usersWithVisibleAnnotations = PadAnnotationAuthorFilter.getInstance().getUsersWithVisibleAnnotations();
		for (String username : usersWithVisibleAnnotations) {
			addAnnotationFilter(username);
		}
		// The row count equals the number of authors, so an empty set gives zero rows.
		setItemRows(usersWithVisibleAnnotations.size());
	}

	private void addAnnotationFilter(String key) {
		addMenuItem(new AnnotationFilterMenuItem(key));
	}

	/**
	 * Helper method to get the translation from the constant keys
	 */
	private String getAnnotationFilterResourceLabel(final String key) {
		// An empty string is passed as the single format argument.
		return ResourceUtils.getLabel(RESOURCE_PREFIX + key, "");

	}

	@Override
	protected void onItemSelect(int index) {
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// This runs on every hide, whether or not any checkbox changed.
		PadAnnotationAuthorFilter.getInstance().updateLastUpdateDate();
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
