/*
 * Routes coded viewer data events to ViewerController: type 1050 refreshes every page, 1051 the
 * pages whose type equals the payload string, 1052 the page index in the payload; other types are
 * ignored.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ViewerListener implements CodedListener {

    final ViewerController controller;

    ViewerListener(ViewerController controller) {
        this.controller = controller;
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        switch (event.getType()) {
        case 1050:
            controller.refreshAll(event);
            break;
        case 1051:
            controller.refreshItemByName(event);
            break;
        case 1052:
            controller.refreshItemAt(event);
            break;
        default:
            break;
        }
    }

}
