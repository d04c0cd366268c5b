/*
 * Builds the draw2d figure for one agenda item in a list panel. The figure has a header supplied
 * by a subclass, then a row holding the item's message, an optional status/subtitle info line and
 * the item's progress notes. Texts are read through suppliers and binders added to this figure's
 * children, so labels can re-read the item and re-wrap to the panel's row width. The subject,
 * subtitle and notes labels are registered in the container's section-row map under
 * RowType.SUBJECT. The constructor only sets the layout, so build() must be called before the
 * figure has content.
 */
package com.tortaro.actionitem.ui;

import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

import com.tortaro.anywherepad.L.widgets.WrappingLabel;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.ui.theme.binder.DualSupplierBinder;
import com.tortaro.ui.theme.binder.SupplierBinder;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.actionitem.figures.Insettable;
import com.tortaro.actionitem.figures.NoteLabel;
import com.tortaro.actionitem.figures.Selectable;
import com.tortaro.actionitem.figures.StyledFigure;
import com.tortaro.actionitem.figures.StyledPanel;
import com.tortaro.meetingcalendar.ModelFigure;
import com.tortaro.figure.click.ToggleSelectionHandler;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.Temporal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Subclasses choose the header contents and the subtitle text; everything else is laid out here.
 */
public abstract class ActionItemFigure extends ModelFigure<ActionItemListPanel> {

	private static final int marginHeight = Messages
			.getIntValue("action_item_list.group.content.action_item_info.margin_height");
	protected static final int horizontalIndent = Messages
			.getIntValue("action_item_list.group.content.action_item_info.horizontal_indent");
	private static final int notesVerticalIndent = Messages
			.getIntValue("action_item_list.group.content.action_item_notes.vertical_indent");
	private static final int dotSeparator = Messages
			.getIntValue("action_item_list.content.action_item_info.dot_separator");
	private static final int subInfoSpacing = Messages
			.getIntValue("action_item_list.content.action_item_sub_info.horizontal_spacing");

	protected AgendaItem actionItem;
	/**
	 * Taken from the container panel's getSectionRows(); the map must already hold a list for
	 * RowType.SUBJECT, since every label registration calls get(...).add without a check.
	 */
	private Map<RowType, List<Insettable>> componentsByGroup;
	/**
	 * Set only in addInfoSection, so refreshInfo may run only after the info section was created.
	 */
	private Figure infoFigure;
	private GridLayout infoLayout;
	/**
	 * Kept between refreshes so the previous subtitle label can be taken out of the SUBJECT list
	 * before its replacement is added.
	 */
	private WrappingLabel subtitle;

	public ActionItemFigure(AgendaItem item, ActionItemListPanel containerFigure) {
		super(containerFigure);
		this.actionItem = item;
		this.componentsByGroup = containerFigure.getSectionRows();
		initLayout();
	}
	
	private void initLayout() {
		GridLayout bodyLayout = FigureUtils.createGridLayout();
		setLayoutManager(bodyLayout);
	}
	
	/**
	 * The root panel has two columns: the subclass header goes in first, then the item row.
	 */
	public void build() {
		Panel rootPanel = new Panel();
		GridLayout rootLayout = FigureUtils.createGridLayout();
		rootLayout.numColumns = 2;
		rootPanel.setLayoutManager(rootLayout);
		
		addHeader(rootPanel, actionItem);
		addItemRow(rootPanel, actionItem);
		
		add(rootPanel, FigureUtils.createGridData(true));
	}

	protected abstract void addHeader(Figure parent, AgendaItem item);

