/*
 * Finds the view registered for VotingModel and, when its native view is a PopoverBase, schedules
 * a DashboardRefreshTask on the UI runner to refresh it. Without such a view the event is ignored.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.resolution.ui.model.VotingModel;
import com.tortaro.anywherepad.agendavote.dialogs.PopoverBase;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the UI event that refreshes the content of the voting popover.
 */
public class DashboardRefreshHandler extends UIEventHandler {
    /**
     * Package-private so that DashboardRefreshTask can log its failures under this class.
     */
    static final Logger logger = LoggerFactory.getLogger( DashboardRefreshHandler.class );

    @Override
    public void handleEvent(UIEvent event) {
        View currentView = event.getView(VotingModel.class);
        if (currentView != null && currentView.getNativeView() instanceof PopoverBase) {
            PopoverBase nativeView = (PopoverBase) currentView.getNativeView();
            SwtUtils.runOnUi(new DashboardRefreshTask(this, nativeView), true);
        }
    }

}
