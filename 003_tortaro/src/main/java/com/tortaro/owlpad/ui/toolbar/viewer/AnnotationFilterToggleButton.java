/*
 * Toolbar toggle button with the filter icon that opens an AnnotationFilterMenu, built in the
 * constructor from the same data and event manager. Its state is tracked by an
 * AnnotationFilterItemStateListener bound to this button.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.AnnotationFilterItemStateListener;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.menu.AnnotationFilterMenu;

import javax.swing.Icon;

public class AnnotationFilterToggleButton extends ViewerToolbarToggleButton {

	private static final long serialVersionUID = -3317807407562987310L;

	public AnnotationFilterToggleButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		setMenu(new AnnotationFilterMenu(data, manager, this));
	}

    @Override
    protected ButtonStateListener createStateListener() {
        return new AnnotationFilterItemStateListener(this);
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_FILTER;
    }
}
