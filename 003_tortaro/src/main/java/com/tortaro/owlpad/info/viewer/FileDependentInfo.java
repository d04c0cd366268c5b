/*
 * Builds and holds one PageInfo per page of a document, each tied to that page's annotation set.
 * Annotation sets are cached in annotMap under a "documentId_documentPageNo" key and loaded on
 * first use. A set found only under a temporary per-meeting key is moved to the document key: its
 * freehand, highlight and post-it annotations are rewritten to the document id and page, saved in
 * one transaction, and then re-keyed in the map. Cloning copies the map's entries and clones each
 * PageInfo.
 */
package com.tortaro.owlpad.info.viewer;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadPage;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItAnnotation;
import com.tortaro.owlpad.annotations.highlight.postit.PadPostItPageAnnotations;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AllPageAnnotationsSets;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDependentInfo extends ViewerInfo implements Cloneable {
	
	private final List<PageInfo> pageInfos;
	private final IPadDocument file;
	/**
	 * Caches annotation sets by page key; entries are created or re-keyed while page infos are
	 * built.
	 */
	private final Map<String, AllPageAnnotationsSets> annotMap;
	
	private FileDependentInfo(FileDependentInfo fileDependentInfo) {
		super(null);
		this.file = fileDependentInfo.file;
		// The HashMap copy constructor copies only the mappings, so the clone shares the same
		// AllPageAnnotationsSets objects with its source.
		this.annotMap = new HashMap<String, AllPageAnnotationsSets>(fileDependentInfo.getAnnotMap());
		this.pageInfos = createPageInfoList(fileDependentInfo.pageInfos);
	}
	
	public FileDependentInfo(ViewerEventManager eventManager, IPadDocument file) {
		super(eventManager);
		this.file = file;
		// Must be set before pageInfos is built, because createPageInfo reads and writes this map.
		// The page count is only used as the initial capacity.
		this.annotMap = new HashMap<String, AllPageAnnotationsSets>(file.getNoOfPages());
		this.pageInfos = createPageInfoList(eventManager, file, file.getNoOfPages());
	}
	
	/**
	 * Builds an independent list by calling clone() on each source PageInfo in order.
	 */
	private List<PageInfo> createPageInfoList(List<PageInfo> srcPageInfos) {
		List<PageInfo> destPageInfos = new ArrayList<PageInfo>(srcPageInfos.size());
		for (PageInfo srcPageInfo : srcPageInfos) {
			PageInfo destPageInfo = srcPageInfo.clone();
			destPageInfos.add(destPageInfo);
		}
		return destPageInfos;
	}
	
	private List<PageInfo> createPageInfoList(ViewerEventManager eventManager, IPadDocument file, int noOfPages) {
		List<PageInfo> pageInfos = new ArrayList<PageInfo>(noOfPages);
		for (int viewerPageNo = 0; viewerPageNo < noOfPages; viewerPageNo++) {
			pageInfos.add(createPageInfo(eventManager, viewerPageNo));
		}
		return pageInfos;
	}
	
	/**
	 * Adds viewer pages from pageOffset up to but excluding noOfPages, so the second argument is
	 * an end index, not a count: for example, offset 3 and 5 add pages 3 and 4, and an offset of 5
	 * or more adds nothing.
	 */
	public void addPageInfos(ViewerEventManager eventManager,int pageOffset,int noOfPages) {
		for (int viewerPageNo = pageOffset; viewerPageNo < noOfPages; viewerPageNo++) {
			pageInfos.add(createPageInfo(eventManager, viewerPageNo));
		}
	}
	
	/**
	 * Looks up the page's annotation set under the document key, then under the temporary meeting
	 * key, and otherwise loads a new set from storage.
	 */
	private PageInfo createPageInfo(ViewerEventManager eventManager, int viewerPageNo) {
		IPadPage page = file.getPage(viewerPageNo);
		String documentId = page.getDocumentId();
		int documentPageNo = page.getPageNo();
		// For example, document id "D1" and document page 4 give the key "D1_4".
		String annotKey = documentId + "_" +  documentPageNo;
		AllPageAnnotationsSets annotSet = getAnnotMap().get(annotKey);
		if (annotSet == null) {
			// Annotations made before the document was saved are kept under a temporary meeting key
			String tempAnnotKey = "TEMP" + OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId() + "_" + viewerPageNo;
			annotSet = getAnnotMap().get(tempAnnotKey);
			if (annotSet == null) {
				// The new set is loaded from storage and cached under the document key, so later
				// builds of this page reuse it.
				annotSet = new AllPageAnnotationsSets(eventManager, documentId, documentPageNo, viewerPageNo);
				annotSet.load();
				getAnnotMap().put(annotKey, annotSet);
			} else {
				try {
					// Freehand, highlight and post-it updates share this one connection, and the
					// connection is closed in the finally block whether the updates succeed or
					// fail.
					Connection conn = ConnectionManager.getConnection();
					try {
						// Each annotation is given the document id and document page number before
						// its update writes it through the shared connection.
						for (FreehandAnnotation freehand: ((PadFreehandPageAnnotations)annotSet.getFreehand().getSharedPadPageAnnotations().getPageAnnotations()).getAnnotations()) {
							freehand.setDocumentId(documentId);
							freehand.setPageNo(documentPageNo);
							((PadFreehandAnnotation)freehand).update(conn);
						}
						
						for (HighlightAnnotation highlight: ((PadHighlightPageAnnotations)annotSet.getHighlight().getSharedPadPageAnnotations().getPageAnnotations()).getAnnotations()) {
							highlight.setDocumentId(documentId);
							highlight.setPageNo(documentPageNo);
							((PadHighlightAnnotation)highlight).update(conn);
						}
						
						// Post-its are grouped in lists inside a map, so every list in every map
						// value is walked.
						for (List<PadPostItAnnotation> postItList: ((PadPostItPageAnnotations)annotSet.getPostIt().getSharedPadPageAnnotations().getPageAnnotations()).getPostItAnnotationMap().values()) {
							for (PadPostItAnnotation postIt: postItList) {
								postIt.setDocumentId(documentId);
								postIt.setPageNo(documentPageNo);
								postIt.update(conn);
							}
						}
						
						// Commit comes after all three annotation types have been updated; the map
						// is re-keyed only after the commit succeeds.
						conn.commit();
						getAnnotMap().remove(tempAnnotKey);
						getAnnotMap().put(annotKey, annotSet);
					} finally {
						ConnectionManager.closeConnection();
					}
				} catch (Exception e) {
					SWTUtils.logError(e);
					// The temporary key is kept, so the move is tried again the next time this page
					// is built.
					return new PageInfo(eventManager, file, documentId, documentPageNo, viewerPageNo, annotSet);
				}
				
			}
		}
		PageInfo pageInfo = new PageInfo(eventManager, file, documentId, documentPageNo, viewerPageNo, annotSet);
		return pageInfo;
	}
	
	public int getNoOfPages() {
		// Reads the count from the file each time, so it can differ from the size of pageInfos.
		return file.getNoOfPages();
	}
	
	public List<PageInfo> getPageInfos() {
		return pageInfos;
	}

	@Override
	public FileDependentInfo clone() {
		return new FileDependentInfo(this);
	}

	public Map<String, AllPageAnnotationsSets> getAnnotMap() {
		return annotMap;
	}
}
