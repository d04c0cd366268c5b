package com.tortaro.a.tabs;

import com.tortaro.anywherepad.ui.button.Activatable;

/**
 * Represents the content of a tab in a {@link TabBar}.
 * The content is activated or deactivated when its tab is selected or deselected.
 *
 * @see TabContentFactory to create your own content.
 */
public interface TabContent extends Activatable {
	// Nothing here, Activatable is really enough
}
