/*
 * Runnable that reads a resolution id, a Resolution row and a meeting type from the event data by
 * key and passes them to ResolutionsView.applyResolutionUpdate.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.resolution.list.ResolutionsView;

class ResolutionDetailsTask
    implements
    Runnable
{

    final ResolutionsView view;

    final IEventData data;

    final ResolutionDetailsHandler owner;

    ResolutionDetailsTask(
        ResolutionDetailsHandler owner,
        ResolutionsView view,
        IEventData data
    ) {

        this.owner = owner;
        this.view = view;
        this.data = data;
    }

    @Override
    public void run() {

        // The casts run inside the try, so a value of the wrong type is logged along with any
        // other exception instead of escaping the runnable.
        try {
            view.applyResolutionUpdate(
                (String) data.get("resolutionId"),
                (Resolution) data.get("resolutionRow"),
                (String) data.get("meetingType"));
        } catch (Exception e) {
            ResolutionDetailsHandler.log.error(e.getMessage(), e);
        }

    }

}
