/*
 * Collects one document's annotations for upload, grouped by type and then by page number. The add
 * methods file each item under its page and record that page in one shared set. That set tells
 * whether anything is to be sent, and the XML template walks it. The getters expose the live maps
 * and set for the template and for logging.
 */
package com.tortaro.anywherepad.annotation.upload;

import com.tortaro.annotation.Annotation;
import com.tortaro.annotation.FreeHandStroke;
import com.tortaro.annotation.Highlight;
import com.tortaro.annotation.Signature;
import com.tortaro.annotation.TextBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class AnnotationUploadData {

	private final String documentId;
	private final long userId;
	private final String uploadToken;
	/**
	 * Union of pages across all four types, filled only through addItem.
	 */
	private final Set<Integer> pageNums;
	private final Map<Integer, List<FreeHandStroke>> freehandByPage;
	private final Map<Integer, List<Highlight>> highlightByPage;
	private final Map<Integer, List<Signature>> signatureByPage;
	private final Map<Integer, List<TextBox>> textBoxByPage;
	
	public AnnotationUploadData(String documentId, long userId, String uploadToken) {
		// A null document id or upload token fails here, at construction.
		this.documentId = Objects.requireNonNull(documentId);
		this.userId = userId;
		this.uploadToken = Objects.requireNonNull(uploadToken);
		
		this.pageNums = new HashSet<>();
		this.freehandByPage = new HashMap<>();
		this.highlightByPage = new HashMap<>();
		this.signatureByPage = new HashMap<>();
		this.textBoxByPage = new HashMap<>();
	}
	
	public String getDocumentId() {
		return documentId;
	}

	public long getUserId() {
		return userId;
	}
	
	public String getUploadToken() {
		return uploadToken;
	}
	
	public void addFreehand(FreeHandStroke freehand, int pageNum) {
		addItem(freehandByPage, pageNum, freehand);
	}
	
	public void addHighlight(Highlight highlight, int pageNum) {
		addItem(highlightByPage, pageNum, highlight);
	}
	
	public void addSignature(Signature signature, int pageNum) {
		addItem(signatureByPage, pageNum, signature);
	}
	
	public void addTextBox(TextBox textBox, int pageNum) {
		addItem(textBoxByPage, pageNum, textBox);
	}
	
	public List<FreeHandStroke> getFreehands(int pageNum) {
		// Returns null, not an empty list, for a page without freehand strokes; the other per-page
		// getters behave the same way.
		return freehandByPage.get(pageNum);
	}
	
	public List<Highlight> getHighlights(int pageNum) {
		return highlightByPage.get(pageNum);
	}
	
	public List<Signature> getSignatures(int pageNum) {
		return signatureByPage.get(pageNum);
	}
	
	public List<TextBox> getTextBoxes(int pageNum) {
		return textBoxByPage.get(pageNum);
	}
	
	public Map<Integer, List<FreeHandStroke>> getFreehandMap() {
		// Returns the live map, so changes through it bypass pageNums and the lock.
		return freehandByPage;
	}
	
	public Map<Integer, List<Highlight>> getHighlightMap() {
		return highlightByPage;
	}
	
	public Map<Integer, List<Signature>> getSignatureMap() {
		return signatureByPage;
	}
	
	public Map<Integer, List<TextBox>> getTextBoxMap() {
		return textBoxByPage;
	}
	
	public Set<Integer> getPageNums() {
		return pageNums;
	}
	
	public boolean hasPages() {
		// False until at least one item of any type has been added.
		return !pageNums.isEmpty();
	}
	
	public String summarize() {
		String lineSeparator = System.lineSeparator();
		StringBuilder sb = new StringBuilder(256);
		sb.append("[Annotations To Upload Data]").append(lineSeparator);
		// The count is the number of pages holding that type, not the number of annotations. Three
		// strokes on page 1 and two on page 4 report 2.
		sb.append("[Freehand] total count: ").append(freehandByPage.size()).append(lineSeparator);
		sb.append(summarizeMap(freehandByPage)).append(lineSeparator);
		sb.append("[Highlight] total count: ").append(highlightByPage.size()).append(lineSeparator);
		sb.append(summarizeMap(highlightByPage)).append(lineSeparator);
		sb.append("[Text Box] total count: ").append(textBoxByPage.size()).append(lineSeparator);
		sb.append(summarizeMap(textBoxByPage)).append(lineSeparator);
		sb.append("[Signature] total count: ").append(signatureByPage.size()).append(lineSeparator);
		sb.append(summarizeMap(signatureByPage)).append(lineSeparator);
		
		// Trimming drops the final line separator.
		return sb.toString().trim();
	}
	
	public <E extends Annotation> String summarizeMap(Map<Integer, List<E>> source) {
		// An empty map is shown as "- Empty"; otherwise each annotation is listed with its guid
		// and page, one per line.
		if (source.isEmpty()) return "- Empty";
		
		String lineSeparator = System.lineSeparator();
		StringBuilder sb = new StringBuilder(64);
		for (Map.Entry<Integer, List<E>> entry : source.entrySet()) {
			Integer pageNum = entry.getKey();
			for (E annotation : entry.getValue()) {
				sb.append("- ").append(annotation.getGuid()).append(" on page ").append(pageNum).append(lineSeparator);
			}
		}
		return sb.toString().trim();
	}
	
	private <V> void addItem(Map<Integer, List<V>> target, int pageNum, V item) {
		// Locking on pageNums keeps the map update and the page set update together when items are
		// added from several threads; the getters read without it.
		synchronized (pageNums) {
			// A null item throws NullPointerException. By then computeIfAbsent may have left an
			// empty list for the page, but the page is not added to pageNums.
			target.computeIfAbsent(pageNum, 
				   				   page -> new ArrayList<V>())
					.add(Objects.requireNonNull(item));
			
			pageNums.add(pageNum);
		}
	}

}
