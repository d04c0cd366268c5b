/*
 * Toolbar toggle button with the show-authors icon and no menu. Its state is handled entirely by a
 * DisplayAuthorLabelsItemStateListener bound to this button.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.DisplayAuthorLabelsItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class DisplayAuthorLabelsButton extends ViewerToolbarToggleButton {

	private static final long serialVersionUID = 992126628377100470L;

	public DisplayAuthorLabelsButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
    }

    @Override
    protected ButtonStateListener createStateListener() {
        // The listener gets this button so it can act on the button itself when state changes.
        return new DisplayAuthorLabelsItemStateListener(this);
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_SHOW_AUTHORS;
    }
}
