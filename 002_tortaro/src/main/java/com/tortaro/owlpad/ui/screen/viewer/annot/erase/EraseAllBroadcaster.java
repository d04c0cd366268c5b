/*
 * Sends an erase-all request for the controller's current page. When shared annotation is off, it
 * also walks the shared sets stored under author id -1 and sends one removal message per freehand
 * stroke, highlight and sticky note on that page. Freehand removals carry the meeting id, while
 * highlight and note removals carry the page number converted for sending.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.erase;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AllPageAnnotationsSets;

import java.awt.Point;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EraseAllBroadcaster {

	/**
	 * Source of the page number and viewer data; both are read at send time, not at construction.
	 */
	private PadPageEraseController controller;

	public EraseAllBroadcaster(PadPageEraseController eraseLayer) {
		this.controller = eraseLayer;
	}

	/**
	 * The erase-all message always goes out first; the per-annotation removals follow only when
	 * shared annotation is disabled.
	 */
	public void broadcast() {
		OutgoingClientConnection.getClient().sendRemoveAllAnnotations(controller.getPageNo());
		if (!AnywherePadEngine.isSharedAnnotationEnabled()) {
			doIpadBroadcast();
		}
	}

	private void doIpadBroadcast() {

		OutgoingClientConnection client = OutgoingClientConnection.getClient();
		ViewerData data = controller.getData();
		// Fixed at -1, the same author id EraseMouseListener uses when shared annotation is off,
		// which is the only case in which this method runs.
		long authorId = -1;
		
		int pageNo = controller.getPageNo();
		AllPageAnnotationsSets page= data.getPageInfo(pageNo).getPageAnnotations();
		
		PadPageAnnotations freehand=page.getFreehand().getSharedAllPadPageAnnotations().getByAuthorId(authorId);
		// The casts assume each kind's shared set is the concrete page-annotations class for that
		// kind.
		List<FreehandAnnotation> freehandList=((PadFreehandPageAnnotations)freehand).getAnnotations();
		for (FreehandAnnotation annotation : freehandList) { 
			client.sendRemoveFreehandAnnotation(annotation.getAnnotationId(), client.getMeetingInfo().getMeetingId());
		}
		
		PadPageAnnotations highlights = page.getHighlight().getSharedAllPadPageAnnotations().getByAuthorId(authorId);
		List<HighlightAnnotation> highlightList = ((PadHighlightPageAnnotations) highlights).getAnnotations();
		for (HighlightAnnotation annotation : highlightList) {
			client.sendRemoveHighlight(annotation.getAnnotationId(), SWTUtils.getViewer().getData().convertPageNoForSending(pageNo));
		}
	
		PadPageAnnotations note = page.getPostIt().getSharedAllPadPageAnnotations().getByAuthorId(authorId);
		Map<Point, List<PadPostItAnnotation>> noteList = ((PadPostItPageAnnotations) note).getPostItAnnotationMap();
		
		Collection<List<PadPostItAnnotation>> values = noteList.values();
		for(List<PadPostItAnnotation> list: values) { 
			for (PadPostItAnnotation postIt : list) {
				String highlightId = postIt.getHighlightAnnotationId();

				// A note with no linked highlight is removed through the highlight message, using
				// the note's own id.
				if (highlightId == null)
					highlightId = postIt.getAnnotationId();

				client.sendRemoveHighlight(highlightId,	SWTUtils.getViewer().getData().convertPageNoForSending(pageNo));
			}
		}
		
	}
}
