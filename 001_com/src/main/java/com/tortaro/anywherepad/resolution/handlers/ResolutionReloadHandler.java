/*
 * Queues a ResolutionReloadTask on the UI thread to reload the ResolutionsView registered for
 * AgendaModel. Without such a view, the event is ignored.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.resolution.list.ResolutionsView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionReloadHandler
    extends
    UIEventHandler
{

    /**
     * Used by ResolutionReloadTask to log exceptions thrown while reloading.
     */
    final static Logger log = LoggerFactory.getLogger(ResolutionReloadHandler.class);

    @Override
    public void handleEvent(
        UIEvent event
    ) {

        View view = event.getView(AgendaModel.class);
        if ((view == null) || !(view.getNativeView() instanceof ResolutionsView)) {
            return;
        }
        ResolutionsView nativeView = (ResolutionsView) view.getNativeView();
        SwtUtils.runOnUi(new ResolutionReloadTask(this, nativeView), true);
    }

}
