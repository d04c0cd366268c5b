/*
 * Decides locally which meetings match the search options, and turns each match into a result row
 * with highlighted snippets and a sort order. The company and schedule filters are built once and
 * checked before any text matching. A fresh snippet collector, set up with the search term, is
 * made for each title and for each row's snippets.
 */
package com.tortaro.anywherepad.filter;

import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.search.core.Candidate;
import com.tortaro.search.core.ResultSpec;
import com.tortaro.search.core.RowImpl;
import com.tortaro.search.core.SnippetCollector;
import com.tortaro.search.core.SnippetCollectorBuilder;
import com.tortaro.search.core.SectionedText;
import com.tortaro.search.core.SourceType;
import com.google.common.base.Predicates;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class MeetingSearchSource
	implements ResultSpec<RemoteMeetingDetails>
{

	private final SearchOptions criteria;

	private final Predicate<RemoteMeetingDetails> scheduleFilter;
	private final Predicate<RemoteMeetingDetails> companyFilter;
	
	/**
	 * This is a supplier rather than one shared collector because collectRows reads isFull and
	 * getResults from its collector. Each meeting therefore needs its own collector.
	 */
	private final Supplier<SnippetCollector> collectorSupplier;

	public MeetingSearchSource(SearchOptions criteria) {
		this.criteria = criteria;
		this.scheduleFilter = buildDateRangePredicate(criteria);
		this.companyFilter = buildCompanyPredicate(criteria);
		this.collectorSupplier = () -> new SnippetCollectorBuilder().setText(criteria.getSearchTerm()).build();
	}

	/**
	 * With no bound at all, every meeting passes. Otherwise a missing bound becomes Instant.MIN or
	 * Instant.MAX, so a FROM alone covers that instant onwards. A meeting passes if any of its
	 * scheduled intervals overlaps the range.
	 */
	private Predicate<RemoteMeetingDetails> buildDateRangePredicate(SearchOptions criteria) {
		Pair<Optional<Instant>, Optional<Instant>> range = DateRange.rangeInstants(criteria.getScheduleOptions());
		if (range.getLeft().isPresent() ||
			range.getRight().isPresent()) {
			final Instant from = range.getLeft().orElse(Instant.MIN);
			final Instant to = range.getRight().orElse(Instant.MAX);
			TimeInterval interval = new TimeInterval(from, to);
			return m -> m.getMeetingSchedule().getIntervals().stream().anyMatch(interval::overlaps);
		}
		return Predicates.alwaysTrue();
	}

	/**
	 * Matches when the requested company is in the meeting's company list or equals the meeting's
	 * own company ID. A null or empty company lets every meeting through.
	 */
	private Predicate<RemoteMeetingDetails> buildCompanyPredicate(final SearchOptions criteria) {
		if (criteria.hasNoCompany()) {
			return Predicates.alwaysTrue();
		}
		return m -> m.getCompanyIds().contains(criteria.getCompanyId())
					|| StringUtils.equals(m.getCompanyId(), criteria.getCompanyId());
	}

	@Override
	public boolean matches(RemoteMeetingDetails value) {
		// Title-and-agenda text is tested before participants. Matching is a case-insensitive
		// substring check, and null fields never match. With neither option included, every
		// meeting is rejected even when both filters pass.
		if (companyFilter.test(value) && scheduleFilter.test(value)) {
			if (criteria.includes(SearchIncludeOption.MeetingTitleAndAgenda)) {
				if (StringUtils.containsIgnoreCase(value.getTitle(), criteria.getSearchTerm()) ||
						StringUtils.containsIgnoreCase(value.getVenue(), criteria.getSearchTerm()) ||
						StringUtils.containsIgnoreCase(value.getPurpose(), criteria.getSearchTerm()) ||
						StringUtils.containsIgnoreCase(value.getCommentary(), criteria.getSearchTerm())) {
					return true;
				}

				ArrayList<Organiser> organisers = value.getOrganisers();
				// Only agenda items visible under the meeting's organisers count, so hidden item
				// titles never cause a match.
				if (value.getAgendas().stream().anyMatch(
						c -> c.isVisibleTo(value, organisers) && StringUtils.containsIgnoreCase(c.getTitle(), criteria.getSearchTerm()))) {
					return true;
				}
			}

			if (criteria.includes(SearchIncludeOption.Participants)) {
				return value.getAttendees().stream().anyMatch(
						u -> StringUtils.containsIgnoreCase(u.getDisplayName(), criteria.getSearchTerm()));
			}
			
			return false;
		} else {
			return false;
		}
	}

	@Override
	public Candidate<RemoteMeetingDetails> toCandidate(RemoteMeetingDetails value) {
		RowImpl<RemoteMeetingDetails> row = new RowImpl<RemoteMeetingDetails>();
		row.setModule(SourceType.Meeting);
		row.setModuleId(value.getMeetingId());
		row.setTitle(this.buildTitleResult(value));
		row.setDescriptionFrom(() -> SearchSubtitles.formatPremeeting(value.getMeetingSchedule()));
		List<SectionedText> content = this.collectRows(value);
		content.forEach(result -> row.addSnippet(result));
		row.setSummary(value);
		return row;
	}

	/**
	 * The displayed title is always shown, but its matches are highlighted only when
	 * title-and-agenda matching is on.
	 */
	private SectionedText buildTitleResult(RemoteMeetingDetails value) {
		final String title = value.getDisplayedTitle();

		return this.criteria.includes(SearchIncludeOption.MeetingTitleAndAgenda) ?
				collectorSupplier.get().forTextNoTruncate(title).build() :
				collectorSupplier.get().forTextNoTruncate(title).setHighlight(false).build();
	}

	private List<SectionedText> collectRows(RemoteMeetingDetails value) {
		// Snippets go in a fixed order: venue, purpose and commentary; then participant names as
		// one combined entry; then agenda items. Only the agenda loop checks isFull.
		SnippetCollector builder = collectorSupplier.get();
		// SNIPPET: Venue, Purpose, Progress Minutes (Commentary)
		if (this.criteria.includes(SearchIncludeOption.MeetingTitleAndAgenda)) {
			builder.addText(value.getVenue());
			builder.addSnippet(value.getPurpose(), value.getDisplayedPurpose());
			builder.addSnippet(value.getCommentary(), value.getDisplayedCommentary());
		}
		// SNIPPET: Participants
		if (this.criteria.includes(SearchIncludeOption.Participants)) {
			builder.addCombined(value.getAttendees()
					.stream()
					.map(p -> p.getDisplayName())
					.collect(Collectors.toList()));
		}
		// SNIPPET: Agenda, Title
		if (this.criteria.includes(SearchIncludeOption.MeetingTitleAndAgenda)) {
			String pri = value.getPrimLang();
			ArrayList<Organiser> organisers = value.getOrganisers();
			for (AgendaItem2 agendaItem : value.getAgendas()) {
				if (builder.isFull()) {
					break;
				} else {
					// Hidden agenda items contribute empty text, so only their item-number prefix
					// remains. A visible item 3 titled Budget gives "3 Budget". Snippet titles are
					// localized to the meeting's primary language, while matches compares the
					// unlocalized title.
					String content = agendaItem.isVisibleTo(value, organisers) ? agendaItem.getLocalizedTitle(pri) : "";
					String prepend = StringUtils.isEmpty(agendaItem.getDisplayedItemNo()) ? "" : agendaItem.getDisplayedItemNo() + " ";
					SectionedText agendaResult = builder.forText(content).build().prepend(prepend);
					// Add summary result only if there is something useful present. (e.g. Ignore if just item number)
					if (agendaResult.hasSections()) {
						builder.addResultTransformed(agendaResult, false);
					}
				}
			}
		}
		return builder.getResults();
	}

	@Override
	public Comparator<Candidate<RemoteMeetingDetails>> comparator() {
		// The two schedule orders compare the wrapped meetings. Any other order, such as
		// Relevance, treats all candidates as equal.
		switch (this.criteria.getSortOptions()) {
			case ScheduleEarliestFirst:
				return comparingResults(MeetingSortComparator.comparatorFor(true));
			case ScheduleLatestFirst:
				return comparingResults(MeetingSortComparator.comparatorFor(false));
			default:
				return (c1, c2) -> 0;
		}
	}

	private Comparator<Candidate<RemoteMeetingDetails>> comparingResults(final Comparator<RemoteMeetingDetails> comparator) {
		return (c1, c2) -> comparator.compare(c1.getValue(), c2.getValue());
	}
}
