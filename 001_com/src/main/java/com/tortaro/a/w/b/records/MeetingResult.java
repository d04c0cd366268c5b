/*
 * Converts a meeting record into a result row. The title comes from the MEETING section and the
 * subtitle from its schedule and duration. Snippets come from meeting text and agenda children,
 * and notes come from agenda action items. Nested sections hold the agenda files, minutes files
 * and vote items found at any depth below the meeting. One collector is shared by every snippet
 * source: meeting text is added first, the agenda passes skip children once the collector is full,
 * and the action-item pass runs only when nothing was collected before it.
 */
package com.tortaro.a.w.b.records;

import com.tortaro.anywherepad.meeting3.MeetingSchedule;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.search.core.AnnotationIndex;
import com.tortaro.search.core.AnnotationType;
import com.tortaro.search.core.Row;
import com.tortaro.search.core.RowImpl;
import com.tortaro.search.core.SearchResultItem;
import com.tortaro.search.core.SnippetCollector;
import com.tortaro.search.core.SnippetCollectorBuilder;
import com.tortaro.search.core.SourceType;
import com.tortaro.search.core.SectionedText;
import com.tortaro.anywherepad.filter.SearchSubtitles;
import com.google.common.base.Predicates;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

/**
 * Encapsulates a meeting record.
 */
public class MeetingResult extends SearchRecord {

    protected MeetingProps getMeetingProps() {
        return getSection(MeetingProps.class);
    }

    protected String getMeetingId() {
        return getMeetingProps().getMeetingId();
    }

    protected SectionedText getMeetingTitle() {
        return getMeetingProps().getTitle();
    }

    /**
     * @return the text to have shown with the meeting as the subtitle
     */
    protected String getScheduleText() {
        MeetingProps meetingProps = getMeetingProps();
        ZonedDateTime start = meetingProps.getScheduleDate();
        // A missing or unparseable schedule, which parseZonedDateTime reports as null, yields an
        // empty subtitle instead of an exception.
        if (start == null) {
            return StringUtils.EMPTY;
        }

        // The end is the start plus the duration in minutes. For example, a 10:00 start with
        // duration 90 gives 11:30, and both instants form the interval that is formatted together
        // with the all-day flag.
        ZonedDateTime end = start.plus(meetingProps.getDuration(), ChronoUnit.MINUTES);
        TimeInterval ti = new TimeInterval(start.toInstant(), end.toInstant());
        return SearchSubtitles.formatPremeeting(new MeetingSchedule(meetingProps.isAllDay(), ti));
    }

    /**
     * Makes two passes over MEETING_AGENDA children. The first pass adds each agenda title
     * snippet, truncated by the collector and prefixed with the item's display sequence. The
     * second pass runs only if the collector is still empty after the meeting text and the titles.
     * It adds action-item snippets and indexes the accepted ones under the agenda ID.
     */
    protected void addAgendaSnippets(SnippetCollector collector, AnnotationIndex index) {
        forEachChildMatching(child -> {
            // The return only skips this child. The stream still visits the remaining children,
            // and each of them returns here as well.
            if (collector.isFull()) return;
            child.forEachSnippetMatching(x -> {
                // Copy the result so we don't mess with the existing value (e.g. concatenated on multiple matches)
                SectionedText snippet = collector.truncateResult(x.copy());

                // Prepend the agenda item sequence number
                CommonProps commonProps = child.getSection(CommonProps.class);
                // Prepending " " and then the sequence gives sequence, space, title: "3" and
                // "Budget" become "3 Budget". A blank or absent sequence leaves the title as is.
                if (commonProps != null && !StringUtils.isBlank(commonProps.getDisplaySequence())) {
                    snippet.prepend(" ").prepend(commonProps.getDisplaySequence());
                }
                collector.addResultTransformed(snippet, false);
            }, s -> "MEETING_AGENDA.TITLE".equals(s));
        }, child -> RecordTypes.MEETING_AGENDA.equals(child.getType()));

        if (collector.isEmpty()) {
            forEachChildMatching(child -> {
                if (collector.isFull()) return;

                // Nothing to index
                String agendaId = child.getSection(AgendaItemProps.class).getAgendaId();
                // The agenda ID is the key for action-item notes, so items without one add no
                // snippets either. The AgendaItemProps section must be present.
                if (StringUtils.isEmpty(agendaId)) {
                    return;
                }

                child.forEachSnippetMatching(x -> {
                    if (collector.addResult(x)) {
                        index.add(AnnotationType.AgendaActionItem, agendaId, x);
                    }
                }, ContentKeys::isActionItemText);

            }, child -> RecordTypes.MEETING_AGENDA.equals(child.getType()));
        }
    }

    /**
     * Builds a list of file results to nest.
     * @return a list of children results
     */
    protected List<SearchResultItem> buildFileResults() {
        List<SearchResultItem> fileResults = new ArrayList<>();
        Function<SearchRecord, SearchResultItem> resultConverter = RecordConverters.converter();
        RecordConverter voteConverter = new RecordConverter();

        // Visits every descendant depth-first, not just direct children. Types other than agenda
        // files, minutes files and vote items are ignored.
        this.forEachDescendant(searchRecord -> {
            SearchResultItem item = null;
            switch (searchRecord.getType()) {
                case RecordTypes.MEETING_FILE_AGENDA:
                case RecordTypes.MEETING_FILE_MINUTES:
                    item = resultConverter.apply(searchRecord);
                    break;
                case RecordTypes.MEETING_VOTE_ITEM:
                    item = voteConverter.convert(searchRecord);
                    break;
                default: // Do nothing
                    break;
            }

            // A null item is skipped, such as the one SearchResultConverter returns when
            // conversion throws, so one bad child does not stop the meeting row.
            if (item != null) {
                fileResults.add(item);
            }
        }, Predicates.alwaysTrue());

        return fileResults;
    }

    @Override
    public Row toSearchResult() {
        RowImpl source = new RowImpl();
        source.setModule(SourceType.Meeting);
        source.setModuleId(this.getMeetingId());

        source.setTitle(getMeetingTitle());
        source.setDescriptionFrom(this::getScheduleText);

        SnippetCollector collector = new SnippetCollectorBuilder().build();
        AnnotationIndex index = new AnnotationIndex();

        // Meeting text goes into the collector before any agenda snippet, which makes the
        // action-item fallback depend on there being no meeting text.
        forEachSnippetMatching(collector::addResult, ContentKeys::isMeetingText);
        this.addAgendaSnippets(collector, index);
        collector.getResults().forEach(s -> source.addSnippet(s));
        index.toGroups().forEach(g -> source.addNote(g));

        // Remaining
        buildFileResults().forEach(x -> source.addSection(x));
        source.setRecord(this);

        return source;
    }
}
