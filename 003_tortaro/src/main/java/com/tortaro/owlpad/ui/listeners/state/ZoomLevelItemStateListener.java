package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import javax.swing.AbstractButton;

/**
 * <p>
 * <code>ZoomLevelItemStateListener</code> listens to all the zoom level button of any tab and
 * updates its state whenever a change in the application happens.
 */
public class ZoomLevelItemStateListener extends ButtonStateListener {

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param viewerEvent {@link ViewerEventManager} handles the viewer events.
     * @param data {@link ViewerData} data that the listener is to be attached to.
     * @param button {@link AbstractButton} zoom level button that the listener shall reside.
     */
    public ZoomLevelItemStateListener(ViewerEventManager viewerEvent, ViewerData data, AbstractButton button) {
        // The viewer event manager and data arguments are not used here; the data comes from the
        // base listener.
        super(button, 201);
    }

    /** {@inheritDoc} */
    public void doSelectItem() {
        // The button text doubles as the zoom level string, so it must be in the form the zoom
        // scale conversion accepts.
        String zoomLevel = getButton().getText();

        // UPDATE DATA
        int pageNo = getData().getPageNo();
        // Read before fit page is overwritten below so the current page can be restored when
        // leaving fit page mode.
        boolean isPreviouslyFitPage = getData().isFitPage();

        getData().setFitPage(getData().isDoingFitPage());
        getData().setFitWidth(getData().isDoingFitWidth());
        getData().setZoomLevel(zoomLevel);
        getData().setZoomScale(ZoomUtils.convertToZoomScale(zoomLevel));

        if (isPreviouslyFitPage) {
            getData().setPageNo(pageNo);
        }
    }

    /** {@inheritDoc} */
    public void viewerDataChange(ViewerDataEvent ev) {
        // A zoom button shows as selected only when no fit mode is active and its text matches the
        // new zoom level.
        getButton().setSelected(
                !(getData().isDoingFitPage() || getData().isDoingFitWidth())
                        && getButton().getText().equals(ev.getNewValue()));
    }
}