	private void addItemRow(Figure rootPanel, AgendaItem actionItem) {
		Panel rootContainer = new Panel();
		GridLayout rootLayout = FigureUtils.createGridLayout();
		rootContainer.setLayoutManager(rootLayout);
		
		StyledPanel content = new StyledPanel();
		content.setFocus(Theme.mainBgColor);
		content.refreshUI();
		this.children.add(content);
		
		GridLayout mainLayout = FigureUtils.createGridLayout(2);
		content.setLayoutManager(mainLayout);
		
		// The spacer fills the first of the two columns, so the whole main composite sits
		// horizontalIndent pixels to the right.
		FigureUtils.addSpacer(content, horizontalIndent, true);
		
		StyledFigure mainComposite = new StyledFigure();
		GridLayout compositeLayout = FigureUtils.createGridLayout();
		mainComposite.setLayoutManager(compositeLayout);

		FigureUtils.addSpacer(mainComposite, marginHeight);
		
		addSubject(mainComposite, actionItem);
		
		// getStatusText only ever sets the flag to true, so the supplier clears it before each
		// call; otherwise an item that was once overdue would keep the overdue color on every
		// later refresh.
		AtomicBoolean overdue = new AtomicBoolean(false);
		StringSupplier statusSupplier = () -> {
			overdue.set(false);
			return getStatusText(actionItem, overdue);
		};
		StringSupplier subtitleSupplier = () -> getSubtitle(actionItem);
		// The info section is only created when the status or the subtitle is non-blank at build
		// time; when both are blank, infoFigure stays null.
		if (isNotBlank(statusSupplier.get()) || isNotBlank(subtitleSupplier.get())) {
			addInfoSection(mainComposite, statusSupplier, subtitleSupplier, overdue,
					ActionItemStatus.fromLetter(actionItem.getStatus()).isCompleted());
		}
		FigureUtils.addSpacer(mainComposite, notesVerticalIndent);
		Selectable notes = addProgressNotes(mainComposite, actionItem);
		
		FigureUtils.addSpacer(mainComposite, marginHeight);
		
		content.add(mainComposite, FigureUtils.createGridData(true));
		
		rootContainer.add(content, FigureUtils.createGridData(true));
		// The handler ties clicks on the content panel to the notes' selection within the model's
		// selection group; the notes then start out selected.
		new ToggleSelectionHandler(content, actionItem, notes, model.getSelectionGroup(), model);
		notes.setSelected(true);
		mainComposite.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		rootPanel.add(rootContainer, FigureUtils.createGridData(true));
	}

	protected abstract String getSubtitle(AgendaItem item);

	private void addSubject(Figure parent, AgendaItem item) {
		// The second supplier in the binder gives the row width, so the subject can re-wrap when
		// the panel width changes.
		WrappingLabel subject = new WrappingLabel(model.getRowWidth());
		children.add(
					new DualSupplierBinder()
						.withSecondSupplier(model::getRowWidth)
						.setTarget(subject)
						.setDataSource((StringSupplier) item::getMessage)
						.setFont((FontSupplier) SwtUiUtils::getDefaultFont)
						.setForeground(Theme.labelColor).build()
				);
		componentsByGroup.get(RowType.SUBJECT).add(subject);
		subject.setLayoutManager(FigureUtils.createGridLayout());

		parent.add(subject);
	}

	private void addInfoSection(Figure content, StringSupplier statusSupplier, StringSupplier subtitleSupplier, AtomicBoolean overdue, boolean isCompleted) {
		infoFigure = new Figure();
		infoLayout = FigureUtils.createGridLayout();
		infoFigure.setLayoutManager(infoLayout);
		content.add(infoFigure);
		
		refreshInfo(statusSupplier, subtitleSupplier, overdue, isCompleted);
	}

	protected void refreshInfo(StringSupplier statusSupplier, StringSupplier subtitleSupplier, AtomicBoolean overdue, boolean isCompleted) {
		// Clearing first lets repeated calls rebuild the info line from scratch without piling up
		// labels.
		infoFigure.removeAll();
		if (isNotBlank(statusSupplier.get())) {
			ColorResource color = null;
			// Calling the status supplier just above recomputed the overdue flag. Completed takes
			// precedence over overdue, so a completed item never gets the overdue color.
			if (isCompleted) {
				color = Theme.documentUnpublishedLabelColor;
			} else if (overdue.get()) {
				color = Theme.documentOverdueLabelColor;
			} else {
				color = Theme.sublabelColor;
			}
			Label status = model.addLabel(infoFigure, statusSupplier, color);
			status.setLayoutManager(FigureUtils.createGridLayout());
			infoFigure.add(status);
		}

		// Three columns only when both texts are shown: status, dot separator, subtitle. With one
		// text the layout goes back to a single column.
		infoLayout.numColumns = 1;
		// Both texts shown: status, separator and subtitle take one column each, spaced by
		// subInfoSpacing.
		if (isNotBlank(statusSupplier.get()) && isNotBlank(subtitleSupplier.get())) {
			infoLayout.numColumns = 3;
			infoLayout.horizontalSpacing = subInfoSpacing;

			FigureUtils.addItem(infoFigure, children, dotSeparator, Theme.sublabelColor);
		}
		
		if (isNotBlank(subtitleSupplier.get())) {
			// Width taken by the status text and the dot separator before the subtitle
			Supplier divIndent = () -> {
				// Two spacings are added because the separator has a gap on each side. For
				// example, a status 80 pixels wide with dotSeparator 4 and subInfoSpacing 6 gives
				// 80 + 4 + 12 = 96. Without a status the indent is 0.
				return isNotBlank(statusSupplier.get()) ? SwtUiUtils.measureTextWidth(statusSupplier.get(), 
						SwtUiUtils.getDefaultFont()) + (dotSeparator + 2 * subInfoSpacing)
				: 0;
			};
			// Without this removal, a refresh would leave the old, detached subtitle registered
			// alongside the new one.
			componentsByGroup.get(RowType.SUBJECT).remove(subtitle);
			subtitle = model.addSizedLabel(
					infoFigure, 
					subtitleSupplier, 
					model::getRowWidth, 
					divIndent, 
					SwtUiUtils::getDefaultFont, 
					1,
					Theme.sublabelColor);
			componentsByGroup.get(RowType.SUBJECT).add(subtitle);
			subtitle.setLayoutManager(FigureUtils.createGridLayout());
		}
	}

