/*
 * Shared freehand view that keeps strokes as an ordered list of per-author runs instead of the
 * base class's per-author map. Each author change in the record stream starts a new run, so
 * drawing order across authors is kept. When filtering, visible authors give all their strokes,
 * while hidden authors give only their eraser strokes.
 */
package com.tortaro.owlpad.annotations.freehand;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotationSet;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SharedPadFreehandPageAnnotations extends SharedPadPageAnnotations {
	
	/**
	 * Null until the first record arrives; getCombinedAnnotationList iterates it, so filtering
	 * before any records are processed throws. Example: authors A, A, B, A give runs [A(2), B(1),
	 * A(1)].
	 */
	private List<FreehandAnnotationSet> annotationSetByAuthor;
	
	public SharedPadFreehandPageAnnotations(ViewerEventManager eventManager, Class<? extends OwlpadAnnotationRecord> recClass, Class<? extends PadPageAnnotations> pageAnnotationClass, String documentId, int documentPageNo, int viewerPageNo) {
		super(eventManager, recClass, pageAnnotationClass, documentId, documentPageNo, viewerPageNo);
	}
	
	@Override
	protected void processAnnotationRecordList(List<OwlpadAnnotationRecord> pageRecs) {
		for (OwlpadAnnotationRecord pageRec : pageRecs) {
			String author = pageRec.getAuthorName();
			getAnnotationSetFor(author).addStroke(pageRec);
		}
	}
	
	private FreehandAnnotationSet getAnnotationSetFor(String author) {
		// creates a list of stroke sets by author
		if (annotationSetByAuthor == null) {
			annotationSetByAuthor = new ArrayList<FreehandAnnotationSet>();
		}
		FreehandAnnotationSet lastAnnotationSet = annotationSetByAuthor.isEmpty() ? null : getLastAnnotationSet();
		// A new run starts when the list is empty or the author differs from the last run's key;
		// author names must be non-null, since equals is called on them.
		if ((annotationSetByAuthor.isEmpty()) || (!author.equals(lastAnnotationSet.getKey()))) {
			annotationSetByAuthor.add(new FreehandAnnotationSet(author));
			lastAnnotationSet = getLastAnnotationSet();
		}
		return lastAnnotationSet;
	}
	
	private FreehandAnnotationSet getLastAnnotationSet() {
		return annotationSetByAuthor.get(annotationSetByAuthor.size() - 1);
	}
	
	@Override
	protected List<OwlpadAnnotationRecord> getCombinedAnnotationList(Collection<String> authors) {
		List<OwlpadAnnotationRecord> annotationList = new ArrayList<OwlpadAnnotationRecord>();
		for (FreehandAnnotationSet annotationSet : annotationSetByAuthor) {
			if (authors.contains(annotationSet.getKey())) {
				annotationList.addAll(annotationSet.getStrokes());
			} else {
				// Hidden authors still add their eraser strokes, so their erasures of visible
				// strokes are still applied.
				annotationList.addAll(annotationSet.getEraserStrokes());
			}
		}
		return annotationList;
	}
	
}
