/*
 * Renders one minutes item as a bordered card: an outer panel whose margin shows the border color
 * around an inner three-column grid. The grid holds an icon, the content and, for editable public
 * minutes, a copy icon. The content depends on the item kind: action-item text blocks, a vote
 * summary, or plain note text. Every text figure is recorded so the owning ItemFigure can push a
 * content width through setWidth, and copy icons are recorded so read-only mode can hide them.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.actionitem.figures.Insettable;
import com.tortaro.anywherepad.actionitem.ActionItem;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.resolution.ApprovalResult;
import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.ui.agendaminutes.MinutesItem;
import com.tortaro.anywherepad.ui.label.MoreLinkFigure;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.ui.label.SortableEntry;
import com.tortaro.anywherepad.ui.mouse.ClickHandler;
import com.tortaro.anywherepad.ui.mouse.PanelClickHandler;
import com.tortaro.anywherepad.ui.mouse.SearchClickHandler;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.gesture.FigureUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class ItemRow extends Panel {

	/**
	 * Placed between vote counts.
	 */
	private static final String separator = "  ";
	/**
	 * Follows each count and is drawn in labelColor.
	 */
	private static final String dot = ".";

	/**
	 * The outer background, seen only through the border margin.
	 */
	private static final ColorResource headerColor = Theme.minutesToolMinuteItemBorderColor;
	private static final ColorResource labelColor = Theme.minutesToolMinuteItemBgColor;

	private GridLayout gridLayout;
	private List<Label> copyLabels;
	/**
	 * Created on the first trackRow call; it stays null for a row with no text figures, and
	 * resizeRows allows for that.
	 */
	private List<Insettable> textRows;
	private MinutesItem item;
	private Panel grid;
	private DocumentViewerData eventBus;
	private ItemFigure owner;

	public ItemRow(ItemFigure itemFigure, MinutesItem item, DocumentViewerData eventBus) {
		this.copyLabels = new ArrayList<Label>();
		this.owner = itemFigure;
		this.item = item;
		this.eventBus = eventBus;

		// The grid must exist before the content is built, since the content is added to it.
		buildLayout();
		buildGrid();
		buildContent();
		setBackgroundColor(headerColor.getColor());
	}

	private void buildLayout() {
		final GridLayout main = FigureUtils.createGridLayout(1);
		main.marginWidth = main.marginHeight = MinutesStyle.ITEM_BORDER_WIDTH;
		setLayoutManager(main);
	}

	private void buildGrid() {
		grid = new Panel();
		grid.setBackgroundColor(labelColor.getColor());

		add(grid, FigureUtils.createGridData(true, true));

		// The three columns are the icon, the content and the optional copy icon.
		gridLayout = FigureUtils.createGridLayout(3);
		gridLayout.marginWidth = gridLayout.marginHeight = MinutesStyle.ITEM_CONTENT_MARGIN;
		gridLayout.horizontalSpacing = MinutesStyle.ITEM_CONTENT_HORIZONTAL_SPACING;

		grid.setLayoutManager(gridLayout);
	}

	private void buildContent() {
		buildIcon();
		buildBody();
	}

	private void buildIcon() {
		final Label icon = new Label();
		icon.setIcon(pickIcon());

		final GridData data = FigureUtils.createGridData(MinutesStyle.ITEM_ICON_SIZE, MinutesStyle.ITEM_ICON_SIZE, false, false);
		data.verticalAlignment = SWT.TOP;
		grid.add(icon, data);
	}

	/**
	 * The checks run private minute, then public minute, then other, and the first match wins; the
	 * vote icon is the fallback. For minutes, the minute's own privacy flag picks the private or
	 * the shared image.
	 */
	private Image pickIcon() {
		if (item.isPrivateMinute()) {
			return item.getMinute().isPrivate() ? MinutesStyle.NOTES_PRIVATE_ICON.getImage() : MinutesStyle.NOTES_SHARED_ICON.getImage();
		}

		if (item.isPublicMinute()) {
			return item.getMinute().isPrivate() ? MinutesStyle.ACTION_ITEM_PRIVATE_ICON.getImage() : MinutesStyle.ACTION_ITEM_SHARED_ICON.getImage();
		}

		if (item.hasOther()) {
			return MinutesStyle.NOTES_SHARED_ICON.getImage();
		}

		return MinutesStyle.VOTE_ITEM_ICON.getImage();
	}

	/**
	 * The order decides items that pass more than one test, and an item matching none shows only
	 * its icon. Only the document branch puts a click handler on the whole row; the other branches
	 * attach one to their text.
	 */
	private void buildBody() {
		if (item.isPrivateMinute()) {
			buildItemDetails();
		} else if (item.hasDocument()) {
			buildVote();

			new ClickHandler(eventBus, item.getPosition()).attachListeners(this);
		} else if (item.isPublicMinute()) {
			buildTextItem();
		} else if (item.hasOther()) {
			buildMinutesText();
		}
	}

	/**
	 * Items with other content get a PanelClickHandler; all other items get a SearchClickHandler
	 * built from the minute and its position.
	 */
	private MouseListener createClickListener() {
		if (item.hasOther()) {
			return new PanelClickHandler(eventBus, item.getPosition(), item.getOther());
		}

		return new SearchClickHandler(eventBus, item.getMinute(), item.getPosition());
	}

	private void buildMinutesText() {
		final AgendaItem agendaItem = item.getOther().getItem();
		addTextBlock(agendaItem, agendaItem.getMessage());
	}

	private void buildItemDetails() {
		final StickyNote minute = item.getMinute();
		addTextBlock(minute.getActionItem(), minute.getMessage());
	}

	/**
	 * Shows the label and the message as a link, followed by an assignee and due-date caption when
	 * either of those is non-blank.
	 */
	private void addTextBlock(final ActionItem actionItem, final String msg) {
		final String actionItemTxt = UiText.MINUTES_TOOL_ACTION_ITEM_LABEL.getText() + AppConstants.WHITESPACE_TOKEN.getText();

		// actionitem layout
		final Panel actionItemLay = new Panel();
		actionItemLay.setLayoutManager(FigureUtils.createGridLayout());
		final GridData myData = FigureUtils.createGridData(true, false);
		myData.verticalAlignment = SWT.TOP;
		grid.add(actionItemLay, myData);

		// actionitem
		final MoreLinkFigure text = new MoreLinkFigure(SwtUiUtils.getDefaultFont(), 3);
		text.addClickListener(createClickListener());

		text.setText(actionItemTxt + msg);
		// Bolds only the label prefix: a 12-character label plus the space gives the span 0 to 13.
		text.addEntry(new SortableEntry(0, actionItemTxt.length(), null, SWT.BOLD));

		actionItemLay.add(text, FigureUtils.createGridData(0, 0, true, false));
		trackRow(text);

		// actionitem details (assigned to./due on)
		final String assignees = actionItem.getAssignTo();
		final LocalDate dueDate = actionItem.getDueLocalDate();
		final String dueOnDate = PredefinedDateFormat.GENERAL_DATE.format(dueDate);
		// A caption is built when either the assignee or the formatted date is non-blank;
		// ActionItemLabel handles the case where one side is blank.
		if (!StringUtils.isBlank(assignees) || !StringUtils.isBlank(dueOnDate)) {
			final ActionItemLabel actionItemDetails = new ActionItemLabel(SwtUiUtils.getDefaultFont(), assignees,
					actionItem.getOtherAssignees(), dueOnDate);
			GridData data = FigureUtils.createGridData(0, 0, true, false);
			data.horizontalAlignment = SWT.LEFT;
			actionItemLay.add(actionItemDetails, data);
			trackRow(actionItemDetails);
		}
	}

	/**
	 * The subject is always shown. Counts appear only while voting is visible, and the block then
	 * ends with either the decision and its remarks or the pending count.
	 */
	private void buildVote() {
		final Meeting meeting = item.getDocument();

		final MutableInt yes = new MutableInt(0);
		final MutableInt no = new MutableInt(0);
		final MutableInt abstain = new MutableInt(0);
		final MutableInt pending = new MutableInt(0);

		// countVotes fills the four counters in place.
		meeting.countVotes(yes, no, abstain, pending);

		final Panel itemLay = new Panel();
		itemLay.setLayoutManager(FigureUtils.createGridLayout());
		final GridData myData = FigureUtils.createGridData(true, false);
		myData.verticalAlignment = SWT.TOP;
		grid.add(itemLay, myData);

		final RichTextFigure msg = new RichTextFigure(SwtUiUtils.getDefaultFont());
		msg.appendText(meeting.getSubject());
		itemLay.add(msg, FigureUtils.createGridData(true, false));
		trackRow(msg);

		if (!meeting.isVotingVisible()) {
			return; // vote counts are shown only while voting is visible
		}

		final RichTextFigure votes = new RichTextFigure(SwtUiUtils.getDefaultFont());
		itemLay.add(votes, FigureUtils.createGridData(true, false));
		trackRow(votes);

		addVoteLine(votes, yes, VoteOption.YES.getDescription());
		addVoteLine(votes, no, VoteOption.NO.getDescription());

		// The abstain count appears only when the vote options allow it.
		if (meeting.getVoteOptions().isShowAbstain()) {
			addVoteLine(votes, abstain, VoteOption.ABSTAIN.getDescription());
		}

		if (meeting.isVoteEndedOrClosed()) {
			final RichTextFigure vote = new RichTextFigure(SwtUiUtils.getDefaultBoldFont());

			final GridData data = FigureUtils.createGridData(true, false);
			data.verticalAlignment = SWT.CENTER;
			itemLay.add(vote, data);
			trackRow(vote);

			final String decision = meeting.getDecision();
			String approval = "";
			// A decision code that is neither approved nor not approved leaves no bold prefix, so
			// only the remarks show.
			final ApprovalResult result = ApprovalResult.fromCode(decision);
			if (result.isApproved()) {
				approval = UiText.MINUTES_TOOL_VOTE_DECISION_APPROVED.getText();
			} else if (result.isNotApproved()) {
				approval = UiText.MINUTES_TOOL_VOTE_DECISION_NOT_APPROVED.getText();
			}

			if (!approval.isEmpty()) {
				vote.appendText(approval + AppConstants.WHITESPACE_TOKEN, SWT.BOLD);
			}

			// The font is switched before appending so the remarks use the regular font after the
			// bold verdict.
			vote.setPlainFont(SwtUiUtils.getDefaultFont());
			vote.appendText(meeting.getDecisionRemarks(), SWT.NORMAL);
			vote.setEnabled(false);
		} else {
			addVoteLine(votes, pending, VoteOption.PENDING.getDescription());
		}
	}

	private void addVoteLine(RichTextFigure votes, MutableInt vote, String text) {
		// The separator goes only after earlier text, so e.g. counts 3 and 1 read as 3, dot, yes
		// text, two spaces, 1, dot, no text.
		if (StringUtils.isNotBlank(votes.getText())) {
			votes.appendText(separator);
		}

		votes.appendText(String.valueOf(vote));
		votes.appendText(dot, labelColor);
		votes.appendText(text);
	}

	private void buildTextItem() {
		final String text = item.getMinute().getMessage();

		final MoreLinkFigure label = new MoreLinkFigure(SwtUiUtils.getDefaultFont(), 3);
		label.addClickListener(createClickListener());

		final GridData myData = FigureUtils.createGridData(true, false);
		myData.verticalAlignment = SWT.TOP;
		grid.add(label, myData);
		trackRow(label);

		label.setText(text);

		// Read-only is checked once, at build time; later changes only toggle the visibility of
		// icons created here.
		if (!owner.isReadOnly()) {
			label.setVerticalInset(MinutesStyle.COPY_ICON_SIZE);

			Label copy = new Label();
			copy.setToolTip(new Label(UiText.MINUTES_TOOL_COPY_TO_CLIPBOARD_TOOLTIP.getText()));
			copy.setIcon(MinutesStyle.COPY_NOTE_ICON.getImage());
			copy.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
			copy.addMouseListener(new CopyClickListener(this, label));

			final GridData gridData = FigureUtils.createGridData(MinutesStyle.COPY_ICON_SIZE, MinutesStyle.COPY_ICON_SIZE, false, false);
			gridData.verticalAlignment = SWT.TOP;
			// The copy icon sits in the third column and spans two grid rows.
			gridData.verticalSpan = 2;
			grid.add(copy, gridData);
			copyLabels.add(copy);
		}
	}

	/**
	 * A true flag hides every copy icon; rows built while read-only have none to toggle.
	 */
	protected void setRowsVisible(boolean readOnly) {
		for (Label copy : copyLabels) {
			copy.setVisible(!readOnly);
		}
	}

	protected void setWidth(final int currentWidth) {
		// The gap is counted on both sides and the icon column is removed too; e.g. gaps of
		// 10+1+6+8 = 25 and an icon of 24 turn a width of 500 into 500 - 50 - 24 = 426.
		final int gap = MinutesStyle.MARGIN_WIDTH + MinutesStyle.ITEM_BORDER_WIDTH + MinutesStyle.ITEM_CONTENT_MARGIN + gridLayout.horizontalSpacing;
		final int contentWidth = currentWidth - 2 * gap - MinutesStyle.ITEM_ICON_SIZE;
		resizeRows(contentWidth);
	}

	private void trackRow(Insettable text) {
		if (textRows == null) {
			textRows = new ArrayList<Insettable>();
		}

		textRows.add(text);
	}

	/**
	 * Passes the same content width to each tracked figure's setHorizontalInset.
	 */
	private void resizeRows(int width) {
		if (textRows == null) {
			return;
		}

		for (Insettable row : textRows) {
			row.setHorizontalInset(width);
		}
	}

	/**
	 * Called by the copy icon's listener after copying, so the owner shows its copy popup.
	 */
	final void register() {
		owner.registerRow(this);
	}
}
