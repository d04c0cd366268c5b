package com.tortaro.pad.page.index;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Optional;

public final class PageRangeIndex {
	private final Map<String, DocumentRange> pagesByDocument;
	private final NavigableSet<DocumentRange> ranges;
	
	/**
	 * An empty list yields an empty index, where every lookup is empty.
	 */
	public PageRangeIndex(List<Page> pages) {
		pagesByDocument = buildRangeMap(pages);
		ranges = buildSortedRanges(pagesByDocument);
	}

	/**
	 * Goes through the pages once and builds the page range of each document.
	 * @param pages - a list of pages.
	 * @return the page range of each document, keyed by document.
	 */
	private final static Map<String, DocumentRange> buildRangeMap(List<Page> pages) {
		Map<String, DocumentRange> rangeMap = new HashMap<>();
		for (Page page : pages) {
			// There is one range per document key, and later pages of the same document only widen
			// it.
			DocumentRange docRange = rangeMap.get(page.getDocumentKey());
			if(docRange == null){
				docRange = new DocumentRange(page);
				rangeMap.put(docRange.getDocumentId(), docRange);
			}else{
				docRange.includePage(page);
			}
		}
		return ImmutableMap.copyOf(rangeMap);
	}
	
	private final static NavigableSet<DocumentRange> buildSortedRanges(Map<String, DocumentRange> rangeMap){
		// Ordered by first page, then last page. With document A on pages 0-4, B on 5-9 and C on
		// 10-12, the neighbours of B are A and C.
		return ImmutableSortedSet.<DocumentRange>orderedBy((r1,r2) -> 
			ComparisonChain.start()
				.compare(r1.getMinPage(), r2.getMinPage())
				.compare(r1.getMaxPage(), r2.getMaxPage())
				.result()
		).addAll(rangeMap.values()).build();
	}
	

	/**
	 * Finds the first page of the document that precedes the document of the parameter page.<br>
	 * 
	 * @param currentPage - the page to start from.
	 * @return the lowest page index of that document.  Empty means there is no previous document.
	 */
	public Optional<Integer> findPrevPage(Page currentPage){
		// From any page of B this gives 0. From A it is empty, as it is for a document not in the
		// index.
		return Optional.ofNullable(pagesByDocument.get(currentPage.getDocumentKey()))
		.map(ranges::lower)
		.map(DocumentRange::getMinPage);
	}
	
	/**
	 * Finds the first page of the document that follows the document of the parameter page.<br>
	 * 
	 * @param currentPage - the page to start from.
	 * @return the lowest page index of that document.  Empty means there is no next document.
	 */
	public Optional<Integer> findNextPage(Page currentPage){
		// From any page of B this gives 10. From C it is empty.
		return Optional.ofNullable(pagesByDocument.get(currentPage.getDocumentKey()))
		.map(ranges::higher)
		.map(DocumentRange::getMinPage);
	}
	
}
