/*
 * Reacts to a UI event by bringing the main menu pad forward and, when the event carried a
 * document node, making that node the current folder in the library view. handleEvent takes the
 * optional node out of the event data, finds the pad through the view registered for MenuBarModel,
 * and hands the screen work to the UI thread.
 */
package com.tortaro.anywherepad.document.event;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.doclib.DocumentLibraryView;
import com.tortaro.anywherepad.doclib.LibraryNode;
import com.tortaro.anywherepad.ui.dialog.MenuBarModel;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

public class DocumentEventHandler extends UIEventHandler {

	@Override
	public void handleEvent(UIEvent event) {
		LibraryNode document = extractDocument(event.getEventData());
		View view = event.getView(MenuBarModel.class);

		if (view != null && view.getNativeView() instanceof MainMenuPad) {
			MainMenuPad mainMenuPad = (MainMenuPad) view.getNativeView();
			// Nothing happens when no view is registered for MenuBarModel or when its native view
			// is not a MainMenuPad.
			SwtUtils.runOnUi(() -> showDocument(mainMenuPad, document), true);
		}
	}

	private void showDocument(MainMenuPad mainMenuPad, LibraryNode document) {
		if (!SwtUtils.isToolbarShown()) {
			SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
		}
		mainMenuPad.activate();

		if (document != null) {
			MainMenuPad.getComponent(DocumentLibraryView.class).setCurrentFolder(document);
		}
	}

	/**
	 * Any other payload type, including null data, gives null, so showDocument then only activates
	 * the pad.
	 */
	private LibraryNode extractDocument(IEventData eventData) {
		if (eventData instanceof DocumentEventData) {
			return ((DocumentEventData) eventData).getDocument();
		}
		return null;
	}

}
