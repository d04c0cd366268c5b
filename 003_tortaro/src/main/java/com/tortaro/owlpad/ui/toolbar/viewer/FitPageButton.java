/*
 * Toolbar toggle button with the fit-page icon and tooltip key and no menu. A
 * FitPageItemStateListener bound to this button handles its state.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.FitPageItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class FitPageButton extends ViewerToolbarToggleButton {

	private static final long serialVersionUID = 8323407278838242259L;

	public FitPageButton(ViewerEventManager manager, ViewerData data) {
        super(manager, data);
		setToolTipText("viewer.tooltip.fit_page");
    }

    @Override
    protected ButtonStateListener createStateListener() {
        // The listener is given this button; the button holds no fit state of its own.
        return new FitPageItemStateListener(this);
    }

    @Override
    public Icon getIcon() {
        return ToolbarUtils.ICON_VIEWER_FIT_PAGE;
    }
}
