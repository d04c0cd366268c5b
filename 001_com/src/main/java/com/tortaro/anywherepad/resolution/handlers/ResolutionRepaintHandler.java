/*
 * Queues a ResolutionRepaintTask on the UI thread for the ResolutionsView registered for
 * AgendaModel, and skips the event when that view is missing or already disposed.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.resolution.list.ResolutionsView;

public class ResolutionRepaintHandler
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
        // The instanceof check above already rules out null; the disposed check avoids queuing
        // work for a dead widget.
        if ((nativeView != null) && !nativeView.isDisposed()) {
            SwtUtils.runOnUi(new ResolutionRepaintTask(this, nativeView), true);
        }
    }

}
