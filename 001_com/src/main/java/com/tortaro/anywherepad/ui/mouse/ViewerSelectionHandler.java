package com.tortaro.anywherepad.ui.mouse;

import com.tortaro.anywherepad.ui.layout.pages.ItemView;
import com.tortaro.anywherepad.ui.layout.pages.MinutesToolWindow;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

/**
 * Implementation of {@link CodedListener} specialized for use with {@link MinutesToolWindow}s.
 *
 * This implementation focuses on responding to events regarding pages.
 *
 */
public class ViewerSelectionHandler<T extends ItemView<?>> implements CodedListener {

    /**
     * Package-private so RefreshTask can reopen the window for this host.
     */
    DocumentViewerData host;

    private MinutesToolWindow<T> viewerModel;

    public ViewerSelectionHandler(DocumentViewerData host, MinutesToolWindow<T> viewerModel) {
        this.host = host;
        this.viewerModel = viewerModel;
    }

    @Override
    public void viewerDataChange(CodedEvent event) {
        switch (event.getType()) {
            // Ignored in view-only mode; the extra must be an Integer page id, otherwise the cast
            // throws.
            case 300:
                if (!this.host.isViewOnly()) {
                    int index = (int) event.getExtra();
                    selectAndReveal(index, false);
                }
                break;
            case 1020:
                // Refresh the minutes window.
                SwtUtils.runOnUi(new RefreshTask(this), true);
                break;
            case 3000:
                // Display a message in the minutes window.
                String message = (String) event.getExtra();
                viewerModel.loadMessage(message);
                break;
        }
    }

    /**
     * Always reveals, unlike event-driven selection, which passes false.
     */
    public void selectIndex(int index) {
        selectAndReveal(index, true);
    }

    /**
     * With reveal false, the page is selected only when the current one is no longer valid; an
     * unknown id does nothing.
     */
    public void selectAndReveal(int index, boolean reveal) {
        // This updates the minutes viewer, if any, to reflect the new selection.
        SwtUtils.runOnUi(() -> {
            // Checked inside the UI task, so a window closed before the task runs is left alone.
            if (MeetingMinutesManager.isMinutesWindowOpen()) {
                T item = viewerModel.findPageById(index);
                if (item != null && (reveal || !viewerModel.isPageValid(item))) {
                    viewerModel.onPageSelected(item);
                }
            }
        }, true);
    }

}
