/*
 * Builds the result row for a review-room record from its MeetingProps section. The meeting id
 * becomes the module id, the meeting title becomes the row title, and a status line built from
 * status and schedule date becomes the description. Snippets come from the record's own commentary
 * and purpose fields and then from review_room_header children. File descendants of type
 * review_room_file become attached sections.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.filter.SearchSubtitles;
import com.tortaro.search.core.SectionedText;
import com.tortaro.search.core.Row;
import com.tortaro.search.core.RowImpl;
import com.tortaro.search.core.SearchResultItem;
import com.tortaro.search.core.SnippetCollector;
import com.tortaro.search.core.SnippetCollectorBuilder;
import com.tortaro.search.core.SourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ReviewRoomFactory extends SearchRecord {
	
	protected MeetingProps getReviewRoom() {
		return getSection(MeetingProps.class);
	}
	
	/**
	 * Returns the meeting id, not the title, and toSearchResult uses it as the module id.
	 */
	protected String getTitle() {
		return getReviewRoom().getMeetingId();
	}
	
	protected SectionedText getSubject () {
		return getReviewRoom().getTitle();
	}

	/**
	 * Returns a StringSupplier rather than text, so the row takes it through setDescriptionFrom.
	 */
	protected StringSupplier buildAgendaSubject() {
		MeetingProps recordData = getReviewRoom();
		return SearchSubtitles.subtitleForStatus(recordData.getStatus(), recordData.getScheduleDate());
	}
	
	protected void addAgendaRecords(SnippetCollector collector) {
		forEachChildMatching(
				rec -> {
					// Once the collector is full, each remaining header child is skipped.
					if (collector.isFull()) return;
					rec.forEachSnippetMatching(snippet -> collector.addResult(snippet),
							snippet -> "MEETING_AGENDA.TITLE".equals(snippet));
				}, 
				rec -> "review_room_header".equals(rec.getType())
		);
	}
	
	protected List<SearchResultItem> collectFiles() {
		List<SearchResultItem> files = new ArrayList<>();
		Predicate<SearchRecord> filter = rec -> "review_room_file".equals(rec.getType());
		forEachDescendant(RecordConverters.convertingConsumer(section -> files.add(section)), filter);
		return files;
	}
	@Override
	public Row toSearchResult() {
		RowImpl result = new RowImpl<>();
		result.setModule(SourceType.ReviewRoom);
		result.setModuleId(getTitle());
		result.setTitle(getSubject());
		result.setDescriptionFrom(buildAgendaSubject());
		SnippetCollector snippetCollector = new SnippetCollectorBuilder().build();
		forEachSnippetMatching(snippet -> snippetCollector.addResult(snippet), ContentKeys::isMeetingNotes);
		addAgendaRecords(snippetCollector);
		snippetCollector.getResults().forEach(snippet -> result.addSnippet(snippet));
		collectFiles().forEach(section -> result.addSection(section));
		result.setRecord(this);
		return result;
	}


}
