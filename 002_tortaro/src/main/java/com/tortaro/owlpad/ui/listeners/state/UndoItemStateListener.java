/*
 * Drives an undo button. Selecting it undoes one step on the viewer data's undo tracker, refreshes
 * the button and repaints the main viewer. Mode and undo-stack events also refresh the button,
 * which stays enabled only while the tracker is non-empty.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;

import javax.swing.AbstractButton;

public class UndoItemStateListener extends ButtonStateListener {

    public UndoItemStateListener(AbstractButton component){
        super(component, ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.UNDO_STACK_STATE_CHANGE);
    }
    
    public void doSelectItem() {
        getCurrentTracker().doUndo();
        updateButtonStatus();
        SWTUtils.getViewer().getScreen().getMainViewer().repaint();
    }
    
    /**
     * The tracker is looked up from the viewer data on every call rather than kept in a field.
     */
    private UndoTracker getCurrentTracker(){
        return getData().getUndoTracker();
    }
    
    private void updateButtonStatus(){
        enableButton(!getCurrentTracker().isEmpty());
    }
    
    private void enableButton(boolean enabled){
        getButton().setEnabled(enabled);
    }

    public void viewerDataChange(ViewerDataEvent ev) {
        updateButtonStatus();
    }

}
