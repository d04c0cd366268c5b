/*
 * Routes dispatcher events to an AbstractSearchPanel: codes 300 and 1041 hide the panel, and every
 * other code goes to its bindModel.
 */
package com.tortaro.anywherepad.ui.search;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

public class DataChangeForwarder implements CodedListener {
    final AbstractSearchPanel owner;
    public DataChangeForwarder(AbstractSearchPanel owner) {
        this.owner = owner;
    }
    @Override
    public void viewerDataChange(CodedEvent evt)
    {
        switch(evt.getType())
        {
            case 300:
            case 1041:
                this.owner.setVisible(false);
                break;

            default:
                this.owner.bindModel(evt);
                break;
        }
    }
}
