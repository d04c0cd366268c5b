/*
 * Edit form for an action item that already exists, filled from the AgendaItem held by an
 * AgendaActionItem widget. The constructor fixes three things once: whether the user is the owner,
 * the subclass's editability and whether the user is assigned. isEditable combines them to choose
 * between Save, Cancel and optional Delete buttons or a lone Close button. A successful save or a
 * confirmed delete sets the changed flag, which show clears before opening and returns after the
 * dialog closes. A save also moves the item between agenda sections when its agenda changed,
 * updates the host widget and queues an ActionItemRefreshTask with the upload synchronizer.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.actionitem.ItemOrigin;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.anywherepad.ui.postit2.AbstractDatePicker;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.document.DocumentItemType;
import com.tortaro.document.DocumentTask;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.upload.sync.UploadSynchronizer;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A UI form for an existing action item.
 */
public abstract class AbstractActionItemDialog extends ActionItemDialog<AgendaItem> {

	protected AgendaActionItem actionItemHost;
	public AgendaItem actionItem;
	/**
	 * True when the session user id equals the item's owner id; StringUtils.equals also treats two
	 * nulls as equal.
	 */
	protected final boolean isOwner;
	protected boolean editable;
	/**
	 * Whether the current user is among the item's assignees; isEditable uses it only when onLoad
	 * is true.
	 */
	private final boolean hasRights;
	/** Set when the item is saved or deleted while the dialog is open; show returns it. */
	private boolean changed;

	public AbstractActionItemDialog(AgendaActionItem actionItem) {
		this.actionItemHost = actionItem;
		this.actionItem = actionItem.getItem();
		this.isOwner = StringUtils.equals(userSession.getUserId(), this.actionItem.getOwnerId());
		// computeEditable runs inside this constructor, before any subclass field initializers, so
		// an override must not depend on subclass fields.
		this.editable = computeEditable();

		assignees.addAll(
				AssigneeService.getCurrentlyAssignedPeople(this.actionItem.getMeetingId(), this.actionItem.getActionId()));

		hasRights = isCurrentUserAssigned(this.actionItem.getAssignedTo());
	}


	@Override
	protected TimestampedNote getNote() {
		// The note is stamped with the item's owner and creation time, not the current user and
		// time.
		return new TimestampedNote(this, actionItem.getOwnerName(),
				DateTimeUtil.parseDateTime(actionItem.getCreatedTime()));
	}

	/**
	 * Shows the "arising from" summary for shared items; shows nothing for
	 * note and journal origins.
	 */
	@Override
	protected void addTypeFields(final Composite targetContainer) {
		// Shared items show the summary of where they arose; private items get the inherited type
		// fields unless their origin is a note or journal.
		if (!actionItem.isPrivate()) {
			showSummary(targetContainer);
		} else {
			ItemOrigin origin = ItemOrigin.fromCode(actionItem.getOrigin());
			if (origin.isNote() || origin.isJournal()) {
				return;
			}
			super.addTypeFields(targetContainer);
		}
	}

	private void showSummary(Composite targetContainer) {
		// two lines: meeting title followed by its date, then the agenda title

		LocalDateTime meetingDate = actionItem.getArFrMeetingScheduleDate();

		String meetingDateText = "";
		if (meetingDate != null) {
			// Builds a suffix of a space, the ACTION_ON text, a space and the formatted date; it
			// stays empty when there is no meeting date.
			meetingDateText = AppConstants.WHITESPACE_TOKEN.getText() + UiText.ACTION_ON.getText()
					+ AppConstants.WHITESPACE_TOKEN.getText() + PredefinedDateFormat.GENERAL_DATE.format(meetingDate);
		}

		GC gce = new GC(SwtUtils.getDisplay());
		int meetingDateTextWidth = TextWrapper.measureWidth(meetingDateText, gce);
		gce.dispose();

		String meetingTitle = actionItem.getLocalizedArFrMeetingTitle();

		// The title's width budget is the dialog width minus the suffix width, so the title and
		// its date share one line; e.g. width 400 with a 90-pixel suffix leaves 310.
		meetingTitle = TextWrapper.wrapLimitedText(
				true, 1, labelFont, meetingTitle, dialogWidth.get() - meetingDateTextWidth);

		String agendaTitle = actionItem.getLocalizedArFrAgendaTitle();

		agendaTitle = TextWrapper.wrapLimitedText(
				true, 1, labelFont, agendaTitle, dialogWidth.get());

		String summary = new StringBuilder()
				.append(UiText.AGENDA_ACTION_ITEM_ARISING_FROM)
				.append('\n')
				.append(meetingTitle)
				.append(meetingDateText)
				.append('\n')
				.append(agendaTitle)
				.toString();

		createWrappedLabel(targetContainer, summary);
	}

	@Override
	protected Text createTextField(Composite targetContainer,
			StringSupplier fromText,
			boolean updateText) {

		return createTextField(targetContainer, fromText, actionItem.getDescription(), updateText);
	}

	@Override
	protected AbstractDatePicker createReminderDatePicker(Composite targetContainer,
			boolean updateDate) {

		AbstractDatePicker datePicker = createDueDatePicker(
				targetContainer, updateDate);
		datePicker.setDate(actionItem.getDueLocalDate());

		return datePicker;
	}

