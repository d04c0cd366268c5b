/*
 * An abstract SWT dialog for creating or editing an action item: it stacks sections (agenda,
 * subject, assignees, dates, status, progress notes, access) in a vertically scrolling composite.
 * Subclasses supply the text fields, date pickers, editability, defaults and save listener, and
 * the base class keeps layout, assignees and unsaved-change tracking. createContents builds the
 * sections and then calls addExtraFields. onDialogOpened puts the assignees in order, records each
 * field's starting value with setData under initialValueKey, and then calls onOpened.
 * refreshLayout resizes the shell after every content change, and closing the shell compares the
 * current values with those recorded ones to decide whether to ask before discarding.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.app.viewer.ui.overlay.prompt.PromptRecordSink;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.i18n.LocaleUtils2;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.ui.button.SelectableButton;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.dialog.ItemActionHandler;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.dialog.ShellGeometry;
import com.tortaro.anywherepad.ui.postit2.AbstractDatePicker;
import com.tortaro.anywherepad.ui.postit2.PostItHost;
import com.tortaro.anywherepad.ui.utils.HintTextPainter;
import com.tortaro.anywherepad.ui.utils.MaxBytesVerifier;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.widgets.MeetingDialogs;
import com.tortaro.text.TextWrapper;
import com.tortaro.autocomplete.AutoCompleteField;
import com.tortaro.richtext.BareText;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.OskShellPositioner;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.tortaro.ui.theme.CursorFactory;

/**
 * T is the record that save() writes the field values into. The ItemActionHandler and PostItHost
 * methods below let assignee editors, the person picker and the viewer act on this dialog's
 * assignee list and layout.
 */
