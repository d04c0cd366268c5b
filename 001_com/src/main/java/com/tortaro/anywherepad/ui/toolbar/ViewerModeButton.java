package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.link.PresenterMenu;
import com.tortaro.anywherepad.link.ViewerState;
import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ViewerModeController;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Toolbar button showing the current viewer state's icon. It opens a PresenterMenu panel, and a
 * ViewerModeController handles its input. setViewMode hides the panel, stores the new mode and
 * enables the button only for a non-null mode.
 */
public class ViewerModeButton extends ToolbarButton {

	/**
	 * This initializer runs after the ToolbarButton constructor has already called buildImage. At
	 * that point the button is disabled, so the disabled icon is used.
	 */
	private ViewerState viewMode = ViewerState.VIEWER;

	public ViewerModeButton(Composite composite, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(composite, id, dispatcher, dataModel);
		setPanel(new PresenterMenu(SwtUtils.getMainShell(), dataModel, dispatcher, this));
	}

	@Override
	protected BaseAction initListeners() {
		return new ViewerModeController(this);
	}

	@Override
	public Image buildImage() {
		// A disabled button always shows the presenter disabled icon, whatever the mode.
		if (!(isEnabled())) {
			return ViewerToolbarIcons.presenterDisabledIcon.getImage();
		}
		if (this.viewMode != null) {
			return this.viewMode.getIcon();
		}
		return null;
	}

	public void setViewMode(ViewerState mode) {
		// The panel is hidden even when the mode has not changed.
		SwtUtils.runOnUi(getPanel()::hide, false);
		if (this.viewMode == mode) {
			return;
		}
		this.viewMode = mode;
		// A null mode disables the button; setEnabled then rebuilds the image from the new mode.
		SwtUtils.runOnUi(() -> setEnabled(mode != null), false);
	}

}