	/**
	 * COMPLETED, CANCELLED and ON_HOLD return text built from the update time. Any other
	 * non-outstanding status falls through to the due-date text, just like OUTSTANDING.
	 */
	protected String getStatusText(AgendaItem item, AtomicBoolean overdue) {
		ActionItemStatus status = ActionItemStatus.fromLetter(item.getStatus());

		if (!ActionItemStatus.OUTSTANDING.equals(status)) {
			LocalDateTime updated = item.getUpdateTime();
			String date = PredefinedDateFormat.COMPACT_DATE.format(updated);
			// A blank formatted update date selects the variant of the message without a date.
			boolean dateExists = !StringUtils.isBlank(date);
			switch (status) {
				case COMPLETED :
					return dateExists ? UiText.ACTION_ITEM_COMPLETED_ON.format(date) : UiText.ACTION_ITEM_COMPLETED.getText();
				case CANCELLED :
					return dateExists ? UiText.ACTION_ITEM_CANCELLED_ON.format(date) : UiText.ACTION_ITEM_CANCELLED.getText();
				case ON_HOLD :
					return dateExists ? UiText.ACTION_ITEM_PUT_ON_HOLD_ON.format(date) : UiText.ACTION_ITEM_PUT_ON_HOLD.getText();
				default :
					break;
				
			}
		}
		
		LocalDate dueDate = item.getDueLocalDate();

		// With no due date the text is empty and the flag stays false, so an item without a
		// subtitle gets no info line.
		if (null == dueDate) {
			return "";
		}
		
		// !isAfter also covers equality, so an item due today counts as overdue. For example, if
		// today's UTC date is the 10th, due dates on the 10th and the 9th set the flag, while the
		// 11th does not.
		if (!dueDate.isAfter(LocalDate.now(ZoneOffset.UTC))) {
			overdue.set(true);
		}

		return DateTimeUtil.isToday((Temporal) dueDate)
				? UiText.ACTION_ITEM_DUE_TODAY.getText() 
						: UiText.ACTION_ITEM_DUE_PARAM_DATE.format((PredefinedDateFormat.COMPACT_DATE.format(dueDate)));
	}

	/**
	 * Emptiness is checked once. If the notes were blank, the binder keeps the placeholder
	 * supplier and the NoteLabel keeps its empty flag, even if notes are added later.
	 */
	protected Selectable addProgressNotes(Figure parent, AgendaItem item) {
		StringSupplier notesSupplier = item::getPrivateNotes;

		boolean empty = isBlank(notesSupplier.get());
		notesSupplier = empty ? UiText.ACTION_ITEM_NO_PROGRESS_NOTES : notesSupplier;
		
		Panel container = new Panel();
		GridLayout layout = FigureUtils.createGridLayout();
		container.setLayoutManager(layout);
		
		NoteLabel notes = new NoteLabel(container,
				Theme.sublabelColor, Theme.mainBgColor,
				notesSupplier.get(), SwtUiUtils.getDefaultFont(),
				model.getRowWidth(), empty);
		children.add(new SupplierBinder()
				.setValueSupplier((Supplier<Integer>) model::getRowWidth)
				.setTarget(notes)
				.setForeground(Theme.sublabelColor)
				.setBackground(Theme.mainBgColor)
				.setDataSource(notesSupplier)
				.setFont((FontSupplier) SwtUiUtils::getDefaultFont).build());
		
		componentsByGroup.get(RowType.SUBJECT).add(notes);
		container.add(notes);
		// The note's details figure goes directly below the note in the same one-column container.
		container.add(notes.getDetailsFigure());
		parent.add(container, FigureUtils.createGridData(true));
		return notes;
	}

	/**
	 * HoverPanel reads the highlight id of the item through this getter.
	 */
	protected AgendaItem getActionItem() {
		return actionItem;
	}
	
	
}
