/*
 * A UI-thread task that applies a deferred show or hide to the controller's notice figure; it is
 * posted when setNoticeVisible is called off the UI thread.
 */
package com.tortaro.anywherepad.ui.overlay;

class NoticeVisibilityTask implements Runnable {

    final boolean show;
    final NoticeController owner;

    NoticeVisibilityTask(NoticeController noticeController, boolean show) {
        this.owner = noticeController;
        this.show = show;
    }

    @Override
    public void run() {
        if (owner.noticeFigure != null)
            owner.showNotice(show);

    }

}
