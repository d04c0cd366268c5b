/*
 * Finds the main menu view registered for MenuBarModel and, if it is a live MainMenuPad, queues a
 * RedrawTask on the UI thread to repaint it.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.ui.dialog.MenuBarModel;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

public class RedrawHandler extends UIEventHandler {

    /** {@inheritDoc} */
    @Override
    public void handleEvent(final UIEvent event)
    {
        @SuppressWarnings("rawtypes")
        final View view = event.getView(MenuBarModel.class);

        if (view != null && view.getNativeView() instanceof MainMenuPad)
        {
            final MainMenuPad nativeView = (MainMenuPad) view.getNativeView();
            // Disposal is checked only here when queueing; RedrawTask does not check it again.
            if (nativeView == null || nativeView.isDisposed())
            {
                return;
            }

            SwtUtils.runOnUi(new RedrawTask(nativeView), true);
        }
    }
}
