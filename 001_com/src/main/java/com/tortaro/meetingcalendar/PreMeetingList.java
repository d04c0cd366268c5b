package com.tortaro.meetingcalendar;

import com.tortaro.actionitem.figures.GradientLabelFigure;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.binder.DrawLabelBinder;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.ui.theme.resource.ColorResource;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.apache.commons.lang3.StringUtils;

/**
 * Figure listing items of type I grouped under sections of type G. The list shows only the rows
 * that pass the current filter P; the sections are rendered in order until maxRows rows are shown.
 */
public abstract class PreMeetingList<G, I, S extends SearchCategory, P extends SortableItem<S>> extends EventListPanel {

	public static final int UNREAD_INDICATOR_SIZE = 8;
	public static final int UNREAD_INDICATOR_INDENT = 4;
	public static final int PANEL_MARGIN_WIDTH = 10;
	public static final int INFO_PANEL_MARGIN_WIDTH = 0;
	public static final int INFO_PANEL_VERTICAL_SPACING = 4;
	/** Font of the row titles. */
	protected static final FontSupplier BACKGROUND_COLOR_SOURCE = SwtUiUtils::getBodyBoldFont;
	/** Marks a row whose files are on this device. */
	protected static final StringSupplier DOWNLOADED_EVENT = UiText.MEETING_SCHEDULE_DOWNLOADED;
	private static final int DATE_PANEL_WIDTH = 60;

	protected final FigureCanvas canvas;
	/** The filter the list was built with. */
	protected P listPanel;
	protected List<I> allRows = new ArrayList<>();
	protected List<I> filteredRows = new ArrayList<>();
	/** Everything restyled on a theme refresh: the list's rows and dividers. */
	protected final List<Refreshable> scrolledContainer = items;
	/** Vertical margin of a row's date and content panels. */
	protected static final int ROW_MARGIN_HEIGHT = Messages.getIntValue("premeeting.list.row.margin_height");

	protected int page;
	protected int maxRows = Integer.MAX_VALUE;
	protected int addedCount;
	protected PopupMenu popup;
	/** The "show more" link below a paged section; removed before the next page is added. */
	protected Figure showMorePanel;

	public PreMeetingList(FigureCanvas canvas) {
		super();
		this.canvas = canvas;
		setLayoutManager(FigureUtils.createGridLayout());
	}

	/**
	 * Renders each root section with rows through renderRow, stopping when renderRow says the list is
	 * full; the empty state is shown when no row was rendered.
	 */
	protected void renderPages(Figure content, List<G> rootSections, List<G> visibleSections, List<I> visibleRows,
			Map<G, List<I>> rowsBySection, int page) {
		this.page = page;
		initMaxRows();
		for (G section : rootSections) {
			List<I> rows = rowsBySection.get(section);
			if (rows == null || rows.isEmpty()) {
				continue;
			}
			visibleSections.add(section);
			if (!renderRow(content, section, rows, visibleRows)) {
				break;
			}
		}
		if (visibleRows.isEmpty()) {
			renderEmptyState(content);
		}
		addItems(content, items);
		adjustToWidth();
	}

	/** Reads the row limits before the sections are rendered. */
	protected void initMaxRows() {
	}

	/** Renders one section's rows; false when no more rows fit. */
	protected abstract boolean renderRow(Figure content, G section, List<I> rows, List<I> visibleRows);

	protected abstract void renderEmptyState(Figure content);

	protected abstract boolean isAvailable();

	/** Re-lays the rows out after a resize or a render. */
	protected void adjustToWidth() {
	}

	/** Adds what goes between the rows once they are rendered. */
	protected void addItems(Figure panel, List<Refreshable> rows) {
	}

	protected int getRowSpacing() {
		return 0;
	}

	protected boolean isHeaderEnabled() {
		return true;
	}

	public int getTopMargin() {
		return 0;
	}

	/** True when the given filter would show other rows than the one this list was built with. */
	protected boolean isFilterChanged(P filter) {
		return listPanel == null || filter == null
				|| !StringUtils.equals(listPanel.getCode(), filter.getCode())
				|| listPanel.getValue() != filter.getValue();
	}

