/*
 * Non-toggleable button that drives a SetActiveAction created with false. It shows search-previous
 * icons in three states: disabled, shown and plain.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.ui.actions.BaseAction;
import com.tortaro.anywherepad.ui.actions.ControlAction;
import com.tortaro.anywherepad.ui.actions.SetActiveAction;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ToggleIconButton extends ToolbarButton {

	public ToggleIconButton(Composite composite, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(composite, id, dispatcher, dataModel);
	}

	@Override
	public Image buildImage() {
		// When disabled, the disabled icon is returned whatever the shown flag is.
		if (isEnabled()) {
			if (isShown()) {
				return ViewerToolbarIcons.searchPreviousSelectedIcon.getImage();
			} else {
				return ViewerToolbarIcons.searchPreviousIcon.getImage();
			}
		}
		return ViewerToolbarIcons.searchPreviousDisabledIcon.getImage();
	}

	protected ControlAction createAction() {
		return new SetActiveAction(this, false);
	}

	@Override
	public boolean isToggleable() {
		return false;
	}

	@Override
	protected void refresh() {
		this.setShown(false);
		super.refresh();
	}

	@Override
	protected BaseAction initListeners() {
		return createAction();
	}
}
