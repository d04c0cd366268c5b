/*
 * Gets the ResolutionsView for the event through the inherited getSurveyView. If the view exists
 * and is not disposed, it asks the view, on the UI thread, to perform its action.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.resolution.list.ResolutionsView;

public class ResolutionActionHandler
    extends
    ResolutionViewHandler
{

    @Override
    public void handleEvent(
        final UIEvent event
    ) {

        final ResolutionsView resolutionsView = getSurveyView(event);

        if ((resolutionsView != null) && !resolutionsView.isDisposed()) {
            SwtUtils.runOnUi(() -> resolutionsView.performAction(), true);
        }

    }

}
