package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;
import com.tortaro.owlpad.ui.toolbar.viewer.ZoomLevelComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;

import org.apache.commons.lang.ArrayUtils;

/**
 * <p>
 * <code>ZoomLevelComboBoxStateListener</code> listens to all the zoom level button of any tab and
 * updates its state whenever a change in the application happens.
 */
public class ZoomLevelComboBoxStateListener extends StateListener implements ItemListener {
    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param component {@link ZoomLevelComboBox} zoom level combo box that the listener shall reside.
     */
    public ZoomLevelComboBoxStateListener(ZoomLevelComboBox component) {
        // The second argument is passed to the state listener base as a number with no name here;
        // the zoom button listener passes the same value.
        super(component, 201);
    }

    /** {@inheritDoc} */
    public void doSelectItem() {
        // nothing happens
    }

    /** {@inheritDoc} */
    public void viewerDataChange(ViewerDataEvent ev) {
        ((ZoomLevelComboBox) getComponent()).setDefaulted(true);
        ((ZoomLevelComboBox) getComponent()).setSelectedItem(getData().getZoomLevel());
        ((ZoomLevelComboBox) getComponent()).setDefaulted(false);
    }

    /** {@inheritDoc} */
    public void itemStateChanged(ItemEvent e) {
        // Combo boxes fire both DESELECTED and SELECTED for one change; only the new selection is
        // acted on.
        if (ItemEvent.SELECTED == e.getStateChange()) {
            // ignore selections made by the application itself
            if (getData().isZoomDoneByApplication() || ((ZoomLevelComboBox) getComponent()).isDefaulted()) {
                // Selections the application makes itself (zoom applied by the application, or a
                // reset with the defaulted flag set) must not be treated as user input, or they
                // would loop back into the data.
                return;
            }

            String item = (String) e.getItem();

            // item listed in the zoom levels
            boolean isInCombo = ArrayUtils.contains(OwlPadUIConst.ZOOM_LEVELS, item);

            // A typed value reaches this branch on its second pass, after the else branch below
            // has clamped it and set the validated flag.
            if (isInCombo || ((ZoomLevelComboBox) getComponent()).isInputValidated()) {
                ((ZoomLevelComboBox) getComponent()).setInputValidated(false);

                // UPDATE DATA
                int pageNo = getData().getPageNo();
                // Read before fit page is overwritten below, so the page number saved above can be
                // restored when leaving fit page mode.
                boolean isPreviouslyFitPage = getData().isFitPage();

                // Fit page and fit width take their values from the doing flags, so a plain zoom
                // level clears both unless a fit action is in progress.
                getData().setFitPage(getData().isDoingFitPage());
                getData().setFitWidth(getData().isDoingFitWidth());
                getData().setZoomLevel(item);
                getData().setZoomScale(ZoomUtils.convertToZoomScale(item));

                // Changing zoom out of fit page mode may move the page, so the page number saved
                // before the change is put back.
                if (isPreviouslyFitPage) {
                    getData().setPageNo(pageNo);
                }
            } else {
                // check if it is a number, with or without a percent sign, using regex
                if (item.matches("^\\d+$") || item.matches("^\\d+%$")) {
                    // Accepts "75" or "75%"; the percent sign is stripped before parsing.
                    int indexOfPercentSign = item.indexOf('%');
                    String checkedItem = indexOfPercentSign > -1 ? item.substring(0, indexOfPercentSign) : item;

                    // Only digits reach here; a very long digit string is capped at 200 before
                    // it is converted to an int.
                    int numberPart = new BigInteger(checkedItem).min(BigInteger.valueOf(200)).intValue();

                    // Clamps typed zoom to the 20 to 200 range: "5" becomes "20%", "350%" becomes
                    // "200%".
                    if (numberPart < 20) {
                        numberPart = 20;
                    } else if (numberPart > 200) {
                        numberPart = 200;
                    }

                    // mark the input as validated so that the re-fired selection below is
                    // accepted as a zoom level instead of being validated again
                    ((ZoomLevelComboBox) getComponent()).setInputValidated(true);
                    // Normalises to the "N%" form, so "75" becomes "75%".
                    String zoomLevel = new StringBuilder(String.valueOf(numberPart)).append("%").toString();
                    // If the normalised text equals what was typed, setSelectedItem would not fire
                    // again, so the selection event is fired by hand to reach the validated
                    // branch.
                    if (zoomLevel.equals(item)) {
                        ((ZoomLevelComboBox) getComponent()).fireItemStateChanged(new ItemEvent(
                                (ZoomLevelComboBox) getComponent(), ItemEvent.ITEM_FIRST, zoomLevel, ItemEvent.SELECTED));
                    } else {
                        ((ZoomLevelComboBox) getComponent()).setSelectedItem(zoomLevel);
                    }
                } else {
                    // doesnt have any valid values, reselect the current zoom
                    // level
                    ((ZoomLevelComboBox) getComponent()).setDefaulted(true);
                    ((ZoomLevelComboBox) getComponent()).setSelectedItem(getData().getZoomLevel());
                    ((ZoomLevelComboBox) getComponent()).setDefaulted(false);
                }
            }
        }
    }
}
