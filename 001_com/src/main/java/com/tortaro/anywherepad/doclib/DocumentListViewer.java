/*
 * Paged list of library items with a single ALL_FILES section that holds every item from the
 * source, sorted. Each item becomes a row through its own createView, is registered for theme
 * refresh and is added to the figure at most once. An optional up-one-level row comes first, and
 * spacing and border come from the display settings.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.meetingcalendar.PreMeetingList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;

public class DocumentListViewer extends PreMeetingList<DocumentSection, LibraryItem, NullLabelProvider, EmptyViewerPanel> {
	private List<DocumentSection> rootSections;
	private List<DocumentSection> visibleSections;
	private Map<DocumentSection, List<LibraryItem>> itemsBySection;
	private ItemAction itemOpener;
	private DocumentSource source;
	private DisplaySettings viewInfo;
	private boolean showUpFolder;

	public DocumentListViewer(FigureCanvas canvas, DocumentSource library, ItemAction listener, DisplaySettings viewInfo, boolean navigate) {
		super(canvas);
		this.source = library;
		this.itemOpener = listener;
		this.viewInfo = viewInfo;
		this.showUpFolder = navigate;
		
		// Items must be loaded before rendering, because renderPages reads the sections and the
		// map built by loadItems.
		loadItems();
		renderPages(this, rootSections, visibleSections, filteredRows, itemsBySection, page);
	}

	private void loadItems() {
		rootSections = Collections.singletonList(DocumentSection.ALL_FILES);
		allRows = source.getDocumentLibraryObjects();
		// Sorts the source's list in place by LibraryItem.compareTo: sequence id, then folders
		// first, then name ignoring case. For example, defaultItem (-4) comes before
		// blankSheetItem (-3).
		Collections.sort(allRows);
		itemsBySection = Collections.singletonMap(DocumentSection.ALL_FILES, allRows);
		visibleSections = new ArrayList<>();
	}

	@Override
	protected void renderPages(Figure content, List<DocumentSection> rootSections, List<DocumentSection> visibleSections,
			List<LibraryItem> visibleRows, Map<DocumentSection, List<LibraryItem>> rowsBySection, int page) {
		if (showUpFolder) {
			// Added before the section rows so that the up-one-level row heads the list.
			addItemOnce(content, visibleRows, DocumentLibraryItem.upOneLevelItem);
		}
		
		super.renderPages(content, rootSections, visibleSections, visibleRows, rowsBySection, page);
	}

	@Override
	protected boolean renderRow(Figure content, DocumentSection marker, List<LibraryItem> rows, List<LibraryItem> visibleRows) {
		rows.forEach(item -> addItemOnce(content, visibleRows, item));

		return true;
	}

	protected void addItemOnce(Figure content, List<LibraryItem> visibleRows, LibraryItem item) {
		// Membership is checked with equals on visibleRows, so an item already rendered is not
		// added a second time.
		if (!visibleRows.contains(item)) {
			DocumentLibraryRow<?> row = item.createView(itemOpener, viewInfo);
			// The row must implement Refreshable, or this cast throws ClassCastException.
			addRefreshable((Refreshable) row);
			content.add(row, FigureUtils.createGridData(true, false));
			visibleRows.add(item);
		}
	}

	@Override
	protected void renderEmptyState(Figure content) {
		FigureUtils.addDivider(content, scrolledContainer);
		addLabel(content, MessageKey.NO_AVAILABLE_DOCUMENTS);
	}

	@Override
	protected int getRowSpacing() {
		return viewInfo.getSpacing();
	}

	@Override
	protected void adjustToWidth() {
	}

	public DocumentSource getSource() {
		return source;
	}

	@Override
	protected void addItems(Figure panel, List<Refreshable> rows) {
		FigureUtils.addRowDividers(panel, false, rows, false, viewInfo.hasBorder());
	}

	@Override
	protected boolean isAvailable() {
		// Availability follows the source's own load state.
		return source.isProperlyLoaded();
	}
}
