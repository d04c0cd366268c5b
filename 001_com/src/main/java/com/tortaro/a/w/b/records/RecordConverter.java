/*
 * Turns a search record into a vote-item result row that holds the record's resolution section and
 * a short list of its snippets, and logs and drops records that fail.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.search.core.SearchResultItem;
import com.tortaro.search.core.SnippetCollector;
import com.tortaro.search.core.SnippetCollectors;
import com.tortaro.search.core.VoteItemRow;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordConverter implements Function {
	private static final Logger LOGGER = LoggerFactory.getLogger(RecordConverter.class);
	
	/**
	 * Any RuntimeException during conversion is logged and yields null, so callers must expect
	 * null results.
	 */
	public SearchResultItem convert(SearchRecord record) {
		try {
			return convertRecord(record);
		} catch (RuntimeException e) {
			LOGGER.warn("Unable to convert into a matching record. Skipping...", e);
			return null;
		}
	}
	
	private SearchResultItem convertRecord(SearchRecord record) {
		SnippetCollector collector = SnippetCollectors.brief();
		// Stops adding once the brief collector reports full.
		record.forEachSnippet(snippet -> { if (!collector.isFull()) collector.addResult(snippet);});
		VoteItemRow voteRow = new VoteItemRow(record.getSection(ResolutionData.class));
		collector.getResults().forEach(snippet -> voteRow.addSnippet(snippet));
		return voteRow;
	}

	@Override
	public Object apply(Object t) {
		// The cast runs outside convert's try, so an argument that is not a SearchRecord throws
		// ClassCastException.
		return convert((SearchRecord) t);
	}
	
}
