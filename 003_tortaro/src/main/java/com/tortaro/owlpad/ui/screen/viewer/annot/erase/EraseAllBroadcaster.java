/*
 * Tells other meeting participants that every annotation on the eraser controller's current page
 * has been erased. broadcast first sends a single remove-all message for the page. doIpadBroadcast
 * then sends a null freehand thumbnail and one remove message per shared freehand, highlight and
 * post-it annotation held for that page. Only the shared sets are read, and nothing is removed
 * from any set here.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.erase;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AllPageAnnotationsSets;

import java.util.List;

public class EraseAllBroadcaster
{
    
    private PadPageEraseController controller;
    
    public EraseAllBroadcaster(PadPageEraseController eraseLayer)
    {
        this.controller = eraseLayer;
    }
    
    public void broadcast()
    {
        // The page-wide message goes out before the per-annotation messages.
        OutgoingClientConnection.getClient().sendRemoveAllAnnotations(controller.getPageNo());
        doIpadBroadcast();
    }
    
    /**
     * Reads the shared sets as they stand when called, so the messages name whatever the page held
     * at that moment.
     */
    private void doIpadBroadcast()
    {
        OutgoingClientConnection client = OutgoingClientConnection.getClient();
        ViewerData data = controller.getData();
        int pageNo = controller.getPageNo();
        AllPageAnnotationsSets page = data.getPageInfo(pageNo).getPageAnnotations();
        
        // A null thumbnail is sent for the page. EraseAllResponseListener reacts to a freehand
        // thumbnail response by running doEraseAll(true).
        client.sendFreehandThumbnail(null, pageNo);
        
        for (FreehandAnnotation annotation : ((PadFreehandPageAnnotations) page.getFreehand().getSharedPadPageAnnotations().getPageAnnotations()).getAnnotations())
        {
            // Freehand removals carry the meeting id, while the highlight removals below carry the
            // page number.
            client.sendRemoveFreehandAnnotation(annotation.getAnnotationId(), client.getMeetingInfo().getMeetingId());
        }
        
        for (HighlightAnnotation annotation : ((PadHighlightPageAnnotations) page.getHighlight().getSharedPadPageAnnotations().getPageAnnotations()).getAnnotations())
        {
            client.sendRemoveHighlight(annotation.getAnnotationId(), pageNo);
        }
        
        
        // Post-its are grouped in lists, and every post-it in every list is sent as a highlight
        // removal. Each is keyed by its linked highlight's id, or by its own id when it has no
        // link.
        for (List<PadPostItAnnotation> postItList : ((PadPostItPageAnnotations) page.getPostIt().getSharedPadPageAnnotations().getPageAnnotations()).getPostItAnnotationMap().values())
        {
            for (PadPostItAnnotation postIt : postItList)
            {
                String highlightId = postIt.getHighlightAnnotationId();
                if (highlightId == null) // no highlight id, send the post-it id instead
                    highlightId = postIt.getAnnotationId();
                client.sendRemoveHighlight(highlightId, pageNo);
            }
        }
    }
}
