/*
 * Finds the ResolutionsView registered for AgendaModel and queues a ResolutionDetailsTask on the
 * UI thread, which applies the event's resolution update to that view. The event is dropped when
 * no such view exists.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.resolution.list.ResolutionsView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionDetailsHandler
    extends
    UIEventHandler
{

    /**
     * Shared with ResolutionDetailsTask, which logs update failures through it.
     */
    final static Logger log = LoggerFactory.getLogger(ResolutionDetailsHandler.class);

    @Override
    public void handleEvent(
        UIEvent event
    ) {

        // The event data is handed over whole; its keys are read only when the task runs.
        IEventData eventData = event.getEventData();
        View view = event.getView(AgendaModel.class);
        if ((view == null) || !(view.getNativeView() instanceof ResolutionsView)) {
            return;
        }
        ResolutionsView nativeView = (ResolutionsView) view.getNativeView();
        SwtUtils.runOnUi(new ResolutionDetailsTask(this, nativeView, eventData), true);
    }

}
