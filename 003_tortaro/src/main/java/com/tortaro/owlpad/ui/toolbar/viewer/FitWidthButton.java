/*
 * Toolbar toggle button with the fit-width icon and tooltip key and no menu. A
 * FitWidthItemStateListener bound to this button handles its state.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.FitWidthItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class FitWidthButton extends ViewerToolbarToggleButton {

	private static final long serialVersionUID = 1857007126457388669L;

	public FitWidthButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		this.setToolTipText("viewer.tooltip.fit_width");
    }

    @Override
    protected ButtonStateListener createStateListener() {
        // The listener is given this button; the button holds no fit state of its own.
        return new FitWidthItemStateListener(this);
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_FIT_WIDTH;
    }
}
