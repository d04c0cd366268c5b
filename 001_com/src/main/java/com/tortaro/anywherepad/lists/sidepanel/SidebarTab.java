package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.ui.theme.resource.ImageResource;

/**
 * Category for {@link SidebarEntry entries}, with a normal and a selected
 * icon.
 * 
 */
public enum SidebarTab {

	AGENDA("lists_agenda.png", "lists_agenda_selected.png"), //$NON-NLS-1$ //$NON-NLS-2$
	ANNOTATIONS("lists_annotation.png", "lists_annotation_selected.png"), //$NON-NLS-1$ //$NON-NLS-2$
	CONVERSATIONS("lists_conversation.png", "lists_conversation_selected.png"), HELP_TOPICS("lists_agenda.png", "lists_agenda_selected.png"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final ImageResource iconNormal;
	private final ImageResource iconSelected;

	/**
	 * Each constant builds its two ImageResources once, shared by every caller.
	 */
	SidebarTab(String normalIconName, String selectedIconName) {
		this.iconNormal = new ImageResource(normalIconName);
		this.iconSelected = new ImageResource(selectedIconName);
	}

	public ImageResource getIconNormal() {
		return iconNormal;
	}

	public ImageResource getIconSelected() {
		return iconSelected;
	}

}
