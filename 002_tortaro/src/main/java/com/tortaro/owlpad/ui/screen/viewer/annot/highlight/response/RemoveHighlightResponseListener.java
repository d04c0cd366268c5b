/*
 * Removes a highlight that was deleted over the network and repaints its page. The annotation's
 * page annotations are located by id. If a matching annotation is there, the post-it annotations
 * from its author's shared bucket are first copied onto that located bucket, and the highlight is
 * then removed. When no bucket is found nothing is repainted; when the bucket lacks the id, the
 * page is repainted anyway.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.response;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.event.ResponseEventAdapter;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotationList;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;

import java.util.Iterator;

public class RemoveHighlightResponseListener extends ResponseEventAdapter {

	private PadPageHighlightController layer;
	
	public RemoveHighlightResponseListener(PadPageHighlightController layer) {
		this.layer = layer;
	}
	
	@Override
	public void processRemoveHighlight(OutgoingClientConnection client, String annotationId, int pageNumber) {

		// Always passes author id -1L, so with sharing on the lookup scans every author's bucket.
		PadHighlightPageAnnotations pageAnnotations = getHighlightPageAnnotations( pageNumber, -1L, annotationId);
		
		if ( pageAnnotations == null ) {
			return;
		}
		
		PadHighlightAnnotation fromCurrentAnnot = pageAnnotations
		                .getAnnotation(annotationId);
		
		
		if ( fromCurrentAnnot != null ) {
 
			//set the post-it annotation list
			PadHighlightPageAnnotations fromClientAnnots = 
					layer.getSharedPageAnnotations( pageNumber, 
													fromCurrentAnnot.getAuthorId() );

			// The post-it list is copied from the author's own shared bucket onto the located
			// bucket before the highlight is removed, so both share that post-it list from then
			// on.
			pageAnnotations.setPostItPageAnnotations(fromClientAnnots.getPostItPageAnnotations());

			pageAnnotations.removeAnnotation( fromCurrentAnnot );
        }
		
		layer.repaint( pageNumber, false );
	}
	
	private PadHighlightPageAnnotations getHighlightPageAnnotations ( int pageNo, long authorId, String annotationId ) {

		ViewerData data = layer.getData();
		
		// Only the combination of sharing on and author id -1L triggers the scan. A concrete
		// author id, or sharing off, goes straight to the controller for that author's bucket.
		if ( data.isSharedAnnotationEnabled() && authorId == -1L ) {
			
			SharedPadPageAnnotationList list = data.getPageInfo(pageNo).getPageAnnotations().getHighlight().getSharedAllPadPageAnnotations();
			
			Iterator<SharedPadPageAnnotations> iter = list.values().iterator();
			
			while ( iter.hasNext() ) {
				SharedPadPageAnnotations sharedAnnotations = iter.next();
				PadHighlightPageAnnotations annotations = (PadHighlightPageAnnotations) sharedAnnotations.getPageAnnotations();
				
				// Returns the first bucket holding the id; iteration order follows the values of
				// SharedPadPageAnnotationList.
				if ( annotations != null && annotations.getAnnotation(annotationId)!= null ) {
					return annotations;
				}
				
			}
			
			return null;

		} else {
			// The false argument and the class token are passed unchanged to the controller; the
			// result is cast to PadHighlightPageAnnotations.
			return (PadHighlightPageAnnotations) layer.getPageAnnotations(pageNo, false, PadHighlightPageAnnotations.class, authorId);
		}
		
		
	}
	
}
