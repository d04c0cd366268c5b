/*
 * Keeps a page-number text box in step with the viewer's local page and turns typed input into a
 * page jump. The box shows the stored page number plus one. Input has one subtracted, is clamped
 * to the first and last page, and is stored as the local page. If the user is the speaker in
 * shared mode, the converted number is also recorded and sent to the server. Focus loss,
 * page-change events and unparsable input all rewrite the box from the stored page.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.toolbar.viewer.PageNoTextBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class PageNoItemStateListener extends StateListener implements FocusListener {
    
    public PageNoItemStateListener(Component component){
        super(component, ViewerDataEvent.PAGE_NO_CHANGE);
    }
    
    
    public void actionPerformed(ActionEvent e) {
        try {
            ViewerData info = getData();
            String inputText = e.getActionCommand();
            int inputPageNo = Integer.parseInt(inputText) - 1;
            int firstPageNo = info.getFirstPageNo();
            int lastPageNo = info.getLastPageNo();
            // Clamps the requested page into range. For example, with first page 0 and last page
            // 9, typing "15" gives 14, which becomes 9, and typing "0" gives -1, which becomes 0.
            int pageNo = (inputPageNo < firstPageNo) ? firstPageNo : (inputPageNo > lastPageNo) ? lastPageNo : inputPageNo;
            int convertedPageNo = getData().convertPageNoForSending(pageNo);
            
            getData().setLocalPageNo(pageNo);
            // Only a speaker in shared mode broadcasts the jump, sending both the converted number
            // and the local one. Everyone else changes only their own view.
            if(getData().isSharedMode() && getData().isSpeaker()){
                getData().setSpeakerPageNo(convertedPageNo);
                OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, pageNo);
            }
            
        } catch (NumberFormatException e1) {
            // Non-numeric text such as "abc", or an empty entry, puts the current page back into
            // the box.
            updateTextBoxPageNo();
        }
        
    }
    
    public void doSelectItem() {
        // do nothing
    }
    
    public void viewerDataChange(ViewerDataEvent ev) {
        updateTextBoxPageNo();
    }
    
    public void focusGained(FocusEvent e) {
        // do nothing
    }
    
    public void focusLost(FocusEvent e) {
        updateTextBoxPageNo();
    }
    
    private void updateTextBoxPageNo() {
        int pageNo = getData().getLocalPageNo() + 1;
        ((PageNoTextBox)getComponent()).setText(String.valueOf(pageNo));
    }

}
