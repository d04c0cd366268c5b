/*
 * Network task whose call returns the detail view's remote meeting id, read when the task runs
 * rather than when it is created.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.network.async.NetworkTask;

class PageTextSupplier extends NetworkTask {
    final MeetingDetailView owner;

    PageTextSupplier(MeetingDetailView owner) {
        this.owner = owner;
    }

    public String getPageText() {
        return owner.getRemoteMeetingId();
    }

    @Override
    public Object call() {
        return getPageText();
    }
}
