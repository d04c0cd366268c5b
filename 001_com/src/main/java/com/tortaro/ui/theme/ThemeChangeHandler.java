package com.tortaro.ui.theme;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

public class ThemeChangeHandler extends LogicEventHandler {
	public void handleEvent(LogicEvent event) {
		// Avoid any UI flashing when refreshing the UI
		SwtUtils.runOnUi(() -> SwtUtils.mainComposite.setRedraw(false), false);

		// Disposed screens are skipped and pruned by WidgetRefreshRegistry.refreshAll instead of
		// being refreshed.
		SwtUtils.disposeInactiveScreens();

		//
		// Update registered screen objects in the following order:
		//

		// 1) Colors
		ThemeUpdateRegistry.refreshAll();

		// 2) Image resources
		ThemeListenerRegistry.notifyListeners();

		// 3) Registered widget components
		WidgetRefreshRegistry.refreshAll();

		// Re-enable drawing of the UI
		SwtUtils.runOnUi(() -> SwtUtils.mainComposite.setRedraw(true), false);
	}
}
