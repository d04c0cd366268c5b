/*
 * Backs a previous-page button. Selecting it moves the local page back by one and, for a speaker
 * in shared mode, records and sends the jump. Page-change events re-evaluate whether the button
 * can be used.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;

import javax.swing.AbstractButton;

public class PrevPageItemStateListener extends ButtonStateListener {
    
    public PrevPageItemStateListener(AbstractButton component){
        super(component, ViewerDataEvent.PAGE_NO_CHANGE);
    }
    

    public void doSelectItem() {
        // No lower bound is checked here, so staying at or above the first page depends on
        // viewerDataChange disabling the button.
        int newPageNo = getData().getLocalPageNo() - 1;
        int convertedPageNo = getData().convertPageNoForSending(newPageNo);
        
        getData().setLocalPageNo(newPageNo);
        if(getData().isSharedMode() && getData().isSpeaker()){
            getData().setSpeakerPageNo(convertedPageNo);
            OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, newPageNo);
        }
        
    }
    
    
    public void viewerDataChange(ViewerDataEvent ev) {
        // Non-speakers in shared mode cannot navigate. Otherwise the button is enabled only while
        // the local page is above the first page.
        if(getData().isSharedMode() && !getData().isSpeaker()){
            getComponent().setEnabled(false);
        }else{
            getComponent().setEnabled(getData().getLocalPageNo() > getData().getFirstPageNo());
        }
    }

}
