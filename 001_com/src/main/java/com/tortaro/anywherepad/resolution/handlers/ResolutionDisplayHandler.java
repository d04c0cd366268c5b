/*
 * Refreshes the ResolutionsView registered for AgendaModel when the event data is a ToggleEvent,
 * passing the event's enabled flag. Other event data, or a missing view, is ignored.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.E.e.event.ToggleEvent;
import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.resolution.list.ResolutionsView;

public class ResolutionDisplayHandler
    extends
    UIEventHandler
{

    @Override
    public void handleEvent(
        UIEvent event
    ) {

        View view = event.getView(AgendaModel.class);
        if ((view == null) || !(view.getNativeView() instanceof ResolutionsView)) {
            return;
        }
        final ResolutionsView nativeView = (ResolutionsView) view.getNativeView();

        // This cast throws for any data that is not an EventData, before the ToggleEvent check is
        // reached.
        final EventData eventData = (EventData) event.getEventData();

        if (eventData instanceof ToggleEvent) {
            SwtUtils.runOnUi(() -> {
                // The view is checked again on the UI thread because it can be disposed between
                // queuing and running.
                if (!nativeView.isDisposed()) {
                    nativeView.refreshView(((ToggleEvent) eventData).isEnabled());
                }
            }, true);
        }
    }

}
