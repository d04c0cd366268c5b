/*
 * Erases all annotations on the eraser controller's page through doEraseAll(true) whenever a
 * freehand thumbnail response arrives on the client connection; the thumbnail value itself is
 * ignored.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.erase;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;

public class EraseAllResponseListener extends ResponseEventAdapter
{
    
    private PadPageEraseController eraseLayer;
    
    public EraseAllResponseListener(PadPageEraseController eraseLayer)
    {
        this.eraseLayer = eraseLayer;
    }
    
    @Override
    public void processFreehandThumbnail(OutgoingClientConnection client, String thumbnail)
    {
        eraseLayer.doEraseAll(true);
    }
    
}
