/*
 * Applies a colour change received for a shared highlight and records the old colour in the
 * shared-mode undo tracker. The page is repainted even when the highlight id is not found.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.event.undo.annotation.highlight.ChangeHighlightColorUndoEvent;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;

import java.awt.Color;

public class ChangeHighlightColorResponseListener extends ResponseEventAdapter
{
   private PadPageHighlightController layer;

   public ChangeHighlightColorResponseListener(PadPageHighlightController layer)
   {
      this.layer = layer;
   }

   @Override
   public void processChangeHighlightColor(OutgoingClientConnection connection, String highlightId, int pageNo, int colorInt)
   {
      // The wire value is an integer, converted with the same helper used for incoming highlights.
      Color color = PadAnnotationColor.convertIntegerToColor(colorInt);
      PadHighlightPageAnnotations pageAnnotations = layer.getSharedPageAnnotations(pageNo);
      PadHighlightAnnotation annotation = pageAnnotations.getAnnotation(highlightId);
      if (annotation != null)
      {
         // The old colour is kept before the change so that undoing it can restore that colour.
         Color oldColor = annotation.getColor();
         annotation.setColor(color);
         layer.getData().getUndoTracker(ViewerMode.SHARED).addHighlightEvent(
               new ChangeHighlightColorUndoEvent(annotation, oldColor));
      }
      layer.repaint(pageNo, false);
   }
}
