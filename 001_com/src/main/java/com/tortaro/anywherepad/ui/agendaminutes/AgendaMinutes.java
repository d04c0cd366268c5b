/*
 * Wraps one agenda section together with the page range it covers, given as a start offset and a
 * count. Reads and writes the section's minutes text, pushing edits to server data. Builds the
 * ordered MinutesItem list for the section from sticky notes on pages inside the range, the
 * section's action items and its documents. covers and matchesId test page indexes against that
 * same range.
 */
package com.tortaro.anywherepad.ui.agendaminutes;

import com.tortaro.anywherepad.annotation.list.AnnotationQueryService;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.ui.postit.IndexedItem;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgendaMinutes
{
	private static final Logger													LOG	= LoggerFactory.getLogger(AgendaMinutes.class);

	private final DocumentViewerData											context;
	private final AnnotationQueryService										itemLoader;

	private AgendaSection														agenda;
	/**
	 * Half-open page range [offset, offset + count); for example offset 10 and count 3 covers
	 * indexes 10, 11 and 12.
	 */
	private int																	offset, count;

	public AgendaMinutes(DocumentViewerData context, AgendaSection agenda, int offset, int count)
	{
		this.context = context;
		this.agenda = agenda;
		this.offset = offset;
		this.count = count;
		this.itemLoader = new AnnotationQueryService(context);
	}

	public String getTitle()
	{
		// Restricted sections show a fixed localized title instead of their own.
		return agenda.isRestricted() ? UiText.VIEWER_AGENDA_RESTRICTED.getText() : agenda.getTitle();
	}

	public String getAgendaId()
	{
		return agenda.getHeading();
	}

	public List<AgendaItem> getItems()
	{
		return agenda.getItems();
	}

	/**
	 * Whether this section is the agenda item with the given id (e.g. the one the viewer's agenda
	 * link points to).
	 */
	public boolean matches(String agendaId)
	{
		return StringUtils.equals(getAgendaId(), agendaId);
	}

	public String getSummary()
	{
		return agenda.getGroup();
	}

	public String getMinutes()
	{
		// Minutes text lives in the section's sort key, the same field saveMinutes writes.
		return agenda.getSortKeyOrEmpty();
	}

	public void saveMinutes(String minutes)
	{
		saveMinutes(minutes, true);
	}

	public void saveMinutes(String minutes, boolean persist)
	{
		// The in-memory value is set before the server update, so it stays changed even when the
		// update below throws.
		agenda.setSortKey(minutes);

		try {
			LOG.info("Updating minutes of " + agenda.getHeading());

			String meetingId = context.getAsSessionDocument().getMetadata().getMeetingId();
			String agendaId = agenda.getHeading();
			ServerDataUtils.updateAgendaMinutes(meetingId, agendaId, minutes);
			// MinutesManager passes persist as false when a merged portal copy reports no change,
			// so only the update step runs.
			if (persist) {
				ServerDataUtils.saveAgendaMinutes(meetingId, agendaId);
			}

			LOG.info("Updated minutes of " + agenda.getHeading());
		} catch (Exception ex) {
			// Failures are logged and swallowed, so callers get no signal that the server data was
			// not updated.
			LOG.error(String.format("Error in updating agenda minutes, agendaId: '%s'", agenda.getHeading()), ex);
		}
	}

	/**
	 * The order is fixed: important notes passing the true filter, then action items, then
	 * important notes passing the false filter, then documents, then remaining notes with the same
	 * two filters. Within each group, visibilities follow AnnotationVisibility.values() order and
	 * notes keep page order.
	 */
	public List<MinutesItem> buildItems()
	{
		List<MinutesItem> items = new ArrayList<MinutesItem>();

		Map<AnnotationVisibility, List<IndexedItem<StickyNote>>> importantItems = new HashMap<>();
		Map<AnnotationVisibility, List<IndexedItem<StickyNote>>> remainingItems = new HashMap<>();

		// collect items
		collectItems(importantItems, remainingItems);
		addMappedItems(items, importantItems, true);
		addSpecialItems(items);
		addMappedItems(items, importantItems, false);
		addDocuments(items);
		addMappedItems(items, remainingItems, true);
		addMappedItems(items, remainingItems, false);

		return items;

	}

	private void collectItems(Map<AnnotationVisibility, List<IndexedItem<StickyNote>>> importantItems,
			Map<AnnotationVisibility, List<IndexedItem<StickyNote>>> remainingItems)
	{
		for (Page page : itemLoader.getDocumentsWithPostIts(false)) {

			int index = page.getPageIndex();
			// Pages outside this section's range are skipped, using the same bounds as covers.
			if (index < offset || index >= offset + count) {
				continue;
			}

			for (StickyNote note : page.getContent().getPageDao().getAnnotationsOnPage(page.getPageNumber(), true)) {
				// Notes with a null or empty message add nothing to the minutes.
				if (StringUtils.isEmpty(note.getMessage())) {
					continue;
				}
				IndexedItem<StickyNote> item = new IndexedItem<>(note, index);
				AnnotationVisibility v = note.getVisibility();
				if (note.isImportant()) {
					importantItems.computeIfAbsent(v, k -> new ArrayList<>()).add(item);
				} else {
					remainingItems.computeIfAbsent(v, k -> new ArrayList<>()).add(item);
				}
			}
		}
	}

	private void addDocuments(List<MinutesItem> items)
	{
		for (AgendaItem item : agenda.getItems()) {
			// Only items that have a note and are not restricted contribute a document entry.
			if (item.hasNote() && !item.isRestricted()) {
				String documentId = item.getResolutionId();
				Meeting document = ResolutionRegistry.getResolution(documentId);
				// The position is the viewer's page index for the document, looked up with this
				// section's offset.
				int index = context.getPageIndex(documentId, offset);
				items.add(new MinutesItem(document, index));
			}
		}
	}

	private void addSpecialItems(List<MinutesItem> items)
	{
		// Every action item gets the section's getPages() value, so all of them share one
		// position.
		int pageIndex = agenda.getPages();
		agenda.getActions().forEach(a -> items.add(new MinutesItem(new AgendaActionItem(a), pageIndex)));
	}

	private void addMappedItems(List<MinutesItem> items, Map<AnnotationVisibility, List<IndexedItem<StickyNote>>> byVisibility,
			boolean isPublic)
	{
		for (AnnotationVisibility visibility : AnnotationVisibility.values()) {
			List<IndexedItem<StickyNote>> list = byVisibility.get(visibility);
			// A visibility passes only when its isPrivate() equals the isPublic argument and at
			// least one note was collected for it.
			if (isPublic != visibility.isPrivate() || list == null || list.isEmpty()) {
				continue;
			}
			for (IndexedItem<StickyNote> note : list) {
				items.add(new MinutesItem(note.getItem(), note.getIndex()));
			}
		}
	}

	public boolean covers(int index)
	{
		return offset <= index && offset + count > index;
	}

	/** The page id is one of this agenda item's pages (covers). */
	public boolean matchesId(int pageId)
	{
		return covers(pageId);
	}

	public int getOffset()
	{
		return offset;
	}

}