	/** Files rows under group, listing the group once in groups. */
	protected void addRowsToGroup(Map<G, List<I>> rowsByGroup, List<G> groups, List<I> rows, G group) {
		rowsByGroup.computeIfAbsent(group, k -> new ArrayList<>());
		for (I row : rows) {
			addRowToGroup(rowsByGroup, groups, row, group);
		}
	}

	protected void addRowToGroup(Map<G, List<I>> rowsByGroup, List<G> groups, I row, G group) {
		if (!groups.contains(group)) {
			groups.add(group);
		}
		rowsByGroup.computeIfAbsent(group, k -> new ArrayList<>()).add(row);
	}

	/** The text shown instead of rows when none passes the filter. */
	protected void addEmptyMessage(Figure parent, StringSupplier text) {
		addLabel(parent, text);
	}

	public void addRefreshable(Refreshable item) {
		items.add(item);
	}

	protected Panel addPanel(Figure parent) {
		Panel panel = new Panel();
		panel.setLayoutManager(FigureUtils.createGridLayout());
		parent.add(panel, FigureUtils.createGridData(true, false));
		return panel;
	}

	protected void addLabel(Figure parent, StringSupplier text) {
		super.addLabel(parent, text);
	}

	protected Label addTextLabel(Figure parent, StringSupplier text) {
		return addLabel(parent, text, Theme.labelColor);
	}

	/** A one-line label in the given colour, restyled on theme refreshes. */
	protected Label addLabel(Figure parent, StringSupplier text, ColorResource color) {
		Label label = new Label();
		items.add(new DrawLabelBinder().setTarget(label).setFont((FontSupplier) SwtUiUtils::getDefaultFont)
				.setDataSource(text).setForeground(color).build());
		parent.add(label, FigureUtils.createGridData());
		return label;
	}

	/** Width left for text in a row: the canvas's client width less the margins. */
	protected int getAvailableWidth() {
		return Math.max(0, canvas.getClientArea().width - 2 * PANEL_MARGIN_WIDTH);
	}

	protected void addUnreadIndicator(Figure parent, RemoteMeetingDetails data) {
		addUnreadIndicator(parent, data, false);
	}

	/**
	 * Adds the unread dot for a meeting with unread conversations; it stays hidden otherwise so the
	 * rows line up.
	 */
	protected void addUnreadIndicator(Figure parent, RemoteMeetingDetails data, boolean isForDownload) {
		boolean unread = isForDownload
				&& ConversationUtils.hasUnreadConversations(SubscriptionType.MEETING, data.getActualOnlineMeetingId());
		FigureUtils.addItem(parent, items, UNREAD_INDICATOR_SIZE, Theme.linkDefaultColor, 128, UNREAD_INDICATOR_INDENT)
				.setVisible(unread);
	}

	/** Drops the items of the last row popup; a new one is made on the canvas's shell. */
	protected void resetPopup() {
		if (popup != null && !popup.isDisposed()) {
			popup.dispose();
		}
		popup = new PopupMenu(canvas.getShell());
	}

	protected void showPopupAt(int x, int y) {
		org.eclipse.swt.graphics.Point p = canvas.toDisplay(x, y);
		popup.setPosition(p.x, p.y);
		popup.show();
	}

	/** Marks the conversations of one subscription as seen up to their latest memo. */
	protected void markSubscriptionAsRead(SubscriptionType type, String id) {
		ConversationManager manager = ConversationManager.getInstance();
		if (manager == null) {
			return;
		}
		for (Conversation c : manager.getSubscriptionData(type).getConversations()) {
			if (StringUtils.equals(c.getReferenceId(), id)) {
				c.setLastSeenTimestamp(c.getLatestTimestamp());
			}
		}
	}

	/**
	 * Adds the "show more" link below the rows shown so far; the caller makes it load the next page.
	 * Null when all the rows are shown.
	 */
	protected Label showMoreButton(Figure section, List<?> shownRows) {
		if (!filteredRows.isEmpty() && shownRows.size() >= filteredRows.size()) {
			return null;
		}
		showMorePanel = addPanel(section);
		Label label = addLabel(showMorePanel, UiText.SHOW_MORE, Theme.linkDefaultColor);
		label.setCursor(CursorFactory.getSystemCursor(SWT.CURSOR_HAND));
		return label;
	}

