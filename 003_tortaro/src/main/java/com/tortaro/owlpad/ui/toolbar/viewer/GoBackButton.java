/*
 * Plain toolbar button, not a toggle, that shows the back icon and tooltip key. A
 * GoBackItemStateListener bound to this button handles its state.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.GoBackItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class GoBackButton extends ViewerToolbarButton {

	private static final long serialVersionUID = -7128798230142783774L;

	public GoBackButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		this.setToolTipText("viewer.tooltip.back");
    }

    @Override
    protected ButtonStateListener createStateListener() {
        // Unlike the exit button's listener, this one receives the button itself.
        return new GoBackItemStateListener(this);
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_BACK;
    }
}
