/*
 * Saves one page's freehand strokes, highlights, signatures and text boxes, in that order.
 * Signatures use their own saveToDatabase; the other types each go through their handler. Each
 * step reports whether any of its annotations has a creator that compares unequal to the logged-in
 * user's id. save combines these results.
 */
package com.tortaro.annotation.importer.writer;

import com.tortaro.annotation.FreeHandStroke;
import com.tortaro.annotation.Highlight;
import com.tortaro.annotation.Page;
import com.tortaro.annotation.Signature;
import com.tortaro.annotation.TextBox;
import com.tortaro.annotation.importer.handler.FreeHandStrokeHandler;
import com.tortaro.annotation.importer.handler.HighlightHandler;
import com.tortaro.annotation.importer.handler.TextBoxHandler;
import com.tortaro.anywherepad.context.AppContext;

import java.sql.Connection;

public class PageAnnotationWriter {
	
	private String documentId;
	private Page page;
	private int pageId;
	
	public PageAnnotationWriter(Page page, String documentId) {
		this.documentId = documentId;
		this.page = page;
		// The page id is read once here and passed to every handler.
		this.pageId = page.getPageId();
	}
	
	public boolean save(Connection conn){
		// |= is used rather than || so that all four saves run even after one returns true.
		boolean result = saveFreeHandStrokes(conn);
		result |= saveHighlights(conn);
		result |= saveSignatures(conn);
		result |= saveTextBoxes(conn);
		return result;
	}
	
	private boolean saveTextBoxes(Connection conn) {
		boolean hasChanges = false;
		for(TextBox annotation : page.getTextBoxes()){
			new TextBoxHandler(annotation, documentId, pageId).save(conn);
			// The flag depends only on the creator, not on whether the handler actually wrote or
			// skipped the row.
			if(annotation.getCreateBy() != Long.valueOf(AppContext.getUserIdValue())){
				hasChanges = true;
			}
		}
		return hasChanges;
	}

	private boolean saveSignatures(Connection conn) {
		boolean hasChanges = false;
		for(Signature signature : page.getSignatures()){
			signature.saveToDatabase(conn, documentId, pageId);
			if(signature.getCreateBy() != Long.valueOf(AppContext.getUserIdValue())){
				hasChanges = true;
			}
		}
		return hasChanges;
	}

	private boolean saveFreeHandStrokes(Connection conn) {
		boolean hasChanges = false;
		for(FreeHandStroke annotation : page.getFreeHandStrokes()){
			new FreeHandStrokeHandler(annotation, documentId, pageId).save(conn);
			if(annotation.getCreateBy() != Long.valueOf(AppContext.getUserIdValue())){
				hasChanges = true;
			}
		}
		return hasChanges;
	}

	private boolean saveHighlights(Connection conn) {
		boolean hasChanges = false;
		for(Highlight annotation : page.getHighlights()){
			new HighlightHandler(annotation, documentId, pageId).save(conn);
			if(annotation.getCreateBy() != Long.valueOf(AppContext.getUserIdValue())){
				hasChanges = true;
			}
		}
		return hasChanges;
	}

}