public abstract class ActionItemDialog<T extends PromptRecordSink> extends BaseDialogWrapper
	implements ItemActionHandler, PostItHost {
	/**
	 * One font for every label, combo and text field, also used by truncateAddedBy and
	 * addHeaderLabel when measuring text, so measured widths match what is drawn.
	 */
	protected static final Font labelFont = SwtUiUtils.getDefaultFont();
	/**
	 * A supplier that is read through get() each time a width hint is computed, rather than stored
	 * once.
	 */
	public static final IntegerSupplier dialogWidth = LayoutDimension.ACTION_ITEM_DIALOG_WIDTH;
	/**
	 * Unlike dialogWidth, this is read once when the class is initialised and then stays fixed.
	 */
	public static final int verticalSpacing = LayoutDimension.ACTION_ITEM_MODAL_VERTICAL_SPACING.getDimension();
	protected static final LayoutDimension fieldLabelLength = LayoutDimension.ACTION_ITEM_DIALOG_FIELD_LABEL_LENGTH;
	protected static final LayoutDimension shortFieldLength = LayoutDimension.ACTION_ITEM_DIALOG_SHORT_FIELD_LENGTH;
	/**
	 * Passed as the line count by the four-argument createTextField overload, so such fields start
	 * four lines high.
	 */
	protected static final int defaultColumns = 4;
	private static final int maxTextLength = 4000;
	/**
	 * setData key under which captureInitialValues stores each control's starting value and from
	 * which hasUnsavedChanges reads it back.
	 */
	private final String initialValueKey = "initialValue";
	/**
	 * The user logged in when the dialog was constructed; isCurrentUserAssigned compares ids
	 * against it, while save() asks AppContext again.
	 */
	protected final User userSession;
	/**
	 * The live assignee list: getAssignees returns this same object and save() hands it to the
	 * target. Its order must match the AssignedPersonMenu children of assigneeRow, because
	 * removeAssignee removes a row by the list index.
	 */
	protected final List<Attendee> assignees;
	/**
	 * RowLayout composite that holds one AssignedPersonMenu per assignee, followed by the add-more
	 * label or the "none" label when those exist.
	 */
	private Composite assigneeRow;
	private PopupMenu popupMenu;
	private StyledButton moreLink;
	protected Text subjectText;
	protected ReminderComboBase agendaCombo;
	protected CLabel headerLabel;
	protected ReminderComboBase statusCombo;
	protected AbstractDatePicker dueDateField;
	protected AbstractDatePicker notifyDatePicker;
	protected Text progressNotesText;
	protected NthDaysReminderCombo reminderDays;
	/**
	 * The shell size applied by the previous updateSize; null until the first sizing, which tells
	 * updateSize not to re-centre.
	 */
	Point lastSize;
	/**
	 * agendaValues and agendaTitles are parallel to the agenda combo's items, so the combo's
	 * selected index picks the id and the full title. Entry 0 is normally the no-agenda item with
	 * an empty id.
	 */
	protected List<String> agendaValues = new ArrayList<>();
	private final List<String> agendaTitles = new ArrayList<>();
	private ReminderComboBase priorityCombo;
	private ScrolledComposite scrolledContainer;
	private Composite contentComposite;
	Label addAssigneeLabel;
	private GridData assignedGridData;
	Text focusedText;
	/**
	 * Rebuilt from the shell on every updateSize, so it reflects the latest bounds.
	 */
	ShellGeometry sizer;
	/**
	 * Exists only on touch-enabled screens; while its keyboard is docked, computeShellSize keeps
	 * the shell above it.
	 */
	private OskShellPositioner oskPositioner;
	private AutoCompleteField<Attendee> assignPersonPicker;
	private Composite assigneeArea;
	/**
	 * Snapshot of the assignee list taken by captureInitialValues. It holds the same Attendee
	 * objects, not copies.
	 */
	private final List<Attendee> initialAssignees = new ArrayList<>();

	/**
	 * The dialog is parented to the application's main shell. The assignee list starts empty and
	 * is filled through insertAssignee.
	 */
	public ActionItemDialog() {
		super(SwtUtils.getMainShell(), 64);
		userSession = AppContext.getLoginUser();
		assignees = new ArrayList();
	}

	/**
	 * Built only on the first call; later calls return the same composite. Expand horizontal and
	 * vertical make the content fill the viewport, and the minimum size set in updateSize makes
	 * the scrollbar appear once the content is taller than the shell.
	 */
	@Override
	protected Composite createContentArea() {
		if (contentComposite == null) {
			scrolledContainer = new ScrolledComposite(shell, SWT.V_SCROLL);
			scrolledContainer.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
			scrolledContainer.setLayout(SwtUiUtils.createGridLayout(1));
			scrolledContainer.setBackgroundMode(SWT.INHERIT_DEFAULT);
			scrolledContainer.setBackground(shell.getBackground());
			scrolledContainer.setExpandVertical(true);
			scrolledContainer.setExpandHorizontal(true);
			configureScrolledComposite(scrolledContainer);
			contentComposite = new Composite(scrolledContainer, SWT.NONE);
			contentComposite.setLayout(SwtUiUtils.createGridLayout(1));
			contentComposite.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
			scrolledContainer.setContent(contentComposite);
		}
		return contentComposite;
	}

	/**
	 * The layout and background are set before any section is built, so every child inherits them.
	 * addExtraFields runs after the base sections, and the login activity is refreshed once the
	 * contents exist.
	 */
	@Override
	protected void createContents(Composite composite) {
		GridLayout layout = SwtUiUtils.createGridLayout(1);
		layout.verticalSpacing = verticalSpacing;
		composite.setLayout(layout);
		composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		composite.setBackground(getShell().getBackground());
		buildSections(composite);
		addExtraFields();
		LoginManager.refreshActivity();
	}

	/**
	 * The scroll minimum is set to the content's preferred size first. The first call only sets
	 * the size. Later calls change the bounds only when the size differs, keeping x and centring
	 * vertically: on a 1080-pixel screen with a 600-pixel shell, top = (1080 − 600) / 2 = 240.
	 */
	@Override
	protected void updateSize() {
		scrolledContainer.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		final Point point = computeShellSize();
		if (lastSize == null) {
			shell.setSize(point);
		} else if (!lastSize.equals(point)) {
			Rectangle bounds = shell.getBounds();
			int top = (getScreenHeight() - point.y) / 2;
			shell.setBounds(bounds.x, top, point.x, point.y);
		}

		sizer = new ShellGeometry(shell);

		lastSize = point;
	}

	/**
	 * The width gains the vertical scrollbar's width so the bar does not cover the content. The
	 * height is capped at 90% of the screen, truncated to an int (1080 gives 972), and when a
	 * docked on-screen keyboard exists it is further capped at that keyboard's top y.
	 */
	@Override
	protected Point computeShellSize() {
		final Point point = super.computeShellSize();
		int maxHeight = (int) (0.9 * getScreenHeight());
		int width = point.x + scrolledContainer.getVerticalBar().getSize().x;
		int min = Math.min(maxHeight, point.y);
		if (oskPositioner != null && oskPositioner.isDocked()) {
			min = Math.min(min, oskPositioner.getBounds().y);
		}

		return new Point(width, min);
	}

	private int getScreenHeight() {
		return shell.getDisplay().getBounds().height;
	}

	/**
	 * The call order here is the top-to-bottom order of the sections in the single-column grid.
	 */
	protected void buildSections(Composite composite) {
		addTypeSection(composite);
		addSubjectSection(composite);
		addAssigneeSection(composite);
		addDateSection(composite);
		addAsOfSection(composite);
		addProgressSection(composite);
		addAccessIfShown(composite);
		addSpacer(composite);
	}

	/**
	 * Each section takes the dialog width as its width hint and grabs the horizontal space, so
	 * sections line up at the same width.
	 */
	protected Composite createSectionComposite(Composite composite,
			int columns) {
		Composite section = new Composite(composite, SWT.NONE);
		section.setLayout(SwtUiUtils.createGridLayout(columns));
		section.setLayoutData(SwtUiUtils.createGridData(dialogWidth.get(), 0, true, false));
		return section;
	}

	protected void addTypeSection(Composite composite) {
		addTypeFields(composite);
	}

	/** The section that relates the item to its meeting: by default the agenda item picker. */
	protected void addTypeFields(Composite composite) {
		addAgendaCombo(composite);
	}

	/**
	 * The "added by" line, or the fallback text from buildAddedByText, sits above the subject.
	 * Because createTextField is abstract, a subclass may return null, and then the subject gets
	 * no length rules. Otherwise the verifier and setTextLimit both receive 4000.
	 */
	private void addSubjectSection(Composite composite) {
		Composite section = createSectionComposite(composite, 1);
		StringSupplier noteText = buildAddedByText(
				getNote());
		if (noteText != null) {
			createLabel(section, noteText);
		}

		subjectText = createTextField(section,
				UiText.AGENDA_ACTION_ITEM_SUBJECT_PLACEHOLDER,
				isEditable(false));
		if (subjectText != null) {
			subjectText
					.addVerifyListener(new MaxBytesVerifier(subjectText, 4000));
			subjectText.setTextLimit(4000);
		}
	}

	protected abstract TimestampedNote getNote();

	/**
	 * Two columns: the "assigned to" label and the assignee area. assignedGridData is kept so
	 * updateAssigneeAlignment can later change the label's vertical alignment.
	 */
	private void addAssigneeSection(Composite composite) {
		Composite section = createSectionComposite(composite, 2);
		assignedGridData = SwtUiUtils.createGridData(0, 0, false, true);
		assignedGridData.verticalAlignment = SWT.TOP;
		createStyledLabel(section, UiText.ACTION_ITEM_ASSIGNED_TO, assignedGridData);
		addAssigneeArea(section);
	}

	/**
	 * With no assignee chips in the row, only the picker follows the label, so the label is
	 * centred against it. Once chips exist, it is aligned to the top of the first chip line.
	 * Before the assignee section exists, this does nothing.
	 */
	private void updateAssigneeAlignment() {
		if (assignedGridData == null) {
			return;
		}
		if (assigneeRow != null && !assigneeRow.isDisposed() && assigneeRow.getChildren().length == 0) {
			assignedGridData.verticalAlignment = SWT.CENTER;
		} else {
			assignedGridData.verticalAlignment = SWT.TOP;
		}
	}

	/**
	 * The horizontal gap between the date picker and the reminder combo reuses the vertical
	 * spacing constant. Any date change re-evaluates whether the reminder combo may be used.
	 */
	private void addDateSection(Composite composite) {
		Composite section = createSectionComposite(composite, 2);
		((GridLayout) section.getLayout()).horizontalSpacing = verticalSpacing;
		notifyDatePicker = createReminderDatePicker(section,
				isEditable(false));
		notifyDatePicker
				.addDateListener(date -> updateReminderEnabled());
		addReminderSection(section);
	}

	/**
	 * The reminder combo exists only when the feature flag is available. Otherwise reminderDays
	 * stays null, and every later use checks for that.
	 */
	private void addReminderSection(Composite composite) {
		if (FeatureFlag.ACTION_ITEM_REMINDER_DAYS.isAvailable()) {
			reminderDays = new NthDaysReminderCombo(composite, false);
			reminderDays.setFont(labelFont);
			reminderDays.setForeground(Theme.modalFgColor.getColor());
			GridData data = SwtUiUtils.createGridData(0, 0, true, false);
			data.verticalAlignment = SWT.CENTER;
			reminderDays.setLayoutData(data);
			reminderDays.updateValue(getDefaultReminderDays());
			updateReminderEnabled();
		}
	}

	/**
	 * Called when the reminder date changes and whenever an assignee row is added or removed,
	 * since the enablement depends on both.
	 */
	protected void updateReminderEnabled() {
		if (reminderDays != null && !reminderDays.isDisposed()) {
			reminderDays.setEnabled(isReminderEnabled());
		}
	}

	/**
	 * One three-column row: status combo, the "as of" label, then the date field in the
	 * short-field width.
	 */
	private void addAsOfSection(Composite composite) {
		Composite row = new Composite(composite, SWT.NONE);
		row.setLayout(SwtUiUtils.createGridLayout(3));
		row.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		row.setBackground(composite.getBackground());
		addStatusCombo(row);
		createLabel(row, UiText.AGENDA_ACTION_ITEM_AS_OF);
		dueDateField = createDateField(row, shortFieldLength.getDimension(),
				isEditable(true));
	}

	/**
	 * As with the subject, a null field from the subclass skips the 4000 limit and verifier.
	 */
	private void addProgressSection(Composite composite) {
		progressNotesText = createProgressNotesField(composite,
				UiText.AGENDA_ACTION_ITEM_PROGRESS_NOTES_HINT,
				isEditable(true));
		if (progressNotesText != null) {
			progressNotesText
					.addVerifyListener(
							new MaxBytesVerifier(progressNotesText, 4000));
			progressNotesText.setTextLimit(4000);
		}
	}

	/**
	 * The access section is optional per subclass; without it, save() still writes
	 * getSelectedVisibility.
	 */
	private void addAccessIfShown(Composite composite) {
		if (!showsAccessSection()) {
			return;
		}
		addAccessSection(composite);
	}

	/**
	 * A read-only label naming the access level that matches the default visibility; nothing here
	 * lets the user change it.
	 */
	private void addAccessSection(Composite composite) {
		createLabel(composite,
				AccessLevel.fromAccess(getDefaultVisibility()).label);
	}

	private void addPriorityCombo(Composite composite) {
		priorityCombo = new ReminderComboBase(composite, SWT.NONE);
		priorityCombo.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		priorityCombo.setForeground(Theme.modalFgColor.getColor());
		for (AccessLevel level : AccessLevel.values()) {
			priorityCombo.insertItem(level.label.getText(), level.access.getOrder());
		}
		priorityCombo.select(getDefaultVisibility().getOrder());
	}

	protected void bindSaveButton() {
		createPrimaryButton(UiText.BUTTON_SAVE).addSelectionListener(createSaveListener());
	}

	protected void bindCancelButton() {
		createButton(UiText.BUTTON_CANCEL).addSelectionListener(new PanelSelectionListener(this));
	}

	/**
	 * The header text is wrapped to a single line that fits the dialog width, and the top margin
	 * is removed so it sits flush with the section above.
	 */
	protected void addHeaderLabel(Composite composite, String text) {
		headerLabel = createWrappedLabel(composite,
				TextWrapper.wrapLimitedText(true, 1, labelFont, text,
						dialogWidth.get()));
		headerLabel.setTopMargin(0);
	}

	/**
	 * Read-only combo that starts with only the no-agenda entry, selected. Subclasses add real
	 * agenda items through addAgendaItem.
	 */
	protected void addAgendaCombo(Composite composite) {
		agendaCombo = new ReminderComboBase(composite, SWT.READ_ONLY);
		agendaCombo.setFont(labelFont);
		GridData data = SwtUiUtils.createGridData(0, 0, true, false);
		data.verticalAlignment = SWT.CENTER;
		agendaCombo.setLayoutData(data);
		agendaCombo.addSelectionListener(new PanelDateSelectionListener(this));
		addNoAgendaItem(agendaCombo);
	}

	/**
	 * The entry's value is empty, so save() treats it as "no agenda" and refuses it while the
	 * combo is enabled. Index 0 is selected, which assumes the lists were empty before.
	 */
	protected void addNoAgendaItem(SelectableButton button) {
		addAgendaItem(button,
				"[" + UiText.AGENDA_ACTION_ITEM_NO_AGENDA.getText() + "]",
				"");
		button.select(0);
	}

	/**
	 * The three lists are kept aligned. The combo shows a one-line label wrapped to the dialog
	 * width, while the full label is kept in agendaTitles for save().
	 */
	protected void addAgendaItem(SelectableButton button, String label,
			String value) {
		agendaValues.add(value);
		agendaTitles.add(label);
		button.addItem(
				TextWrapper.wrapLimitedText(true, 1, button.getFont(), label, dialogWidth.get()));
	}

	/**
	 * All three lists are cleared together so index-based lookups stay aligned. The caller must
	 * add entries afterwards before save() or hasUnsavedChanges read the selected index.
	 */
	protected void clearAgendaItems(SelectableButton button) {
		agendaValues.clear();
		agendaTitles.clear();
		button.clear();
	}

	/**
	 * The chip row is created first, so a picker added later lands below it in the single-column
	 * area. Editable dialogs get the add-more link or the picker. Read-only dialogs with no
	 * assignees at this point show "none".
	 */
	private void addAssigneeArea(Composite composite) {
		assigneeArea = new Composite(composite, SWT.NONE);
		assigneeArea.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		assigneeArea.setLayout(SwtUiUtils.createGridLayout(1));
		assigneeRow = new Composite(assigneeArea, SWT.NONE);
		assigneeRow.setBackgroundMode(SWT.INHERIT_FORCE);
		assigneeRow.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		assigneeRow.setLayout(new RowLayout());
		if (isEditable(false)) {
			addMoreLink();
		} else if (assignees.isEmpty()) {
			addNoneLabel();
		}
	}

	/**
	 * With no assignees, the search picker is shown instead of a link. With assignees but
	 * single-assignee mode, nothing is added, and removeAssignee brings the picker back once the
	 * list empties. Otherwise a link-styled label with a hand cursor is added, and its mouse-up
	 * leads to onPopupClosed.
	 */
	protected void addMoreLink() {
		if (assignees.isEmpty()) {
			addAssignPersonPicker();
			return;
		}
		if (!allowsMultipleAssignees()) {
			return;
		}
		addAssigneeLabel = new Label(assigneeRow, SWT.NONE);
		RowData data = new RowData();
		addAssigneeLabel.setLayoutData(data);
		addAssigneeLabel.setFont(labelFont);
		addAssigneeLabel.setForeground(
				Theme.modalLinkDefaultColor.getColor());
		addAssigneeLabel.setBackground(assigneeArea.getBackground());
		addAssigneeLabel.setText(
				UiText.ACTION_ITEM_MODAL_ADD_MORE_ASSIGNEES.getText());
		addAssigneeLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		addAssigneeLabel.addMouseListener(new ShellMouseUpHandler(this));
	}

	/** The add-more label was clicked away: the assignee picker takes its place. */
	void onPopupClosed() {
		addAssignPersonPicker();
	}

	/**
	 * At most one live picker exists; a disposed one is replaced. The area is laid out and the
	 * shell resized, so the dialog grows to fit the new field.
	 */
	protected void addAssignPersonPicker() {
		if (assignPersonPicker != null && !assignPersonPicker.isDisposed()) {
			return;
		}
		assignPersonPicker = new AutoCompleteField<>(assigneeArea);
		assignPersonPicker.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		assignPersonPicker.setHint(UiText.ASSIGN_PERSON_HINT.getText());
		assignPersonPicker.setEnabled(true);
		assignPersonPicker.setProvider(new AssignPersonController(assignPersonPicker, this));
		assigneeArea.layout();
		refreshLayout();
	}

	private void addNoneLabel() {
		Label label = new Label(assigneeRow, SWT.NONE);
		label.setText(UiText.LABEL_NONE.getText());
		label.setLayoutData(new RowData());
		label.setFont(labelFont);
	}

	protected abstract void addExtraFields();

	/**
	 * Each status is inserted at the index equal to its code, so the selected index is the status
	 * code that save() and hasUnsavedChanges pass to ActionItemStatus.fromCode. The combo is
	 * enabled only when interactive editing is allowed.
	 */
	protected void addStatusCombo(Composite composite) {
		statusCombo = new ReminderComboBase(composite, SWT.READ_ONLY);
		statusCombo.setFont(labelFont);
		boolean editable = isEditable(true);
		statusCombo.setEnabled(editable);
		GridData data = SwtUiUtils.createGridData(0, 0, true, true);
		data.verticalAlignment = SWT.CENTER;
		statusCombo.setLayoutData(data);
		statusCombo.addSelectionListener(new ReminderTimeListener(this));
		for (ActionItemStatus status : ActionItemStatus.values()) {
			statusCombo.insertItem(status.getLabel(), status.getCode());
		}
		statusCombo.select(getDefaultStatus());
	}

	protected abstract int getDefaultStatus();

	/**
	 * An empty composite verticalSpacing pixels high that leaves a gap at the bottom of the
	 * sections.
	 */
	protected void addSpacer(Composite composite) {
		Composite spacer = new Composite(composite, SWT.NONE);
		spacer.setBackground(composite.getBackground());
		spacer.setLayoutData(SwtUiUtils.createGridData(0, verticalSpacing, true, false));
	}

	protected Text createTextField(Composite composite,
			StringSupplier placeholder, String text,
			boolean editable) {
		return createTextField(composite, placeholder, text, editable, defaultColumns);
	}

	/**
	 * Non-editable fields get READ_ONLY style and the disabled background colour. The starting
	 * height comes from lineCount, e.g. a 17-pixel line height and 4 lines give 69. The initial
	 * text, with null turned into "", is set through SwtUtils.runOnUi, whose second argument is
	 * true except on macOS.
	 */
	protected Text createTextField(Composite composite,
			StringSupplier placeholder, String text,
			boolean editable, int lineCount) {
		int style = SWT.MULTI | SWT.WRAP | SWT.TRANSPARENT;
		if (!editable) {
			style |= SWT.READ_ONLY;
		}
		Text field = new Text(
				SwtUiUtils.createMarginPanel(composite, false, false),
				style);
		field.setFont(SwtUiUtils.getDefaultFont());
		field.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		field.setFont(labelFont);
		field.setForeground(Theme.modalFgColor.getColor());
		field.setBackground(editable
				? composite.getBackground()
				: Theme.modalBgDisabledColor.getColor());
		field.setEditable(editable);
		field.setMessage(placeholder.get());
		configureTextField(field, lineHeightFor(field, lineCount));
		SwtUtils.runOnUi(
				() -> field.setText(StringUtils.defaultIfEmpty(text, "")),
				!AppContext.isMacOs());
		return field;
	}

	/**
	 * This replaces the layout data set in createTextField: the field spans two columns at the
	 * dialog width. Each edit raises the height hint to fit the content but never below the
	 * starting height, then packs the parent and refreshes the layout so the scroll minimum
	 * follows. Mouse-wheel events are forwarded to the shell's own wheel listeners.
	 */
	private void configureTextField(final Text text, final int heightHint) {
		text.addPaintListener(new HintTextPainter(text.getFont()));
		text.addKeyListener(new SelectAllKeyListener(text));
		text.addMouseListener(new OskClickListener());
		final GridData data = SwtUiUtils.createGridData(0, 0, true, false);
		data.horizontalSpan = 2;
		data.widthHint = dialogWidth.get();
		data.heightHint = heightHint;
		text.setLayoutData(data);
		text.addModifyListener(event -> {
			data.heightHint = Math.max(computeHeightHint(text), heightHint);
			text.getParent().pack();
			refreshLayout();
		});
		// Hand mouse wheel events on to the shell so the dialog scrolls
		text.addListener(SWT.MouseWheel, event -> {
			for (Listener listener : shell.getListeners(SWT.MouseWheel)) {
				listener.handleEvent(event);
			}
		});
		text.addKeyListener(new TextKeyHandler(this, text));
		addFocusHandling(text);
	}

	private void addFocusHandling(Text text) {
		text.addFocusListener(new TextFocusHandler(this, text));
	}

	private void scrollFocusedText() {
		if (focusedText != null) {
			scrollCaretIntoView(focusedText);
		}
	}

	/** A key went down or up in the text: its caret stays in view. */
	void onTextKey(Text text) {
		scrollCaretIntoView(text);
	}

	/**
	 * The caret's y is relative to the text. Each ancestor's y offset is added until
	 * contentComposite is reached, giving a y in content coordinates: caret 20, margin panel 5 and
	 * section 100 give 125. The text must lie inside contentComposite for the loop to end there.
	 */
	private void scrollCaretIntoView(Text text) {
		int y = text.getCaretLocation().y;
		for (Composite parent = text.getParent(); parent != contentComposite; parent = parent.getParent()) {
			y += parent.getLocation().y;
		}
		SwtUtils.scrollIntoView(scrolledContainer, y, text.getLineHeight());
	}

	/**
	 * On macOS the wrapped height is measured at the dialog width. Elsewhere it is derived from
	 * the current line count.
	 */
	private int computeHeightHint(Text text) {
		if (AppContext.isMacOs()) {
			return text.computeSize(dialogWidth.get(), -1).y;
		}
		return lineHeightFor(text, text.getLineCount());
	}

	/**
	 * Line height times the number of lines plus one pixel: a 17-pixel line height and 3 lines
	 * give 52.
	 */
	private int lineHeightFor(Text text, int lineCount) {
		return text.getLineHeight() * lineCount + 1;
	}

	protected abstract Text createTextField(Composite composite,
			StringSupplier placeholder, boolean editable);

	protected abstract AbstractDatePicker createReminderDatePicker(
			Composite composite, boolean editable);

	protected abstract AbstractDatePicker createDateField(Composite composite,
			int width, boolean editable);

	/**
	 * Labelled, with a "no due date" text and clearable, unlike the plain variant, which has
	 * neither label nor empty text and cannot be cleared.
	 */
	protected AbstractDatePicker createDueDatePicker(
			Composite composite, boolean editable) {
		return createDatePicker(composite, 0, editable,
				UiText.ACTION_ITEM_MODAL_DUE_DATE,
				UiText.ACTION_ITEM_NO_DUE_DATE, true);
	}

	protected AbstractDatePicker createPlainDatePicker(
			Composite composite, int width, boolean editable) {
		return createDatePicker(composite, width, editable, null, null, false);
	}

	/**
	 * A negative width becomes 0 in the width hint. The picker is disabled when not editable, in
	 * addition to being told its editability.
	 */
	protected AbstractDatePicker createDatePicker(
			Composite composite, int width, boolean editable,
			UiText labelKey, UiText emptyKey, boolean clearable) {
		AbstractDatePicker picker = new ActionItemPanel(composite, SWT.NONE, editable, labelKey, emptyKey, clearable);
		picker.setFont(labelFont);
		picker.setForeground(Theme.modalFgColor.getColor());
		picker.setEnabled(editable);
		picker.setLayoutData(SwtUiUtils.createGridData(Math.max(width, 0), 0, false, true));
		return picker;
	}

	protected abstract Text createProgressNotesField(Composite composite,
			StringSupplier hint, boolean editable);

	/**
	 * The fixed string is wrapped in a supplier; createStyledLabel reads it once.
	 */
	protected CLabel createWrappedLabel(Composite composite, String text) {
		return createLabel(composite, () -> text);
	}

	protected CLabel createLabel(Composite composite,
			StringSupplier label) {
		return createStyledLabel(composite, label, new GridData());
	}

	/**
	 * The supplier is read once here, so later changes to its text do not update the label.
	 */
	protected CLabel createStyledLabel(Composite composite,
			StringSupplier label, GridData data) {
		CLabel result = new CLabel(composite, SWT.WRAP);
		result.setAlignment(SWT.LEFT);
		result.setFont(labelFont);
		result.setForeground(Theme.modalFgColor.getColor());
		result.setBackground(composite.getBackground());
		result.setText(label.get());
		result.setLayoutData(data);
		return result;
	}

	/**
	 * Each field is checked and written in order. The first failed check shows a warning and
	 * returns false, while fields handled before it have already been written to target. The
	 * agenda is refused only when the combo is enabled and its value is blank; a disabled combo
	 * sets just the title. The first date field must have text and is stored as epoch milliseconds
	 * of its day's start after DateTimeUtil's UTC offset conversion. The reminder date is stored
	 * as "" or as the UTC start-of-day epoch milliseconds.
	 */
	protected boolean save(T target) {
		if (agendaCombo != null && !agendaCombo.isDisposed()) {
			String value = agendaValues.get(agendaCombo.getSelectedIndex());
			String text = agendaTitles.get(agendaCombo.getSelectedIndex());
			if (agendaCombo.isEnabled() && StringUtils.isBlank(value)) {
				DialogFactory.showWarning(
						MessageKey.ACTION_ITEM_EMPTY_AGENDA_ERROR);
				return false;
			}
			target.setAgendaTitle(text);
			if (!StringUtils.isBlank(value)) {
				target.setAgendaId(value);
			}
		}
		if (subjectText != null && !subjectText.isDisposed()) {
			if (StringUtils.isBlank(subjectText.getText())) {
				DialogFactory.showWarning(
						MessageKey.ACTION_ITEM_EMPTY_SUBJECT_ERROR);
				return false;
			}
			target.setTitle(subjectText.getText());
		}
		if (statusCombo != null && !statusCombo.isDisposed()) {
			target.setVisibility(ActionItemStatus
					.fromCode(statusCombo.getSelectedIndex())
					.getLetter());
		}
		if (dueDateField != null && !dueDateField.isDisposed()) {
			if (StringUtils.isBlank(dueDateField.getText())) {
				DialogFactory.showWarning(
						MessageKey.ACTION_ITEM_EMPTY_COMPLETE_DATE_ERROR);
				return false;
			}
			target.setCompleteDate(String.valueOf(DateTimeUtil.toEpochMillis(DateTimeUtil
					.convertFromOffset(dueDateField.getSelectedDate().atTime(LocalTime.MIN),
							ZoneOffset.UTC))));
		}
		if (notifyDatePicker != null && !notifyDatePicker.isDisposed()) {
			target.setDueDate(!notifyDatePicker.hasDate() ? ""
					: String.valueOf(notifyDatePicker.getSelectedDate()
							.atStartOfDay(ZoneOffset.UTC).toInstant()
							.toEpochMilli()));
		}
		if (progressNotesText != null && !progressNotesText.isDisposed()) {
			target.setProgressNotes(progressNotesText.getText());
		}
		target.setVisibility(getSelectedVisibility());
		target.setAssignees(assignees);
		if (reminderDays != null && !reminderDays.isDisposed()) {
			target.setCount(reminderDays.getValue());
		}
		target.setModifiedBy(AppContext.getLoginUser().getUserId());
		return true;
	}

	/**
	 * Falls back to the subclass default when the access combo was never built or has been
	 * disposed.
	 */
	protected AnnotationVisibility getSelectedVisibility() {
		if (priorityCombo != null && !priorityCombo.isDisposed()) {
			return AnnotationVisibility.fromOrder(priorityCombo.getSelectedIndex());
		}
		return getDefaultVisibility();
	}

	protected abstract boolean isEditable(boolean interactive);

	protected abstract SelectionAdapter createSaveListener();

	protected abstract String getDialogTitle();

	protected abstract Integer getDefaultReminderDays();

	protected abstract AnnotationVisibility getDefaultVisibility();

	protected abstract boolean showsAccessSection();

	protected boolean confirmDeletion() {
		return MeetingDialogs.confirmDeletion(MessageKey.ANNOTATION_ACTION_ITEM_DELETE_DIALOG, BareText.EMPTY);
	}

	/**
	 * The fallback text is used when there is no note, its text is empty or it has no timestamp.
	 * Otherwise the owner text is cut to the width left over after the message formatted with an
	 * empty owner, e.g. 400 pixels of dialog width minus 150 for the rest leaves 250. It is then
	 * wrapped with LocaleUtils2.wrapLtrMark and formatted into the same message.
	 */
	protected StringSupplier buildAddedByText(
			TimestampedNote note) {
		if (note == null || StringUtils.isEmpty(note.text)
				|| note.timestamp == null) {
			return UiText.VIEWER_POSTIT_IMPORTANT;
		}
		String timeText = PredefinedDateFormat.DATE_TIME_WITH_TODAY_AND_YESTERDAY
				.format(note.timestamp);
		String wrappedOwner = LocaleUtils2.wrapLtrMark(truncateAddedBy(note.text,
				MessageKey.ACTION_ITEM_ADDED_BY.format("", timeText)));
		StringBuilder result = new StringBuilder(
				MessageKey.ACTION_ITEM_ADDED_BY.format(wrappedOwner, timeText));
		return result::toString;
	}

	/**
	 * A GC is created only to measure the suffix with the label font and is disposed right after.
	 * The remaining width is passed to a one-line, right-truncating wrap.
	 */
	private String truncateAddedBy(String text, String suffix) {
		GC gc = new GC(SwtUtils.getDisplay());
		gc.setFont(labelFont);
		int width = dialogWidth.get() - TextWrapper.measureWidth(suffix, gc);
		gc.dispose();
		return TextWrapper.wrapAndTruncate(1, labelFont, text, width, true,
				TruncationMode.TRUNCATE_RIGHT);
	}

	private boolean allowsMultipleAssignees() {
		return AssigneeService.isMultipleAssigneeSupported();
	}

	/**
	 * The first action creates the "more" button and its menu. Each item runs its action and then
	 * hides the menu.
	 */
	protected void addMenuAction(TitledAction action) {
		if (popupMenu == null) {
			ensureMenu();
		}
		popupMenu.addItem(action.getTitle().getText(), () -> {
			action.run();
			popupMenu.hide();
		});
	}

	/**
	 * The menu's position is absolute, so it is hidden whenever the content composite moves, for
	 * example when the dialog scrolls.
	 */
	private void ensureMenu() {
		moreLink = addExtraButton(UiText.ACTION_ITEM_MODAL_MORE, true);
		moreLink.addSelectionListener(new ButtonSelectListener(this));
		popupMenu = new PopupMenu(getShell());
		contentComposite.addListener(SWT.Move, event -> popupMenu.hide());
	}

	/** The more link was clicked: its menu shows. */
	void onButtonSelected() {
		showMenu();
	}

	private void showMenu() {
		if (popupMenu != null) {
			popupMenu.setLocation(computeMenuLocation());
			popupMenu.show();
			popupMenu.forceFocus();
		}
	}

	/**
	 * Starts at the link's right edge, with y set so the menu's bottom sits one pixel above the
	 * link's bottom: an 80×24 link and a 100-pixel menu give (80, −77). The locations of the link
	 * and each ancestor below the Shell are then added, giving shell-relative coordinates.
	 */
	private Point computeMenuLocation() {
		Rectangle bounds = moreLink.getBounds();
		int i = bounds.height - popupMenu.getPreferredSize().y - 1;
		Point point = new Point(bounds.width, i);
		Composite current = moreLink;
		do {
			point = SwtUtils.addPoints(point, current.getLocation());
			current = current.getParent();
		} while (current != null && !(current instanceof Shell));
		return point;
	}

	protected TitledAction createCopyAction() {
		return new CopyTextAction(this, UiText.ACTION_ITEM_MODAL_COPY);
	}

	/**
	 * Clearing doit cancels the close when the user keeps the unsaved changes.
	 */
	@Override
	protected void onShellClosing(ShellEvent event) {
		if (confirmClose()) {
			super.onShellClosing(event);
		} else {
			event.doit = false;
		}
	}

	// Compares each field with the value stored by captureInitialValues()
	private boolean hasUnsavedChanges() {
		// Returns true at the first field that differs. The strings are built in the same formats
		// captureInitialValues stores, and null values become "". Assignees are compared by count
		// and containsAll, so order is ignored. The access combo's value is compared by reference
		// with the stored AnnotationVisibility.
		if (agendaCombo != null && !agendaCombo.isDisposed()) {
			String initial = StringUtils.defaultString((String) agendaCombo.getData(initialValueKey));
			if (!StringUtils.defaultString(agendaValues.get(agendaCombo.getSelectedIndex())).equals(initial)) {
				return true;
			}
		}
		if (subjectText != null && !subjectText.isDisposed()) {
			String initial = StringUtils.defaultString((String) subjectText.getData(initialValueKey));
			if (!StringUtils.defaultString(subjectText.getText()).equals(initial)) {
				return true;
			}
		}
		if (notifyDatePicker != null && !notifyDatePicker.isDisposed()) {
			String initial = StringUtils.defaultString((String) notifyDatePicker.getData(initialValueKey));
			String current = "";
			if (notifyDatePicker.hasDate()) {
				current = String.valueOf(notifyDatePicker.getSelectedDate()
						.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
			}
			if (!current.equals(initial)) {
				return true;
			}
		}
		if (reminderDays != null && !reminderDays.isDisposed()) {
			Integer integer = reminderDays.getValue();
			String initial = StringUtils.defaultString((String) reminderDays.getData(initialValueKey));
			if (!(integer == null ? "" : String.valueOf(integer)).equals(initial)) {
				return true;
			}
		}
		if (statusCombo != null && !statusCombo.isDisposed()) {
			String initial = StringUtils.defaultString((String) statusCombo.getData(initialValueKey));
			if (!ActionItemStatus.fromCode(statusCombo.getSelectedIndex()).getLetter().equals(initial)) {
				return true;
			}
		}
		if (dueDateField != null && !dueDateField.isDisposed()) {
			String initial = StringUtils.defaultString((String) dueDateField.getData(initialValueKey));
			String current = "";
			if (dueDateField.hasDate()) {
				current = String.valueOf(DateTimeUtil
						.toEpochMillis(DateTimeUtil.convertFromOffset(dueDateField.getSelectedDate()
								.atTime(LocalTime.MIN), ZoneOffset.UTC)));
			}
			if (!current.equals(initial)) {
				return true;
			}
		}
		if (progressNotesText != null && !progressNotesText.isDisposed()) {
			String initial = StringUtils.defaultString((String) progressNotesText.getData(initialValueKey));
			if (!StringUtils.defaultString(progressNotesText.getText()).equals(initial)) {
				return true;
			}
		}
		if (priorityCombo != null && !priorityCombo.isDisposed()) {
			if ((AnnotationVisibility) priorityCombo.getData(initialValueKey)
					!= AnnotationVisibility.fromOrder(priorityCombo.getSelectedIndex())) {
				return true;
			}
		}
		return initialAssignees.size() != assignees.size() || !initialAssignees.containsAll(assignees);
	}

	/**
	 * Without changes, the close goes ahead without asking. With changes, only a confirmDiscard
	 * result of 0 lets it proceed.
	 */
	private boolean confirmClose() {
		if (hasUnsavedChanges()) {
			return DialogFactory.confirmDiscard() == 0;
		}
		return true;
	}

	/**
	 * Each current assignee is removed, which disposes its row, and the assignees are re-inserted
	 * in the order the service returns, with one layout refresh at the end instead of one per row.
	 * Initial values are captured only after this, so the reordering does not count as an unsaved
	 * change. The on-screen keyboard detector starts on touch screens before the subclass hook
	 * runs.
	 */
	@Override
	protected void onDialogOpened() {
		List<Attendee> listForRef = new ArrayList<>(getAssignees());
		List list = AssigneeService.orderAssignees(listForRef);
		listForRef.forEach(this::removeAssignee);
		for (Attendee ref : (List<Attendee>) list) {
			insertAssignee(ref, false);
		}

		refreshLayout();

		captureInitialValues();

		if (ScreenInfo.isTouchEnabled()) {
			oskPositioner = new ActionItemOskPositioner(this, getShell());
			oskPositioner.startDetector();
		}
		onOpened();
	}

	/**
	 * The base class's closing step runs before the subclass hook.
	 */
	@Override
	protected void onDialogClosing() {
		super.onDialogClosing();
		onClosed();
	}

	/** Called once the dialog is open and its assignees are in order. */
	protected void onOpened() {
	}

	/** Called when the dialog closes. */
	protected void onClosed() {
	}

	/** The values now shown count as unchanged (no unsaved edits). */
	protected void markUnchanged() {
		captureInitialValues();
	}

	/**
	 * The keyboard detector is stopped after the dialog closes, if one was started.
	 */
	protected void closeDialog() {
		super.close();
		if (oskPositioner != null) {
			oskPositioner.stopDetector();
		}
	}

	@Override
	public void handle(DocumentViewerData object) {
		setViewerData(object);
	}

	/**
	 * With the default isMissingFrom returning true, this is false unless a subclass overrides it.
	 */
	@Override
	public boolean canHandle(DocumentViewerData object) {
		return !isMissingFrom(object);
	}

	@Override
	public void refresh() {
		refreshLayout();
	}

	/** The text typed into the assignee picker; "" while no picker is shown. */
	@Override
	public String getSearchText() {
		if (assignPersonPicker == null || assignPersonPicker.isDisposed()) {
			return "";
		}
		return assignPersonPicker.getText();
	}

	/** Takes the viewer data of a switched session. */
	public void setViewerData(DocumentViewerData data) {
	}

	/** True when the dialog's item is not in the data, so the dialog is reset instead. */
	public boolean isMissingFrom(DocumentViewerData data) {
		return true;
	}

	@Override
	public Rectangle getBounds() {
		return getShell().getBounds();
	}

	/**
	 * The window title comes from the subclass.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(getDialogTitle());
	}

	@Override
	public boolean isReady() {
		return isOpen();
	}

	/**
	 * The popup menu is disposed before the dialog closes, since it is not disposed elsewhere in
	 * this class.
	 */
	@Override
	public void close() {
		if (popupMenu != null) {
			popupMenu.dispose();
		}
		closeDialog();
	}

	/**
	 * Rows are removed from the last index down, because getChildren is read again on each call.
	 * Removing index 0 first would shift the next chip to index 0 and skip it. The list is cleared
	 * afterwards.
	 */
	@Override
	public void clearAssignees() {
		for (int i = assignees.size() - 1; i >= 0; i--) {
			removeAssigneeRow(i);
		}

		assignees.clear();
	}

	/**
	 * Only the first assignee matching by AssigneeService.isSameAssignee is changed, in place:
	 * name and e-mail are copied, and its prompt and notification state are reset to "N", "" and
	 * false. No row is recreated; only the layout is refreshed.
	 */
	@Override
	public void replaceAssignee(Attendee oldAssignee, Attendee newAssignee) {
		for (int i = 0; i < assignees.size(); i++) {
			Attendee current = assignees.get(i);
			if (AssigneeService.isSameAssignee(current, oldAssignee)) {
				current.setName(newAssignee.getName());
				current.setEmail(newAssignee.getEmail());
				current.setPrompted("N");
				current.setNotifDt("");
				current.setNotifyTriggered(false);
				refreshLayout();
				break;
			}
		}
	}

	@Override
	public void addAssignee(Attendee assignee) {
		// A single addition refreshes the layout at once, unlike the batch in onDialogOpened.
		insertAssignee(assignee, true);
	}

	/**
	 * In single-assignee mode the current assignee is cleared first, so the new one replaces it.
	 * An assignee already present by isSameAssignee is not added twice.
	 */
	private void insertAssignee(Attendee assignee, boolean refresh) {
		if (!AssigneeService.isMultipleAssigneeSupported()) {
			clearAssignees();
		}
		if (!containsAssignee(assignee)) {
			assignees.add(assignee);
			addAssigneeRow(assignee, refresh);
		}
	}

	/**
	 * The chip is read-only when the dialog is not editable, and it is moved above the add-more
	 * label so that label stays last in the row. In single-assignee mode the picker is disposed
	 * but the field is kept, and addAssignPersonPicker checks isDisposed to create a new one.
	 */
	private void addAssigneeRow(Attendee assignee, boolean refresh) {
		AssignedPersonMenu menu = new AssignedPersonMenu(assigneeRow, SWT.NONE, assignee, !isEditable(false));
		menu.setLayoutData(new RowData());
		menu.setActions(new PersonEditor(getShell(), this));
		if (addAssigneeLabel != null && !addAssigneeLabel.isDisposed()) {
			menu.moveAbove(addAssigneeLabel);
		}
		if (!allowsMultipleAssignees() && assignPersonPicker != null) {
			assignPersonPicker.dispose();

		}
		updateReminderEnabled();
		if (refresh) {
			refreshLayout();
		}
	}

	/**
	 * Size first, so the scroll minimum and shell size are current, then the label alignment, then
	 * a full layout of the shell with every child marked changed.
	 */
	public void refreshLayout() {
		updateSize();
		updateAssigneeAlignment();
		getShell().layout(true, true);
	}

	/** The people assigned in the dialog (its assignees). */
	public List<Attendee> getPeople() {
		return getAssignees();
	}

	/** The assignee rows changed: the dialog is sized and laid out again (refreshLayout). */
	public void refreshPeople() {
		refreshLayout();
	}

	/** The assigned-person menu's remove: the person leaves the assignees. */
	public void removePerson(Attendee person) {
		removeAssignee(person);
	}

	/**
	 * Only the first match is removed, and its row is taken from the same index, relying on rows
	 * and list sharing one order. In single-assignee mode an empty list brings the search picker
	 * back.
	 */
	@Override
	public void removeAssignee(Attendee person) {
		for (int i = 0; i < assignees.size(); i++) {
			Attendee current = assignees.get(i);
			if (!AssigneeService.isSameAssignee(current, person)) {
				continue;
			}
			assignees.remove(current);
			removeAssigneeRow(i);
			updateReminderEnabled();
			refreshLayout();
			break;
		}

		if (!allowsMultipleAssignees() && assignees.isEmpty()) {
			addAssignPersonPicker();
		}
	}

	/**
	 * An index past the last child is ignored, and only AssignedPersonMenu children are disposed,
	 * so the add-more and "none" labels are never removed here.
	 */
	private void removeAssigneeRow(final int index) {
		Control[] children = assigneeRow.getChildren();
		if (children.length > index) {
			Control control = children[index];
			if (control instanceof AssignedPersonMenu) {
				control.dispose();
			}
		}
	}

	/**
	 * True when the given id equals the session user's id, or when the session user is among the
	 * assignees, whatever id was passed.
	 */
	protected boolean isCurrentUserAssigned(String userId) {
		if (StringUtils.equals(userSession.getUserId(), userId)) {
			return true;
		}
		for (Attendee assignee : assignees) {
			if (StringUtils.equals(userSession.getUserId(),
					assignee.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matching uses AssigneeService.isSameAssignee, not equals.
	 */
	private boolean containsAssignee(Attendee person) {
		if (assignees != null) {
			for (Attendee ref : assignees) {
				if (AssigneeService.isSameAssignee(ref, person)) {
					return true;
				}
			}
		}
		return false;
	}

	protected ReminderComboBase getAgendaCombo() {
		return agendaCombo;
	}

	/**
	 * Does nothing until addHeaderLabel has created the header.
	 */
	protected void setHeaderText(String text) {
		if (headerLabel != null) {
			headerLabel.setText(text);
		}
	}

	/** The meeting whose people may be assigned: the one open in the viewer. */
	public String getMeetingId() {
		return getModel().getMeetingId();
	}

	/**
	 * The live list itself; changes made through it skip the row and layout updates done by
	 * insertAssignee and removeAssignee.
	 */
	@Override
	public List<Attendee> getAssignees() {
		return assignees;
	}

	// A reminder needs a date and at least one assignee with an e-mail address
	private boolean isReminderEnabled() {
		boolean hasEmailAssignee = false;
		boolean enabled = false;
		if (notifyDatePicker != null && !notifyDatePicker.isDisposed()) {
			enabled = notifyDatePicker.hasDate();
		}
		if (assignees != null && !assignees.isEmpty()) {
			for (Attendee assignee : assignees) {
				if (!StringUtils.isEmpty(assignee.getEmail())) {
					hasEmailAssignee = true;
					break;
				}
			}
		}
		return isEditable(false) && enabled
				&& hasEmailAssignee;
	}

	/**
	 * Values are stored as strings in the formats hasUnsavedChanges builds: an absent reminder
	 * date or due date becomes "", and a null reminder count becomes "". Assignees are copied into
	 * initialAssignees. The two text fields are read through the same SwtUtils.runOnUi call and
	 * flag that createTextField uses to set their text.
	 */
	private void captureInitialValues() {
		if (agendaCombo != null && !agendaCombo.isDisposed()) {
			agendaCombo.setData(initialValueKey, agendaValues
					.get(agendaCombo.getSelectedIndex()));
		}
		initialAssignees.clear();
		initialAssignees.addAll(assignees);
		// With no date, "" is stored, which hasUnsavedChanges compares against.
		if (notifyDatePicker != null && !notifyDatePicker.isDisposed()) {
			notifyDatePicker
					.setData(initialValueKey, !notifyDatePicker.hasDate() ? "" :
							String.valueOf(notifyDatePicker.getSelectedDate()
									.atStartOfDay(ZoneOffset.UTC).toInstant()
									.toEpochMilli()));
		}
		if (reminderDays != null && !reminderDays.isDisposed()) {
			Integer integer = reminderDays.getValue();
			reminderDays.setData(initialValueKey,
					integer == null ? "" : String.valueOf(integer));
		}
		if (statusCombo != null && !statusCombo.isDisposed()) {
			statusCombo.setData(initialValueKey, ActionItemStatus
					.fromCode(statusCombo.getSelectedIndex()).getLetter());
		}
		if (dueDateField != null && !dueDateField.isDisposed()
				&& !dueDateField.hasDate()) {
			dueDateField.setData(initialValueKey, "");
		} else if (dueDateField != null && !dueDateField.isDisposed()) {
			LocalDateTime time = DateTimeUtil
					.convertFromOffset(dueDateField.getSelectedDate()
							.atTime(LocalTime.MIN), ZoneOffset.UTC);
			dueDateField.setData(initialValueKey, String
					.valueOf(DateTimeUtil.toEpochMillis(time)));
		}
		if (priorityCombo != null && !priorityCombo.isDisposed()) {
			priorityCombo.setData(initialValueKey,
					AnnotationVisibility.fromOrder(priorityCombo
							.getSelectedIndex()));
		}
		SwtUtils.runOnUi(() -> {
			if (subjectText != null && !subjectText.isDisposed()) {
				subjectText.setData(initialValueKey, subjectText.getText());
			}
			if (progressNotesText != null && !progressNotesText.isDisposed()) {
				progressNotesText
						.setData(initialValueKey, progressNotesText.getText());
			}
		}, !AppContext.isMacOs());
	}
}
