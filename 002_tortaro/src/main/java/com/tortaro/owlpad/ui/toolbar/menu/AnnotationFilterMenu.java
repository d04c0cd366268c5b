/*
 * Builds a toolbar popup with one checkbox row per annotation author from the shared
 * PadAnnotationAuthorFilter singleton. A header label sits on top. The constructor registers the
 * menu as its own PopupMenuListener, so closing the popup refreshes the filter's update date. The
 * item-select, button, show and more-button hooks are left empty, so visibility changes happen
 * only through each row's checkbox.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.userfilter.PadAnnotationAuthorFilter;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.viewer.AnnotationFilterToggleButton;

import java.util.Set;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AnnotationFilterMenu extends ToolbarPopupMenu implements
		PopupMenuListener {

	private static final long serialVersionUID = 2785714880590973324L;
	private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.annotfilter.";

	protected void onButtonSelect() {
	}

	protected void onShowMenu() {
	}

	public AnnotationFilterMenu(ViewerData data,
			ViewerEventManager eventManager, AnnotationFilterToggleButton button) {
		super(data, eventManager, button);
		addPopupMenuListener(this);
	}

	protected void setMenuItems() {
		setHeader(getAnnotationFilterResourceLabel("select"));

		// The rows come from the filter's current set of visible authors, and each name also
		// becomes that row's filter key.
		Set<String> usersWithVisibleAnnotations = PadAnnotationAuthorFilter.getInstance().getUsersWithVisibleAnnotations();
		for(String userName: usersWithVisibleAnnotations){
			addAnnotationFilter(userName);	
		}
		// The row count covers only the author rows added above, not the header.
		setItemRows(usersWithVisibleAnnotations.size());
	}

	protected void onItemSelect(int item) {
	}

	private void addAnnotationFilter(String key) {
		addMenuItem(new AnnotationFilterMenuItem(key));
	}

	private String getAnnotationFilterResourceLabel(String key) {
		return ResourceUtils.getLabel(RESOURCE_PREFIX + key, "");
	}

	public void popupMenuCanceled(PopupMenuEvent event) {
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
		// This runs once per close rather than once per checkbox click, so toggling several
		// authors in one opening makes a single call here.
		PadAnnotationAuthorFilter.getInstance().updateLastUpdateDate();
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {

	}

	@Override
	protected void onMoreButtonSelect() {
		
	}
}
