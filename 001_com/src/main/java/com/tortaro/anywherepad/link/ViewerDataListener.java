/*
 * Routes coded viewer events to the StatusPopup that registered it. One type updates the popup's
 * horizontal offset, another shows or hides the popup, and all other types are ignored.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ViewerDataListener implements CodedListener
{
    final StatusPopup popup;

    ViewerDataListener(StatusPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void viewerDataChange (CodedEvent event)
    {
        switch (event.getType())
        {
            case 498:
            {
                boolean shown = (Boolean) event.getExtra();
                // The side-viewer width applies only when the flag is true and the context does
                // not suppress popups; otherwise the offset is 0. The new value takes effect at
                // the next positioning.
                popup.offset = (shown && !popup.context.isPopupSuppressed()) ? NewViewerScreen.sideViewerWidthKey.getValue() : 0;
                break;
            }
            case 428:
            {
                Boolean visible = (Boolean) event.getExtra();
                popup.setVisible (visible);
                break;
            }
            default:
                break;
        }
    }
}
