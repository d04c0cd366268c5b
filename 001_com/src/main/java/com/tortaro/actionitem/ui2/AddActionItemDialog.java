/*
 * Form for creating a new action item in the document held by a DocumentViewerData container, with
 * empty or default fields and an agenda drop-down of sections that are not deleted. Saving lets
 * the inherited save fill a fresh AgendaItem. The code then stamps the item with a new id, the
 * login user as owner and the next sort order, and adds it to its agenda section. Finally it
 * requests an upload, caches the item and dispatches a data-change event. While the form is open
 * it is registered with the viewer helper, and new viewer data rebuilds the choices and restores
 * the earlier one.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.actionitem.AgendaType;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.ui.button.SelectableButton;
import com.tortaro.anywherepad.ui.postit2.AbstractDatePicker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.document.DocumentItemType;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.upload.sync.UploadSynchronizer;
import com.tortaro.util.MiscUtils;
import com.tortaro.viewer.event.CodedEvent;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class AddActionItemDialog extends ActionItemDialog<AgendaItem> {

	/**
	 * Replaced by setViewerData while the dialog is open, so later saves target the new data.
	 */
	private DocumentViewerData container;


	public AddActionItemDialog(DocumentViewerData model) {
		this.container = model;
	}

	@Override
	public DocumentViewerData getModel() {
		return container;
	}


	public String getDocumentId() {
		return container.getDocumentId();
	}

	@Override
	protected void addTypeFields(Composite targetContainer) {
		addAgendaCombo(targetContainer);
	}

	@Override
	protected void addNoAgendaItem(SelectableButton ddl) {
		super.addNoAgendaItem(ddl);

		// Heading of the container's selected agenda section, or empty when there is none; the
		// matching entry gets preselected.
		String selected = "";

		AgendaSection refreshedSection = container.getAgendaById(
				container.getSelectedAgendaId());

		if (refreshedSection != null) {
			selected = refreshedSection.getHeading();
		}

		Map<Integer, AgendaSection> agendaItems =
				container.getAgendaItems();

		// Drop-down position of the next entry. It starts at 1 and advances only for added
		// sections; e.g. with section 1 deleted and section 2 matching, select(1) is called.
		int itemAdded = 1;
		// Reads the map by keys 1 through its size, so sections are expected under consecutive
		// keys starting at 1.
		for (int i = 1, n = agendaItems.size(); i <= n; i++) {

			AgendaSection section = agendaItems.get(i);

			// skip deleted agenda items
			if (!section.isDeleted()) {

				String value = section.getHeading();
				final String label = section.getFullDisplayTitle();

				addAgendaItem(ddl, label, value);

				// Matching is by heading text; if several sections share the heading, each match
				// calls select and the last one wins.
				if (StringUtils.equals(selected, value)
						&& refreshedSection != null
						&& !refreshedSection.isDeleted()) {
					ddl.select(itemAdded);
				}

				itemAdded++;
			}
		}
	}

	@Override
	protected Text createTextField(Composite targetContainer,
			StringSupplier fromText,
			boolean updateText) {

		return createTextField(targetContainer, fromText, "", updateText);
	}

	@Override
	protected AbstractDatePicker createReminderDatePicker(Composite targetContainer,
			boolean updateDate) {

		AbstractDatePicker datePicker = createDueDatePicker(
				targetContainer, updateDate);
		// A new item has no due date preset.
		datePicker.setDate((LocalDate) null);

		return datePicker;
	}

	@Override
	protected int getDefaultStatus() {
		return 0;
	}

	@Override
	protected AbstractDatePicker createDateField(
			Composite targetContainer,
			int formIndex,
			boolean updateDateTime) {

		AbstractDatePicker datePicker = createPlainDatePicker(
				targetContainer, formIndex, updateDateTime);
		// The date field starts at the current date and time.
		datePicker.setDateTime(LocalDateTime.now());

		return datePicker;
	}

	@Override
	protected Text createProgressNotesField(Composite targetContainer,
			StringSupplier fromText,
			boolean updateText) {

		return createTextField(targetContainer, fromText, "", updateText, 4);
	}

	@Override
	protected void addExtraFields() {
		showButtonBar(true);
		bindSaveButton();
		bindCancelButton();
	}

	@Override
	protected SelectionAdapter createSaveListener() {
		return new AddActionItemListener(this);
	}

	@Override
	protected boolean isEditable(boolean onLoad) {
		return true;
	}

	@Override
	protected boolean save(AgendaItem input) {
		// super.save fills input from the form; on failure nothing is created, uploaded or
		// dispatched.
		if (!super.save(input)) {
			return false;
		}

		AgendaActionItem newItem = createActionItem(input);
		newItem.setSelected(false);

		UploadSynchronizer.getInstance().requestUpload(
				DocumentItemType.AGENDA_ACTION_ITEM);

		if (container != null) {
			container.getActionCache().put(container.getDocumentId(), input);

			container.getEventBus().dispatchDataChange(new CodedEvent(
					this, 2001,
					null, input));
		}

		return true;
	}


	private AgendaActionItem createActionItem(AgendaItem value) {
		User user = AppContext.getLoginUser();

		value.setActionId(MiscUtils.randomUuid());
		value.setGroupKey(container.getDocumentId());
		value.setRevision("0");
		value.setAttachType(AgendaType.AGENDA_ACTION_ITEM.getCode());
		value.setOwnerId(user.getUserId());
		value.setOwnerName(user.getName());
		// The creation time is stored as epoch milliseconds in string form.
		value.setCreatedTime(String.valueOf(System.currentTimeMillis()));

		// set the sort sequence for sorting of action items within an agenda item
		String parentAgendaId = value.getAgendaId();
		AgendaSection agendaSection = container.getAgendaById(parentAgendaId);

		// gets the max sort order from the existing action items
		// from the agenda panel
		int maxSortOrder = 0;
		// The sort order is one past the highest seq in the target section: seqs "2" and "5" give
		// "6", and an empty section gives "1". A seq that is not an integer makes Integer.valueOf
		// throw NumberFormatException.
		for (AgendaItem agendaActionItem : agendaSection.getActions()) {
			int thisSortOrder = Integer.valueOf(agendaActionItem.getSeq());
			maxSortOrder = (maxSortOrder > thisSortOrder) ? maxSortOrder : thisSortOrder;
		}
		value.setSortOrder("" + (maxSortOrder + 1));

		ActionItemHelper.loadLocalizedTitles(value);
		return agendaSection.addAction(value);
	}

	public void refreshChoices() {
		SelectableButton dropDownList = getAgendaCombo();

		if (dropDownList != null) {
			// Remembers the choice by value, since indexes shift when the list is rebuilt; index 0
			// maps to an empty value and is not restored.
			int value = dropDownList.getSelectedIndex();
			String templatedValue = (value == 0 ? "" :
				agendaValues.get(value));

			clearAgendaItems(dropDownList);
			addNoAgendaItem(dropDownList);

			if (!StringUtils.isEmpty(templatedValue)
					&& agendaValues.contains(templatedValue)) {
				// A choice that is still present overrides any preselection made by
				// addNoAgendaItem.
				dropDownList.select(agendaValues.indexOf(templatedValue));
			}
		}
	}


	@Override
	protected String getDialogTitle() {
		return UiText.AGENDA_ACTION_ITEM_ADD_ACTION_TITLE.getText();
	}

	@Override
	protected void registerListeners() {
		super.registerListeners();
		SwtUtils.viewerHelper.register(this);
	}

	@Override
	protected void unregisterListeners() {
		SwtUtils.viewerHelper.unregister(this);
	}

	@Override
	public void setViewerData(DocumentViewerData model) {
		container = model;
		refreshChoices();
	}

	@Override
	public boolean isMissingFrom(DocumentViewerData event) {
		return false;
	}

	@Override
	protected boolean showsAccessSection() {
		// no private
		return false;
	}

	@Override
	protected AnnotationVisibility getDefaultVisibility() {
		return container.getVisibility();
	}

	@Override
	protected Integer getDefaultReminderDays() {
		Integer reminderValue = null;

		// The default comes from the system parameter when it is set, and is null otherwise; a
		// non-numeric value makes parseInt throw NumberFormatException.
		if (SysPar.DEFAULT_ACTION_REMINDER.hasValue()) {
			reminderValue = Integer.parseInt(SysPar.DEFAULT_ACTION_REMINDER.getValue());
		}

		return reminderValue;
	}

	@Override
	protected TimestampedNote getNote() {
		// Stamped with the login user and the current time.
		return new TimestampedNote(this, AppContext.getLoginUser().getName(),
				LocalDateTime.now());
	}

	@Override
	protected void onOpened() {
		markUnchanged();
	}


}
