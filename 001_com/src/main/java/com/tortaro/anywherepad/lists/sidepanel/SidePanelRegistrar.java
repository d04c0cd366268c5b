/*
 * Startup task that, when executed, registers SidePanelEventHandler with the application as the
 * handler class for the DISPLAY_SIDE_PANEL_TAB event code.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.sidepanel.event.handler.SidePanelEventHandler;
import com.tortaro.azelf.core.Application;

public class SidePanelRegistrar implements Task{

    @Override
    public void execute() {
        registerHandler();
    }

    private void registerHandler(){
        Application.registerHandler(SidePanelEvent.DISPLAY_SIDE_PANEL_TAB, SidePanelEventHandler.class);
    }

}
