/*
 * Activates its annotation tool once checkPermissions passes, first firing data event 1101 when
 * AppContext asks for the underline hint; a failed check leaves the active tool unchanged.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.annotation.state.ToolType;

import org.eclipse.swt.widgets.Control;

public class SecondaryToolAction extends AnnotationAction {

	public SecondaryToolAction(Control control, ToolType toolType, int... eventIds) {
		super(control, toolType, eventIds);
	}

	@Override
	public void perform() {
		if (!checkPermissions()) {
			return;
		}

		if (AppContext.isShowUnderlineHint()) {
			getController().getEventBus().fireDataChange(1101);
		}
		getController().setActiveTool(getToolType());
	}

}