	@Override
	protected int getDefaultStatus() {
		// Returns the code of the status whose letter matches the item's, e.g. a match with code 2
		// gives 2; an unknown or null letter keeps 0.
		int selectedIndex = 0;

		for (ActionItemStatus status : ActionItemStatus.values()) {
			if (StringUtils.equals(actionItem.getStatus(), status.getLetter())) {
				selectedIndex = status.getCode();
				break;
			}
		}

		return selectedIndex;
	}

	@Override
	protected AbstractDatePicker createDateField(
			Composite targetContainer,
			int formIndex,
			boolean updateDateTime) {

		AbstractDatePicker datePicker = createPlainDatePicker(
				targetContainer, formIndex, updateDateTime);
		datePicker.setDateTime(actionItem.getCompletionDateTime());

		return datePicker;
	}

	@Override
	protected Text createProgressNotesField(Composite targetContainer,
			StringSupplier fromText,
			boolean updateText) {

		return createTextField(targetContainer, fromText, actionItem.getRemarks(), updateText, 4);
	}

	@Override
	protected void addExtraFields() {
		showButtonBar(true);

		// Asked with onLoad true, so an assigned non-owner gets the editing buttons even when
		// computeEditable gave false.
		if (isEditable(true)) {
			bindSaveButton();
			bindCancelButton();
			addDeleteButtonIfDeletable();
		} else {
			createButton(UiText.BUTTON_CLOSE)
					.addSelectionListener(new ActionItemCloseListener(this));
		}
	}


	private void addDeleteButtonIfDeletable() {
		if (isDeletable()) {
			addDeleteButton();
		}
	}

	private void addDeleteButton() {
		addExtraButton(UiText.BUTTON_DELETE, true).addSelectionListener(new ActionItemDeleteListener(this));
	}


	private TitledAction createDeleteModal() {
		return new ActionItemDeleteModal(this, UiText.ACTION_ITEM_MODAL_DELETE);
	}

	/**
	 * Reached from the delete button and the delete modal. changed is set before close so that
	 * show reports the delete; a refused confirmation does nothing.
	 */
	void deleteIfConfirmed() {
		if (confirmDeletion()) {
			performDelete();
			changed = true;
			close();
		}
	}

	@Override
	protected SelectionAdapter createSaveListener() {
		return new ActionItemSaveListener(this);
	}

	@Override
	public boolean isEditable(boolean onLoad) {
		// The owner can always edit. Others need allowsEditing and either editable or, on load
		// only, assignment; e.g. an assigned non-owner with editable false gets true for onLoad
		// true and false otherwise.
		return isOwner || (allowsEditing() &&
				(editable || (onLoad && hasRights)));
	}

	protected boolean allowsEditing() {
		return true;
	}

	protected abstract boolean isDeletable();


	@Override
	protected boolean save(AgendaItem input) {
		// Read before super.save, which may write the form's agenda choice into input, so the old
		// and new ids can be compared afterwards.
		String origAgendaId = input.getAgendaId();

		if (!super.save(input)) {
			return false;
		}

		DocumentViewerData container = getModel();

		if (container != null) {
			String newAgendaId = input.getAgendaId();
			String actionId = input.getActionId();

			// On an agenda change the action leaves the old section and joins the new one, so it
			// shows under the right heading.
			if (!StringUtils.equals(origAgendaId, newAgendaId)) {
				container.getAgendaById(origAgendaId).removeAction(actionId, false);
				container.getAgendaById(newAgendaId).addAction(input);
			}
		}

		// Runs only after a successful save; changed is set last.
		ActionItemHelper.loadLocalizedTitles(input);
		actionItemHost.update();

		fireRefreshEvent();
		changed = true;

		return true;
	}

	/**
	 * Opens the dialog; open() runs until it is closed, so the dialog is always modal here.
	 * Returns whether the item was saved or deleted meanwhile.
	 */
	public boolean show(boolean modal) {
		// Cleared first so a result from an earlier opening is not reported again.
		changed = false;
		open();
		return changed;
	}

	/** Disposes the dialog's shell if it is still there. */
	public void dispose() {
		if (getShell() != null && !getShell().isDisposed()) {
			getShell().dispose();
		}
	}

	protected void fireRefreshEvent() {
		UploadSynchronizer.getInstance().queueUpload(
				DocumentItemType.AGENDA_ACTION_ITEM,
				createRefreshTask());
	}

	public DocumentTask createRefreshTask() {
		return new ActionItemRefreshTask(this, true);
	}

	protected abstract void performDelete();


	protected abstract boolean computeEditable();

	@Override
	protected String getDialogTitle() {
		return UiText.ACTION_ITEM_MODAL_TITLE.getText();
	}


	@Override
	protected boolean showsAccessSection() {
		// Shows the access section only to the owner of a private item, comparing ids with
		// String.equals on each call.
		boolean isOwnerUser = userSession.getUserId().equals(actionItem.getOwnerId());
		boolean isPrivate = actionItem.isPrivate();
		return isOwnerUser && isPrivate;
	}

	@Override
	protected AnnotationVisibility getDefaultVisibility() {
		// Private items default to private visibility, all others to shared.
		return actionItem.isPrivate()
				? AnnotationVisibility.PRIVATE
				: AnnotationVisibility.SHARED;
	}

	@Override
	protected Integer getDefaultReminderDays() {
		return actionItem.getReminderDaysInt();
	}
}
