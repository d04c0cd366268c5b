/*
 * Binds an editable zoom combo box to the viewer's zoom level. A user selection is applied
 * directly when it is a predefined level or was marked as validated. Bare integers, with or
 * without a percent sign, are clamped to the minimum and maximum zoom and re-selected as "N%" with
 * the validated flag set, so the selection is applied when the handler runs again for it. Any
 * other text restores the stored level. Applying a level copies the fit-page and fit-width flags
 * from their in-progress counterparts, stores the level and its scale, and restores the page
 * number if fit-page was on.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;
import com.tortaro.owlpad.ui.toolbar.viewer.ZoomLevelComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;

import org.apache.commons.lang.ArrayUtils;

public class ZoomLevelComboBoxStateListener extends StateListener implements ItemListener {

    public ZoomLevelComboBoxStateListener(ZoomLevelComboBox component){
        super(component, ViewerDataEvent.ZOOM_LEVEL_CHANGE);
    }
    
    public void doSelectItem() {
        // Do nothing
    }
    
    /**
     * The defaulted flag is set around the programmatic selection so that itemStateChanged ignores
     * the selection event it causes.
     */
    public void viewerDataChange(ViewerDataEvent ev) {
        ((ZoomLevelComboBox)getComponent()).setDefaulted(true);
        ((ZoomLevelComboBox)getComponent()).setSelectedItem(getData().getZoomLevel());
        ((ZoomLevelComboBox)getComponent()).setDefaulted(false);
    }

    public void itemStateChanged(ItemEvent e) {
        
        // Deselection events are ignored; only the newly selected value matters.
        if (ItemEvent.SELECTED == e.getStateChange()) {
            // Skips zooms started by the application and programmatic resets, so the zoom is not
            // applied a second time.
            if(getData().isZoomDoneByApplication() || ((ZoomLevelComboBox)getComponent()).isDefaulted()){
                return;
            }
            String item = (String) e.getItem();
            
            boolean isInCombo = ArrayUtils.contains(OwlPadUIConst.ZOOM_LEVELS, item);
            // The validated flag is cleared before applying, so it covers exactly one selection.
            if (isInCombo || ((ZoomLevelComboBox)getComponent()).isInputValidated()) { // do pre-defined or validated zoom level
                ((ZoomLevelComboBox)getComponent()).setInputValidated(false);
                
                // The page number is captured before the zoom setters run, for the restore below.
                int pageNo = getData().getLocalPageNo();
                boolean isPreviouslyFitPage = getData().isFitPage();
                
                getData().setFitPage(getData().isDoingFitPage());
                getData().setFitWidth(getData().isDoingFitWidth());
                getData().setZoomLevel(item);
                getData().setZoomScale(ZoomUtils.convertToZoomScale(item));
                
                // Writes back the captured page only when fit-page was on before this change.
                if(isPreviouslyFitPage){
                    getData().setLocalPageNo(pageNo);
                }
                
            } else if (item.matches("^\\d+$") || item.matches("^\\d+%$")) { // validate the input
                // get only integer part
                int indexOfPercentSign = item.indexOf('%');
                // Keeps just the digits, for example "150%" becomes "150".
                String checkedItem = item;
                if (indexOfPercentSign > -1) {
                    checkedItem = item.substring(0, indexOfPercentSign);
                }
                // Parsing with BigInteger and taking the minimum against the maximum zoom before
                // intValue keeps very long digit strings such as "99999999999" from overflowing
                // int. They simply become the maximum.
                int numberPart = new BigInteger(checkedItem).min(BigInteger.valueOf(OwlPadUIConst.MAX_ZOOM_LEVEL)).intValue();
                // acceptable range: 80% - 250%
                if (numberPart < OwlPadUIConst.MIN_ZOOM_LEVEL) {
                    // Values below the minimum zoom are raised to it.
                    numberPart = OwlPadUIConst.MIN_ZOOM_LEVEL;
                } else if (numberPart > OwlPadUIConst.MAX_ZOOM_LEVEL) { // maximum
                    numberPart = OwlPadUIConst.MAX_ZOOM_LEVEL;
                }
                
                // mark as validated so the re-selected value is applied
                ((ZoomLevelComboBox)getComponent()).setInputValidated(true);
                // The canonical form always ends in "%". For example, "150" becomes "150%" if 150
                // lies in range.
                String zoomLevel = String.valueOf(numberPart) + "%";
                
                // When the canonical text equals the input, the box already holds that value, so
                // setSelectedItem would produce no fresh selection. The SELECTED event is
                // therefore fired by hand to apply it.
                if (zoomLevel.equals(item)) {
                    ((ZoomLevelComboBox)getComponent()).fireItemStateChanged(new ItemEvent((ZoomLevelComboBox)getComponent(), ItemEvent.ITEM_STATE_CHANGED, zoomLevel, ItemEvent.SELECTED));
                } else {
                    ((ZoomLevelComboBox)getComponent()).setSelectedItem(zoomLevel);
                }
                
            }else{ // invalid input: restore the current zoom level
                ((ZoomLevelComboBox)getComponent()).setDefaulted(true);
                ((ZoomLevelComboBox)getComponent()).setSelectedItem(getData().getZoomLevel());
                ((ZoomLevelComboBox)getComponent()).setDefaulted(false);
            }
        }
    }

}
