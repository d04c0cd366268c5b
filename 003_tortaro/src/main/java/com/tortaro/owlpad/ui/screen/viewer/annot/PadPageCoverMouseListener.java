/*
 * Fans raw mouse events out to registered ZoomedMouseListeners, wrapping each one with the
 * viewer's current zoom scale, and handles page switching on press. A press on a page other than
 * the viewer's current one makes it current and sends a jump. Outside laser mode that press ends
 * there, and its release is swallowed. Otherwise a speaker in shared mode also moves the speaker
 * page, the cover layer selects the view so the controllers are notified, and the listeners get
 * the press. Only the release checks isAnnotating; clicks, enter, exit, drags and moves pass
 * straight through.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseListener;

import java.awt.event.MouseEvent;

import javax.swing.event.EventListenerList;

public class PadPageCoverMouseListener {

    /**
     * getListeners returns an array, so a listener added or removed during dispatch does not
     * change the loop already running.
     */
    private EventListenerList listeners;
    private PadPageCoverLayer coverLayer;
    /**
     * Set when a press was passed on to the listeners; a press that only
     * switched the page (outside laser mode) clears it so the matching
     * release is not passed on.
     **/
    private boolean isAnnotating = false;

    public PadPageCoverMouseListener(PadPageCoverLayer coverLayer) {
        listeners = new EventListenerList();
        this.coverLayer = coverLayer;
    }

    private ViewerData getData() {
        return coverLayer.getData();
    }

    public void addListener(ZoomedMouseListener listener) {
        listeners.add(ZoomedMouseListener.class, listener);
    }

    public void removeListener(ZoomedMouseListener listener) {
        listeners.remove(ZoomedMouseListener.class, listener);
    }

    public void mouseClicked(MouseEvent e) {
        for (ZoomedMouseListener listener : listeners
                .getListeners(ZoomedMouseListener.class)) {
            // Each listener gets its own wrapped event built with the zoom scale read at dispatch
            // time.
            listener.mouseClicked(ZoomedMouseEvent.wrapMouseEvent(e, getData()
                    .getZoomScale()));
        }
    }

    public void mouseEntered(MouseEvent e) {
        for (ZoomedMouseListener listener : listeners
                .getListeners(ZoomedMouseListener.class)) {
            listener.mouseEntered(ZoomedMouseEvent.wrapMouseEvent(e, getData()
                    .getZoomScale()));
        }
    }

    public void mouseExited(MouseEvent e) {
        for (ZoomedMouseListener listener : listeners
                .getListeners(ZoomedMouseListener.class)) {
            listener.mouseExited(ZoomedMouseEvent.wrapMouseEvent(e, getData()
                    .getZoomScale()));
        }
    }

    public void mousePressed(MouseEvent e, MainPageView mainPageView) {

        int pageNo = mainPageView.getPageNo();
        // With the viewer on page 2, a press on page 5's view sets the current page to 5 and sends
        // a jump; in laser mode the same press also continues as annotation input.
        if (getData().getPageNo() != pageNo) {
            getData().setPageNo(pageNo);
            OutgoingClientConnection.getClient().sendJumpToPage(pageNo);
            if (!getData().isLaserMode()) {
                isAnnotating = false;
                return;
            }
        }
        isAnnotating = true;
        // Runs only for a speaker in shared mode who presses a page other than the speaker page,
        // and not while setting focus or panning.
        if (pageNo != getData().getSpeakerPageNo() && getData().isSharedMode()
                && getData().isSpeaker() && !getData().isSettingFocus()
                && !getData().isPanMode()) {
            if (getData().isLaserMode()) {
                PageView old = coverLayer.getPageViewer();
                if (old != null) {
                    // In laser mode the previously selected view is asked to repaint within 1000
                    // ms before the selection moves away from it.
                    old.repaint(1000L);
                }
            }
            getData().setSpeakerPageNo(pageNo);
            OutgoingClientConnection.getClient().sendJumpToPage(pageNo);
        }
        // Selection comes before dispatch, so controllers that resolve the current page already
        // see this view when the press arrives.
        coverLayer.onPageSelect(mainPageView);

        for (ZoomedMouseListener listener : listeners
                .getListeners(ZoomedMouseListener.class)) {
            listener.mousePressed(ZoomedMouseEvent.wrapMouseEvent(e, getData()
                    .getZoomScale()));
        }
    }

    public void mouseReleased(MouseEvent e) {

        if (!isAnnotating) {
            return;
        }

        for (ZoomedMouseListener listener : listeners
                .getListeners(ZoomedMouseListener.class)) {
            listener.mouseReleased(ZoomedMouseEvent.wrapMouseEvent(e, getData()
                    .getZoomScale()));
        }

    }

    /**
     * Drags are not gated here; MainPageViewMouseEventBubbler forwards them only after an accepted
     * press.
     */
    public void mouseDragged(MouseEvent e) {
        for (ZoomedMouseListener listener : listeners
                .getListeners(ZoomedMouseListener.class)) {
            listener.mouseDragged(ZoomedMouseEvent.wrapMouseEvent(e, getData()
                    .getZoomScale()));
        }
    }

    public void mouseMoved(MouseEvent e) {
        for (ZoomedMouseListener listener : listeners
                .getListeners(ZoomedMouseListener.class)) {
            listener.mouseMoved(ZoomedMouseEvent.wrapMouseEvent(e, getData()
                    .getZoomScale()));
        }
    }

}
