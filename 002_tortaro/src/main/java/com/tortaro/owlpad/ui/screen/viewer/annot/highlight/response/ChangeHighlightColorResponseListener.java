/*
 * Applies a colour change received over the network to one highlight and repaints its page. The
 * integer colour is converted to a Color. The annotation's page annotations are then located by
 * id, either in the single bucket used when sharing is off or by scanning each author's shared
 * bucket on that page. When no bucket is found the method returns without repainting. When a
 * bucket is found but has no annotation with that id, the page is still repainted.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotationList;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;

import java.awt.Color;
import java.util.Iterator;

public class ChangeHighlightColorResponseListener extends ResponseEventAdapter {

	private PadPageHighlightController layer;
	
	public ChangeHighlightColorResponseListener(PadPageHighlightController layer) {
		this.layer = layer;
	}
	
	@Override
	public void processChangeHighlightColor(
			OutgoingClientConnection client, String annotationId,
			int pageNum, int colorInt) {
		
		// The integer is decoded by PadAnnotationColor, so the sender must encode it with the
		// matching scheme.
		Color color = PadAnnotationColor.convertIntegerToColor(colorInt);
		
		PadHighlightPageAnnotations pageAnnotations = getHighlightPageAnnotations( pageNum, annotationId );
		
		if ( pageAnnotations == null ) {
			return;
		}
		
		HighlightAnnotation hlAnnot = pageAnnotations.getAnnotation(annotationId);
		
		if ( hlAnnot != null ) {
			hlAnnot.getColor();
			hlAnnot.setColor( color );
			
			layer.getData().isSharedAnnotationEnabled();
		}
		
		layer.repaint(pageNum, false);
	}
	
	private PadHighlightPageAnnotations getHighlightPageAnnotations ( int pageNo, String annotationId ) {

		ViewerData data = layer.getData();
		
		if ( !data.isSharedAnnotationEnabled() ) {
			// With sharing off, the bucket for author id -1L is returned without checking that it
			// contains the id.
			return layer.getSharedPageAnnotations(pageNo, -1L);
		} else {
			// With sharing on, the owner of the highlight is unknown, so every author's shared
			// annotations on the page are scanned. The first bucket that contains the id wins.
			// Buckets with null annotations are skipped.
			SharedPadPageAnnotationList list = data.getPageInfo(pageNo).getPageAnnotations().getHighlight().getSharedAllPadPageAnnotations();
			
			Iterator<SharedPadPageAnnotations> iter = list.values().iterator();
			
			while ( iter.hasNext() ) {
				SharedPadPageAnnotations sharedAnnotations = iter.next();
				PadHighlightPageAnnotations annotations = (PadHighlightPageAnnotations) sharedAnnotations.getPageAnnotations();
				
				if ( annotations != null && annotations.getAnnotation(annotationId)!= null ) {
					return annotations;
				}
				
			}
			
			// The id was found in no author's bucket, so the caller stops before repainting.
			return null;
		}
		
		
	}
	
}
