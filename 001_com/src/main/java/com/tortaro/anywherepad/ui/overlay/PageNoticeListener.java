/*
 * Reacts to page events by showing the notice bar with the current page text, then hiding it five
 * seconds later. Types 300 and 1041 run the page-change handling on the UI thread when the page
 * notice is enabled; otherwise they hide a visible notice. Type 1022 only hides the notice. Each
 * page change cancels the previous HideTimer, and a new one is started whenever the page index
 * actually moved.
 */
package com.tortaro.anywherepad.ui.overlay;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import org.eclipse.swt.widgets.Display;

class PageNoticeListener implements CodedListener {

	final NoticeController owner;

	/**
	 * The most recently started timer, replaced whenever the page index changes.
	 */
	HideTimer timer = null;

    PageNoticeListener(NoticeController noticeController) {
        this.owner = noticeController;
    }

    /**
     * Only refreshes the strip's text from the session's current page number and page total.
     */
    public void onTick() {
        showPageNumber();

    }

    private void showPageNumber() {
        owner.noticeFigure.setText(UiText.VIEWER_NOTICEBAR_CURRENT_PAGE.formatMessage(
                        String.valueOf(owner.getSession().getCurrentPageNumber()),
                        String.valueOf(owner.getSession().getPageTotal())));
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        switch (event.getType()) {
        case 300:
        case 1041:
            // With a browser open or the bar suppressed, the event is ignored and visibility is
            // left as it is.
            if (BrowserLauncher.isBrowserOpen() || owner.session.isNoticeBarSuppressed())
                return;
            if (owner.getSession().isPageNoticeEnabled()) {
                // Already on the UI thread the handler runs directly; otherwise it is queued
                // there.
                if (Display.getCurrent() != null)
                    handlePageChange(event);
                else
                    SwtUtils.runOnUi(() -> handlePageChange(event), true);
            } else if (owner.isNoticeVisible()) {
                owner.setNoticeVisible(false);
            }
            break;
        case 1022:
            if (owner.isNoticeVisible()) {
                owner.setNoticeVisible(false);
            }
            break;
        default:
            break;
        }

    }

    private void handlePageChange(CodedEvent event) {
        // The payload is the previous page index and the extra is the current one; both must be
        // Integers.
        int prevIndex = (Integer) event.getPayload();
        int currentIndex = (Integer) event.getExtra();
        if (owner.getSession().getLoadedPageCount() == 0) {
            owner.text = "";
            if (timer != null)
                timer.interrupt();
            owner.setNoticeVisible(false);
            owner.onPageCountChanged(false);
        } else {
            onTick();
            if (timer != null) {
                // Clearing the owner before interrupting stops the old timer's hide from firing
                // after the new one starts.
                timer.setOwner(null);
                timer.interrupt();
            }
            onTick();
            // For example, moving from index 3 to 4 starts a fresh five-second timer; an unchanged
            // index hides the notice at once.
            if (prevIndex != currentIndex) {
                timer = new HideTimer(owner);
                timer.start();
                // The notice is shown only when the current page number is above zero.
                owner.setNoticeVisible(owner.getSession().getCurrentPageNumber() > 0);
                owner.refresh();
            } else {
                owner.setNoticeVisible(false);
                owner.onPageCountChanged(false);
            }
        }

    }
}
