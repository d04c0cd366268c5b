/*
 * Builds the result row for a resolution record. Its id, subject and a status subtitle come from
 * the record's ResolutionData section. Its snippets come from its own resolution text fields
 * followed by its header children's titles, and its attached sections come from file descendants
 * converted one by one. Every getter fetches the section again through getSection.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.search.core.Row;
import com.tortaro.search.core.SectionedText;
import com.tortaro.search.core.RowImpl;
import com.tortaro.search.core.SearchResultItem;
import com.tortaro.search.core.SnippetCollector;
import com.tortaro.search.core.SnippetCollectorBuilder;
import com.tortaro.search.core.SourceType;
import com.tortaro.anywherepad.filter.SearchSubtitles;
import com.google.common.base.Predicates;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ResolutionFactory extends SearchRecord {
	
	protected ResolutionData getResolution() {
		return getSection(ResolutionData.class);
	}
	
	protected String getResolutionId() {
		return getResolution().getResolutionId();
	}
	
	protected SectionedText getSubject() {
		return getResolution().getSubject();
	}

	/**
	 * Combines status, due date, decision, decision number and decision date into one subtitle,
	 * and the date strings are parsed here through the ResolutionData getters.
	 */
	protected SectionedText buildResolutionSubject() {
		ResolutionData recordData = getResolution();
		return SearchSubtitles.subtitleForResolution(recordData.getStatus(), recordData.getDueDate(), 
				recordData.getDecision(), recordData.getDecisionNo(), recordData.getDecisionDate());
	}
	
	/**
	 * Visits only direct children of type resolution_header. Once the collector is full, the
	 * remaining children add nothing, and a title is added only when it has sections.
	 */
	protected void addHeaderRecords(SnippetCollector collector) {
		forEachChildMatching(
				rec -> {
					if (collector.isFull()) return;
					SectionedText headerSnippet = rec.getSection(ResolutionDocumentProps.class).getTitle();
					if (headerSnippet.hasSections()) {
						collector.addResult(headerSnippet);
					}
					rec.forEachSnippetMatching(snippet -> collector.addResult(snippet), Predicates.alwaysFalse());
				},
				rec -> "resolution_header".equals(rec.getType())
		);
	}
	
	protected List<SearchResultItem> collectFiles() {
		List<SearchResultItem> files = new ArrayList<>();
		Predicate<SearchRecord> filter = rec -> "resolution_file".equals(rec.getType());
		forEachDescendant(RecordConverters.convertingConsumer(section -> files.add(section)), filter);
		return files;
	}
	
	@Override
	public Row toSearchResult() {
		RowImpl result = new RowImpl<>();
		result.setModule(SourceType.Resolution);
		result.setModuleId(getResolutionId());
		result.setTitle(getSubject());
		result.setDescription(buildResolutionSubject());
		SnippetCollector snippetCollector = new SnippetCollectorBuilder().build();
		// Own resolution fields go in before header titles, and header visits stop once the
		// collector is full.
		forEachSnippetMatching(snippet -> snippetCollector.addResult(snippet), ContentKeys::isResolutionText);
		addHeaderRecords(snippetCollector);
		snippetCollector.getResults().forEach(snippet -> result.addSnippet(snippet));
		collectFiles().forEach(section -> result.addSection(section));
		result.setRecord(this);
		return result;
	}

	
}
