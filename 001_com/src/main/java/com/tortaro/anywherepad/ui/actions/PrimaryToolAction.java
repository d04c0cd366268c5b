/*
 * Activates its annotation tool once checkPermissions passes, first firing data event 1100 when
 * AppContext asks for the strikethrough hint; a failed check leaves the active tool unchanged.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.annotation.state.ToolType;

import org.eclipse.swt.widgets.Control;

public class PrimaryToolAction extends AnnotationAction {

	public PrimaryToolAction(Control control, ToolType toolType, int... eventIds) {
		super(control, toolType, eventIds);
	}

	@Override
	public void perform() {
		if (!checkPermissions()) {
			return;
		}

		if (AppContext.isShowStrikethroughHint()) {
			getController().getEventBus().fireDataChange(1100);
		}
		getController().setActiveTool(getToolType());
	}

}