	public FigureCanvas getCanvas() {
		return canvas;
	}

	/** The join button of a row, its text bound by the caller. */
	protected GradientLabelFigure addButton(Panel parent) {
		GradientLabelFigure button = new GradientLabelFigure();
		parent.add(button, new GridData(SWT.RIGHT, SWT.TOP, false, false));
		return button;
	}

	/** The date column of a row: day, month and year, shown only on the first row of a day. */
	public void addDateHeader(Figure container, LocalDate date, boolean showDate) {
		StringSupplier year = () -> String.valueOf(date.getYear());
		StringSupplier month = () -> date.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault());
		StringSupplier day = () -> String.valueOf(date.getDayOfMonth());
		addDateLabels(createDatePanel(container), day, month, year, showDate);
	}

	protected Panel createDatePanel(Figure container) {
		Panel datePanel = new Panel();
		datePanel.setLayoutManager(FigureUtils.createGridLayout());
		container.add(datePanel, FigureUtils.createGridData(DATE_PANEL_WIDTH, -1, false, false));
		return datePanel;
	}

	protected void addDateLabels(Panel datePanel, StringSupplier day, StringSupplier month, StringSupplier year,
			boolean showDate) {
		if (showDate) {
			addLabel(datePanel, day, Theme.headerLabelColor);
			addLabel(datePanel, month, Theme.sublabelColor);
			addLabel(datePanel, year, Theme.sublabelColor);
		}
	}

	/** The count of unread conversation messages beside a title. */
	protected void addUnreadBadge(Panel parent, long count) {
		addLabel(parent, () -> String.valueOf(count), Theme.linkDefaultColor);
	}

	/** A detail line of a row. */
	protected void addDetailLabel(Figure parent, StringSupplier text) {
		addSizedLabel(parent, text, this::getAvailableWidth, SwtUiUtils::getDefaultFont, Theme.sublabelColor);
	}

	protected void addLabel(Figure parent, StringSupplier text, int maxWidth) {
		addSizedLabel(parent, text, () -> maxWidth, SwtUiUtils::getDefaultFont, Theme.sublabelColor);
	}

	/** A marker line of a row, bold when emphasized. */
	protected void addLabel(Figure parent, StringSupplier text, boolean emphasized) {
		FontSupplier font = emphasized ? SwtUiUtils::getBodyBoldFont : SwtUiUtils::getDefaultFont;
		addSizedLabel(parent, text, this::getAvailableWidth, font, Theme.sublabelColor);
	}

	protected WrappingLabel addSizedLabel(Figure parent, StringSupplier text, Supplier<Integer> width, FontSupplier font,
			ColorResource color) {
		return addSizedLabel(parent, text, width, () -> 0, font, 0, color);
	}

	/** A label whose text is passed through transform, e.g. to show spacers as blanks. */
	protected WrappingLabel addSizedLabel(Figure parent, StringSupplier text, Supplier<Integer> width,
			UnaryOperator<String> transform, ColorResource color) {
		return addSizedLabel(parent, () -> transform.apply(text.get()), width, SwtUiUtils::getDefaultFont, color);
	}

	/**
	 * A label wrapped to the width, restyled on theme refreshes. maxLines 0 does not limit the
	 * lines; otherwise the text is cut to that many lines.
	 */
	protected WrappingLabel addSizedLabel(Figure parent, StringSupplier text, Supplier<Integer> width,
			Supplier<Integer> indent, FontSupplier font, int maxLines, ColorResource color) {
		WrappingLabel label = new WrappingLabel(width.get(), indent.get());
		StringSupplier shown = maxLines <= 0 ? text : () -> firstLines(text.get(), maxLines);
		items.add(new DrawLabelBinder().setTarget(label).setFont(font).setDataSource(shown).setForeground(color).build());
		parent.add(label, FigureUtils.createGridData(true));
		return label;
	}

	private static String firstLines(String text, int maxLines) {
		if (text == null) {
			return null;
		}
		String[] lines = text.split("\\R", -1);
		return lines.length <= maxLines ? text : String.join("\n", java.util.Arrays.copyOf(lines, maxLines));
	}
}
