/*
 * Draws one agenda entry: a header with an optional summary and a one-line title, a minutes
 * editor, and a panel holding one ItemRow per item the model builds. The constructor adds the
 * figure to its parent, builds it, and only then creates a MinutesRefresher with it. refresh
 * reloads the editor text, while relayout rebuilds every row, reapplies the stored width and asks
 * the AgendaPanel to lay out everything.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.agendaminutes.AgendaMinutes;
import com.tortaro.anywherepad.ui.agendaminutes.MinutesItem;
import com.tortaro.anywherepad.ui.agendaminutes.MinutesRefresher;
import com.tortaro.anywherepad.ui.label.editor.WrapMode;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.text.wrap.TextWrapper2;
import com.tortaro.ui.gesture.FigureUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;

public class ItemFigure extends Figure implements ItemView<CaretItem> {

	private CaretItem editor;
	private AgendaMinutes model;
	private Label headingLabel;
	private Label textLabel;
	private String text;
	/**
	 * Holds the editor height seen by the last heightChanged call; it starts at 0.
	 */
	private int editorHeight;
	/**
	 * The last width pushed to the rows, which is reapplied after each rebuild.
	 */
	private int rowWidth;
	private boolean readOnly;
	private boolean focused;
	private AgendaPanel presenter;
	private MinutesRefresher modelListener;
	private final List<ItemRow> rows;
	private Panel rowsPanel;
	private Panel parentPanel;
	private boolean compact;
	private DocumentViewerData eventBus;
	private boolean disposed;

	/**
	 * Field order matters here: parentPanel must be set before attach, and model, readOnly,
	 * compact and rows must be set before build reads them.
	 */
	public ItemFigure(AgendaPanel panel, DocumentViewerData eventBus, Panel parent, AgendaMinutes model, boolean readOnly, boolean compact) {
		this.presenter = panel;
		this.eventBus = eventBus;
		this.parentPanel = parent;
		attach();

		this.model = model;
		this.readOnly = readOnly;
		this.compact = compact;

		disposed = false;
		rows = new ArrayList<>();

		build();

		modelListener = new MinutesRefresher(eventBus, this);
	}

	private void build() {
		configureLayout();
		// In compact mode a divider is added above the spacer, and the spacer is shortened by one
		// CONTENT_VERTICAL_SPACING, which is also the grid's vertical spacing.
		int divider = MinutesToolWindow.MINUTES_MARGIN_HEIGHT;
		if (compact) {
			FigureUtils.addDivider(this, false, null, false, true);
			divider -= MinutesStyle.CONTENT_VERTICAL_SPACING;
		}
		FigureUtils.addSpacer(this, divider);
		buildHeader();
		buildBody();

		// relayout refills the rows and pushes rowWidth to them.
		SwtUtils.runOnUi(this::relayout, true);

		// A bottom margin is added only when the model produced rows.
		if (!rows.isEmpty()) {
			FigureUtils.addSpacer(this, MinutesToolWindow.MINUTES_MARGIN_HEIGHT);
		}
	}

	private void attach() {
		parentPanel.add(this, FigureUtils.createGridData(true, false));
	}

	private void configureLayout() {
		final GridLayout grid = FigureUtils.createGridLayout();
		grid.verticalSpacing = MinutesStyle.CONTENT_VERTICAL_SPACING;
		grid.marginWidth = 0;
		setLayoutManager(grid);
	}

	/**
	 * The header grid starts with one column and gains a second only when a summary label is
	 * added, so the heading and the title sit side by side.
	 */
	private void buildHeader() {
		final Panel timeMarker = new Panel();
		add(timeMarker);
		final GridLayout grid = FigureUtils.createGridLayout(1);
		grid.marginWidth = MinutesStyle.MARGIN_WIDTH;
		grid.horizontalSpacing = MinutesStyle.AGENDA_HEADER_HORIZONTAL_SPACING;

		if (!StringUtils.isBlank(model.getSummary())) {
			grid.numColumns++;
			headingLabel = new Label();
			headingLabel.setText(model.getSummary() + AppConstants.PERIOD_TOKEN);
			headingLabel.setFont(MinutesStyle.TEXT_FONT);
			styleLabel(headingLabel);
			timeMarker.add(headingLabel, FigureUtils.createGridData());
		}

		textLabel = new Label();
		textLabel.setFont(MinutesStyle.TEXT_FONT);
		styleLabel(textLabel);
		// Newlines become spaces so the title can be cut to a single line.
		text = model.getTitle().replaceAll("\n", AppConstants.WHITESPACE_TOKEN.getText());

		timeMarker.add(textLabel, FigureUtils.createGridData());

		// This must run after headingLabel is set, because availableWidth subtracts the heading's
		// measured width.
		updateText();

		timeMarker.setLayoutManager(grid);
	}

	private void styleLabel(Label label) {
		label.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		label.setForegroundColor(Theme.linkDefaultColor.getColor());
		label.addMouseListener(new ItemClickListener(this));
	}

	/**
	 * Fits the title into at most one line, using the width left beside the heading.
	 */
	private void updateText() {
		final String wrapped = TextWrapper2.createSWT(textLabel.getFont(), availableWidth()).maxLines(1)
				.build().wrap(text);
		textLabel.setText(wrapped);
	}

	private void buildBody() {
		final Panel item = new Panel();
		add(item, FigureUtils.createGridData(0, 0, true, false));
		final GridLayout grid = FigureUtils.createGridLayout(1);
		grid.marginWidth = MinutesStyle.MARGIN_WIDTH;
		grid.verticalSpacing = MinutesStyle.ITEM_VERTICAL_SPACING;
		item.setLayoutManager(grid);

		buildEditor(item);

		rowsPanel = new Panel();
		final GridLayout rowsGrid = FigureUtils.createGridLayout(1);
		rowsGrid.verticalSpacing = MinutesStyle.ITEM_VERTICAL_SPACING;
		rowsGrid.marginWidth = 0;
		rowsPanel.setLayoutManager(rowsGrid);

		item.add(rowsPanel, FigureUtils.createGridData(true, false));
		fillRows(rowsPanel);
	}

	private void buildEditor(Panel item) {
		// On commit the presenter scrolls to the caret; a read-only item gets a disabled editor
		// and no placeholder.
		editor = new CaretItem(presenter.getCaret(), WrapMode.VERTICALLY_EXPANDING, this);
		editor.setOnCommit(presenter::requestCaretScroll);
		editor.setBackground(Theme.textFieldBgColor);
		if (readOnly) {
			editor.setEnabled(false);
		} else {
			editor.appendText(UiText.MINUTES_TOOL_MINUTES_FIELD_PLACEHOLDER.getText());
		}
		editor.setText(model.getMinutes());
		editor.setFont(SwtUiUtils.getDefaultFont());

		final GridData d = FigureUtils.createGridData(0, 0, true, true);
		item.add(editor, d);
	}

	private void fillRows(Panel rowsPanel) {
		// Clearing both the panel and the list first lets relayout call this repeatedly without
		// duplicating rows.
		rowsPanel.removeAll();
		rows.clear();
		for (MinutesItem i : model.buildItems()) {
			final ItemRow row = new ItemRow(this, i, eventBus);
			rowsPanel.add(row, FigureUtils.createGridData(true, true));
			rows.add(row);
		}
	}

	@Override
	public void refresh() {
		if (editor != null) {
			editor.setText(model.getMinutes());
			updateLayout();
		}
	}

	/**
	 * Returns true when the editor's height differs from the previous call, so callers can tell
	 * whether the surrounding layout must change.
	 */
	public boolean updateLayout() {
		updateText();
		layout();
		return heightChanged();
	}

	@Override
	public void relayout() {
		// There is nothing to rebuild until buildBody has created the rows panel.
		if (rowsPanel == null) {
			return;
		}

		fillRows(rowsPanel);
		// The update is forced because fresh rows have not received a width, even when rowWidth is
		// unchanged.
		setRowWidth(rowWidth, true);
		rowsPanel.invalidateTree();
		revalidate();
		presenter.layoutAll();
	}

	private boolean heightChanged() {
		int previous = editorHeight;
		editorHeight = editor.getSize().height;
		return previous != editorHeight;
	}

	/**
	 * Rows receive the flag so their copy icons hide when the item is read-only and show
	 * otherwise.
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		editor.setEnabled(!readOnly);
		for (ItemRow row : rows) {
			row.setRowsVisible(readOnly);
		}
	}

	private int availableWidth() {
		// Example: full width 600, MARGIN_WIDTH 10, heading 80 and spacing 6 give 600 - 20 - 86 =
		// 494, before getVerticalBarWidth is subtracted.
		int width = presenter.getScrollerWidth() - 2 * MinutesStyle.MARGIN_WIDTH;
		if (headingLabel != null) {
			width -= SwtUiUtils.measureTextWidth(headingLabel.getText(), headingLabel.getFont()) + MinutesStyle.AGENDA_HEADER_HORIZONTAL_SPACING;
		}

		width -= presenter.getVerticalBarWidth();
		return width;
	}

	public CaretItem getEditor() {
		return editor;
	}

	@Override
	public AgendaMinutes getModel() {
		return model;
	}

	@Override
	public void dispose() {
		// Removal from the event bus is requested with a delay of 2000, while the listener is
		// stopped at once; the figure itself stays in its parent.
		eventBus.getEventBus().removeDelayed(modelListener, 2000);
		modelListener.stop();
		disposed = true;
	}

	@Override
	public boolean isFocused() {
		return focused;
	}

	@Override
	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	/**
	 * Sums top spacing, title text height, the editor's current bounds height and bottom spacing,
	 * with the bottom spacing tripled when compact; e.g. 12 + 16 + 40 + 4 gives 72. The rows panel
	 * is not part of the sum.
	 */
	public int getPreferredHeight() {
		int topSpacing = (compact ? Theme.dropdownSeparatorHeight : MinutesToolWindow.MINUTES_MARGIN_HEIGHT);
		int textHeight = SwtUiUtils.measureTextHeight(textLabel.getText(), MinutesStyle.TEXT_FONT);
		int editorHeight = editor.getBounds().height;
		int bottomSpacing = MinutesStyle.CONTENT_VERTICAL_SPACING * (compact ? 3 : 1);
		return topSpacing + textHeight + editorHeight + bottomSpacing;
	}

	@Override
	public boolean isEditorFocused() {
		return getEditor().hasFocus();
	}

	@Override
	public CaretItem getContent() {
		return getEditor();
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}

	protected void setRowWidth(int rowWidth, boolean forceUpdate) {
		if (rowWidth == this.rowWidth && !forceUpdate) {
			return;
		}

		this.rowWidth = rowWidth;
		for (ItemRow row : rows) {
			row.setWidth(rowWidth);
		}
		updateLayout();
	}

	protected boolean isReadOnly() {
		return readOnly;
	}

	public void focusEditor() {
		editor.requestFocus();
		presenter.setActiveItem(editor);
	}

	@Override
	public boolean selectById(String idAndRef) {
		if (!containsId(idAndRef)) {
			return false;
		}
		relayout();
		return true;
	}

	/**
	 * Rebuilds the item list from the model on each call and compares only items that have a
	 * document, by exact id.
	 */
	public boolean containsId(String idAndRef) {
		final List<MinutesItem> items = model.buildItems();
		for (MinutesItem item : items) {
			if (item.hasDocument() && StringUtils.equals(idAndRef, item.getDocument().getId())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reached from a row's copy icon; the presenter places the copy popup at that row.
	 */
	protected void registerRow(ItemRow row) {
		presenter.showCopyPopupAt(row);
	}
}
