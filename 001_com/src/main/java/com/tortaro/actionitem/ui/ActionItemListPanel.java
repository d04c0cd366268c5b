package com.tortaro.actionitem.ui;

import com.tortaro.actionitem.figures.Insettable;
import com.tortaro.actionitem.figures.Selectable;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SearchCategory;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;

/**
 * List of one action items tab: the items that pass the tab's ActionItemSorter, one
 * ActionItemFigure row each, in the sorter's order. Subclasses make the row figures.
 */
public abstract class ActionItemListPanel extends PreMeetingList<String, AgendaItem, SearchCategory, ActionItemSorter> {

	/** The figures of each group, kept so their widths follow the row width. */
	private final Map<RowType, List<Insettable>> sectionRows = new EnumMap<>(RowType.class);
	/** The notes of the row whose dialog was opened last. */
	private Selectable selectionHandler;

	protected ActionItemListPanel(FigureCanvas canvas, List<AgendaItem> items, ActionItemSorter state, int page) {
		super(canvas);
		for (RowType type : RowType.values()) {
			sectionRows.put(type, new ArrayList<>());
		}
		listPanel = state;
		if (items != null) {
			allRows.addAll(items);
		}
		List<AgendaItem> shown = new ArrayList<>();
		renderPages(this, Collections.singletonList(state.getTabKey()), new ArrayList<>(), shown,
				Collections.singletonMap(state.getTabKey(), state.apply(allRows)), page);
	}

	@Override
	protected boolean renderRow(Figure content, String section, List<AgendaItem> rows, List<AgendaItem> visibleRows) {
		for (AgendaItem item : rows) {
			ActionItemFigure row = createRow(item);
			row.build();
			content.add(row);
			visibleRows.add(item);
			filteredRows.add(item);
		}
		return true;
	}

	protected abstract ActionItemFigure createRow(AgendaItem item);

	@Override
	protected void renderEmptyState(Figure content) {
	}

	@Override
	protected boolean isAvailable() {
		return true;
	}

	public Map<RowType, List<Insettable>> getSectionRows() {
		return sectionRows;
	}

	/** Width of a row's texts: the canvas width less the margins and the row indent. */
	public int getRowWidth() {
		return Math.max(0, getAvailableWidth() - ActionItemFigure.horizontalIndent);
	}

	public boolean hasRenderedRows() {
		return !filteredRows.isEmpty();
	}

	/** The canvas that a row's action item dialog is opened over. */
	public FigureCanvas getSelectionGroup() {
		return canvas;
	}

	public Selectable getSelectionHandler() {
		return selectionHandler;
	}

	public void setSelectionHandler(Selectable selectionHandler) {
		this.selectionHandler = selectionHandler;
	}

	@Override
	public Label addLabel(Figure parent, StringSupplier text, ColorResource color) {
		return super.addLabel(parent, text, color);
	}

	@Override
	public WrappingLabel addSizedLabel(Figure parent, StringSupplier text, Supplier<Integer> width,
			Supplier<Integer> indent, FontSupplier font, int maxLines, ColorResource color) {
		return super.addSizedLabel(parent, text, width, indent, font, maxLines, color);
	}
}
