/*
 * Removes a highlight from the shared annotations of a viewer page when the network reports its
 * removal, then repaints that page.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;

public class RemoveHighlightResponseListener extends ResponseEventAdapter
{
   private PadPageHighlightController layer;

   public RemoveHighlightResponseListener(PadPageHighlightController layer)
   {
      this.layer = layer;
   }

   @Override
   public void processRemoveHighlight(OutgoingClientConnection connection, String highlightId, int viewerPageNo)
   {
      PadHighlightPageAnnotations pageAnnotations = this.layer.getSharedPageAnnotations(viewerPageNo);
      PadHighlightAnnotation annotation = pageAnnotations.getAnnotation(highlightId);
      // An unknown id is ignored, and the page is still repainted.
      if (annotation != null)
      {
         pageAnnotations.removeAnnotation(annotation);
      }
      this.layer.repaint(viewerPageNo, false);
   }
}
