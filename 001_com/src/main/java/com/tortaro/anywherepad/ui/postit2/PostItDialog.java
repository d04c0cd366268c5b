/*
 * Shows one post-it note as an editable panel inside a viewer shell. The header holds the share
 * toolbar, the previous, next and close buttons and an "added by" line; the body is a wrapping
 * text editor; the footer holds the important checkbox and the conversation, share and delete
 * buttons. refresh() copies the PostItData model into the widgets. When the model's hidden flag is
 * set (toggleActionItem sets it to mark an action item), an assignee section is built lazily with
 * a status line, assignee list, due date and optional reminder, and it is disposed when the flag
 * clears. Assignee edits arrive through the PostItHost methods, which change the in-memory list;
 * refreshAfterChange then writes it to the model and tells the post-it handler.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.actionitem.ui2.ActionItemAssigneeDialog;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.widgets.HintTextEditor;
import com.tortaro.widgets.MeetingDialogs;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.MaxBytesVerifier;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.button.ModalPopup;
import com.tortaro.anywherepad.ui.listener.ValueChangeListener;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.widgets.viewer.ContainerBase;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.conversation2.ConversationFetchType;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.richtext.BareText;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.OskLauncher;
import com.tortaro.osk.OskManager;
import com.tortaro.ui.theme.CursorFactory;

import java.time.LocalDateTime;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes itself to ShareToolbarPanel, PostItListComposite and DueDatePicker. The overridden
 * assignee, meeting and search-text methods further down give those collaborators shared access to
 * this note's assignee list.
 */
public class PostItDialog extends ContainerBase implements PostItHost {

	private static final Logger LOGGER = LoggerFactory.getLogger(PostItDialog.class);

	/**
	 * Public so other classes can match it; every panel and label built here uses it as its
	 * background.
	 */
	public static final ColorResource BG_COLOR = new ColorResource("post_it_dialog.bg_color");
	private static final ImageResource TRASH_ICON = new ImageResource("postit_btnTrash.png");
	private static final ImageResource CLOSE_ICON = new ImageResource("postit_btnClose.png");
	private static final ImageResource PREVIOUS_ICON = new ImageResource("postit_btnPrevious.png");
	private static final ImageResource PREVIOUS_DISABLED_ICON = new ImageResource("postit_btnPrevious_disable.png");
	private static final ImageResource NEXT_ICON = new ImageResource("postit_btnNext.png");
	private static final ImageResource NEXT_DISABLED_ICON = new ImageResource("postit_btnNext_disable.png");
	private static final ImageResource SHARE_ICON = new ImageResource("postit_btnShare.png");
	private static final ImageResource SHARE_DISABLED_ICON = new ImageResource("postit_btnShare_disable.png");
	private static final ImageResource CONVERSATION_ICON = new ImageResource("postit_btnConversation.png");

	/**
	 * The width of the dialog.
	 */
	public static final LayoutDimension MODAL_WIDTH = LayoutDimension.POST_IT_DIALOG_MODAL_WIDTH;
	/**
	 * The height of the dialog.
	 */
	public static final int MODAL_HEIGHT = Messages.getIntValue("post_it_dialog.modal_height");
	/**
	 * The height of the top bar.
	 */
	public static final int MODAL_TOP_BAR_HEIGHT = Messages.getIntValue("post_it_dialog.modal_top_bar_height");
	/**
	 * The height of the bottom bar.
	 */
	public static final int MODAL_BOTTOM_BAR_HEIGHT = Messages.getIntValue("post_it_dialog.modal_bottom_bar_height");
	/**
	 * The margin size to put above the top bar.
	 */
	public static final int MODAL_TOP_MARGIN = Messages.getIntValue("post_it_dialog.modal_top_margin");
	/**
	 * The margin size on the left and right of the dialog.
	 */
	public static final int MODAL_SIDE_MARGIN = Messages.getIntValue("post_it_dialog.modal_side_margin");
	/**
	 * The height of the animation panel.
	 */
	public static final int ANIM_PANEL_HEIGHT = Messages.getIntValue("post_it_dialog.anim_panel_height");
	/**
	 * The width of an icon.
	 */
	public static final int ICON_WIDTH = Messages.getIntValue("post_it_dialog.icon_width");
	/**
	 * The height of an icon.
	 */
	public static final int ICON_HEIGHT = Messages.getIntValue("post_it_dialog.icon_height");

	public static final int BOTTOM_BAR_MARGIN_HEIGHT = Messages.getIntValue("post_it_dialog.bottom_bar.margin_height");

	public static final int ACTION_ITEM_LABEL_VERTICAL_INDENT = Messages.getIntValue("post_it_dialog.action_item_label.vertical_indent");

	public static final int BUTTON_PANEL_HORIZONTAL_SPACING = Messages.getIntValue("post_it_dialog.button_panel.horizontal_spacing");

	public static final int ACTION_ITEM_FIELDS_MARGIN_HEIGHT = Messages.getIntValue("post_it_dialog.action_item_fields.margin_height");

	public static final int ACTION_ITEM_FIELDS_VERTICAL_SPACING = Messages.getIntValue("post_it_dialog.action_item_fields.vertical_spacing");

	public static final int ACTION_ITEM_FIELDS_HORIZONTAL_SPACING = Messages.getIntValue("post_it_dialog.action_item_fields.horizontal_spacing");

	public static final int STATUS_LABEL_MARGIN_HEIGHT = BOTTOM_BAR_MARGIN_HEIGHT;

	public static final int WINDOW_MARGIN_RIGHT = Messages.getIntValue("post_it_dialog.window_margin.right");

	public static final int WINDOW_MARGIN_LEFT = Messages.getIntValue("post_it_dialog.window_margin.left");

	public static final int WINDOW_MARGIN_VERTICAL = Messages.getIntValue("post_it_dialog.window_margin.vertical");

	public static final ColorResource LABEL_COLOR = new ColorResource("post_it_dialog.label_color");
	public static final ColorResource CREATION_DETAILS_COLOR = new ColorResource("post_it_dialog.creation_details_color");
	public static final ColorResource LINE_COLOR = new ColorResource("post_it_dialog.line_color");
	public static final ColorResource STATUS_COMPLETED_COLOR = new ColorResource("post_it_dialog.status_completed_color");
	public static final ColorResource STATUS_ON_HOLD_COLOR = new ColorResource("post_it_dialog.status_on_hold_color");
	public static final ColorResource STATUS_CANCELLED_COLOR = new ColorResource("post_it_dialog.status_cancelled_color");

	/**
	 * Applied twice to the text area: once through the MaxBytesVerifier verify listener and once
	 * through StyledText.setTextLimit.
	 */
	private static final int MAX_TEXT_LENGTH = 4000;

	/**
	 * Read once when the class loads; LABEL_FONT is the same Font object, not a copy.
	 */
	public static final Font BODY_FONT = SwtUiUtils.getDefaultFont();
	public static final Font LABEL_FONT = BODY_FONT;

	/**
	 * Serves both as the PopupMenu's name and as the "menu-name" data on shareButton, which links
	 * the button to that menu.
	 */
	private static final String SHARE_MENU_NAME = "POST_IT_SHARE_MENU";

	private Composite topPanel;
	private ShareToolbarPanel orgShareBox;
	private Composite buttonPanel;
	private CLabel previousButton;
	private CLabel nextButton;
	private CLabel closeButton;
	private Label addedByLabel;
	/**
	 * Package-private, like importantFlag, context and dataModel, so that classes in this package
	 * can reach it.
	 */
	StyledText textArea;
	private Composite bottomPanel;
	private Composite importantPanel;
	CheckboxLabel importantFlag;
	private Label importantLabel;
	private Label shareHintLabel;
	private Composite actionButtonsPanel;
	private CLabel deleteButton;
	private CLabel shareButton;
	private CLabel conversationButton;
	private PopupMenu shareMenu;
	private Composite topSeparator;
	private ModalPopup copiedNotifier;

	private CLabel statusLabel;
	private Composite assigneePanel;
	private Composite assigneeSeparator;

	private Label assignedToLabel;
	private PostItListComposite assigneeField;
	private Label dueDateLabel;
	private DueDatePicker dueDateField;
	private Label reminderLabel;
	private PostItBarComposite reminderField;

	/**
	 * The text area's original caret. setEditMode removes it for read-only notes and puts it back
	 * when the note becomes editable again.
	 */
	private Caret caret;
	/**
	 * The caret offset that replaceText requests. restoreSelection moves it forward until
	 * StyledText accepts it.
	 */
	private int selectionOffset;
	DocumentViewerData context;
	private Composite parentShell;
	PostItData dataModel;
	/**
	 * Null until refresh or the first assignee change. loadAssignees, clearAssignees and
	 * single-assignee addAssignee replace it with a new list instead of clearing it, and
	 * saveAssignees writes it into the model.
	 */
	private List<Attendee> assignees;
	/**
	 * One RefreshMouseUpListener instance, shared by every control it is attached to, so
	 * removeMouseListener can find it again.
	 */
	private MouseListener clickListener;

	public PostItDialog(Composite parentShell, DocumentViewerData context, PostItData dataModel) {
		super(parentShell, SWT.NONE);
		this.context = context;
		this.parentShell = parentShell;
		this.dataModel = dataModel;

		// setupListeners must come after createWidgets because it dereferences the buttons and
		// textArea directly. The width comes from a LayoutDimension; the height comes from a
		// message property.
		configureLayout();
		createWidgets();
		setupListeners();
		setSize(MODAL_WIDTH.getDimension(), MODAL_HEIGHT);
	}

	protected void createWidgets() {
		createHeader();
		createTextArea();
		createFooter();
	}

	/**
	 * topPanel has two columns. Row one holds orgShareBox on the left and the right-aligned button
	 * panel; row two holds addedByLabel, which spans both columns.
	 */
	private void createHeader() {
		topPanel = new Composite(this, SWT.NONE);
		topPanel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		topPanel.setBackground(BG_COLOR.getColor());

		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(2);
		gridLayout.marginWidth = MODAL_SIDE_MARGIN;
		gridLayout.marginHeight = 0;
		topPanel.setLayout(gridLayout);

		orgShareBox = new ShareToolbarPanel(topPanel, this);
		// This is only the starting state. setEditMode and refresh overwrite it each time they
		// run.
		orgShareBox.setOrgShareEnabled(context.isPresenting() && SysPar.ENABLE_ANNOT_SHARED_TO_ORG.isDisabled());

		buttonPanel = new Composite(topPanel, SWT.NONE);
		GridData buttonPanelLayoutData = SwtUiUtils.createGridData(0, 0, true, false);
		buttonPanelLayoutData.horizontalAlignment = SWT.RIGHT;
		buttonPanelLayoutData.verticalAlignment = SWT.CENTER;
		buttonPanel.setLayoutData(buttonPanelLayoutData);

		// Three columns, one each for the previous, next and close buttons.
		GridLayout buttonPanelGridLayout = SwtUiUtils.createSpacedGridLayout(3);
		buttonPanelGridLayout.horizontalSpacing = BUTTON_PANEL_HORIZONTAL_SPACING;
		buttonPanel.setLayout(buttonPanelGridLayout);

		previousButton = new CLabel(buttonPanel, SWT.NONE);
		previousButton.setImage(PREVIOUS_ICON.getImage());
		previousButton.setCursor(CursorFactory.create(SWT.CURSOR_HAND));
		GridData buttonLayout = SwtUiUtils.createGridData(0, 0, false, false);
		buttonLayout.verticalAlignment = SWT.CENTER;
		previousButton.setLayoutData(buttonLayout);
		previousButton.setMargins(0, 0, 0, 0);

		nextButton = new CLabel(buttonPanel, SWT.NONE);
		nextButton.setImage(NEXT_ICON.getImage());
		nextButton.setCursor(CursorFactory.create(SWT.CURSOR_HAND));
		buttonLayout = SwtUiUtils.createGridData(0, 0, false, false);
		buttonLayout.verticalAlignment = SWT.CENTER;
		nextButton.setLayoutData(buttonLayout);
		nextButton.setMargins(0, 0, 0, 0);

		closeButton = new CLabel(buttonPanel, SWT.NONE);
		closeButton.setImage(CLOSE_ICON.getImage());
		closeButton.setCursor(CursorFactory.create(SWT.CURSOR_HAND));
		buttonLayout = SwtUiUtils.createGridData(0, 0, false, false);
		buttonLayout.verticalAlignment = SWT.CENTER;
		closeButton.setLayoutData(buttonLayout);
		closeButton.setMargins(0, 0, 0, 0);

		addedByLabel = new Label(topPanel, SWT.NONE);
		addedByLabel.setForeground(CREATION_DETAILS_COLOR.getColor());
		addedByLabel.setAlignment(SWT.LEFT);
		GridData addedByLayout = SwtUiUtils.createGridData(0, 0, true, true);
		addedByLayout.horizontalAlignment = GridData.FILL;
		addedByLayout.verticalAlignment = SWT.BOTTOM;
		addedByLayout.horizontalSpan = 2;
		addedByLabel.setLayoutData(addedByLayout);
		addedByLabel.setFont(LABEL_FONT);
	}

	/**
	 * The editor starts read-only, and setEditMode decides later whether it becomes editable. The
	 * caret is saved here before anything can replace it.
	 */
	private void createTextArea() {
		textArea = new HintTextEditor(this, SWT.WRAP | SWT.V_SCROLL);
		textArea.setEditable(false);
		textArea.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		caret = textArea.getCaret();
		textArea.addControlListener(new ResizeListener(this));

		textArea.addModifyListener(new TextModifyListener(this));
		textArea.addVerifyListener(new MaxBytesVerifier(textArea, MAX_TEXT_LENGTH));
		textArea.setBackground(BG_COLOR.getColor());
		textArea.setFont(BODY_FONT);
		textArea.setMargins(MODAL_SIDE_MARGIN, 0, MODAL_SIDE_MARGIN, 0);
		textArea.addKeyListener(new SelectAllKeyListener(textArea));
		textArea.addMouseListener(new OskClickListener());
		textArea.setTextLimit(MAX_TEXT_LENGTH);
	}

	/**
	 * Example: with minimum 0 and maximum 100, a thumb of 100 gives 100 < 100, which is false, so
	 * the bar is hidden; a thumb of 40 shows it. The null check covers a StyledText without a
	 * vertical bar.
	 */
	final void updateScrollBarVisibility() {
		ScrollBar scrollbar = textArea.getVerticalBar();
		if (scrollbar != null) {
			// The scroll bar is hidden whenever the thumb covers the whole scroll range.
			scrollbar.setVisible(scrollbar.getThumb() < scrollbar.getMaximum() - scrollbar.getMinimum());
		}
	}

	/**
	 * Creation order puts topSeparator and bottomPanel directly below the text area.
	 * showAssigneeSection later moves both below the assignee panel.
	 */
	private void createFooter() {
		topSeparator = createSeparator(this);

		bottomPanel = new Composite(this, SWT.NONE);
		bottomPanel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		bottomPanel.setBackground(BG_COLOR.getColor());

		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(2);
		gridLayout.marginWidth = MODAL_SIDE_MARGIN;
		gridLayout.marginHeight = BOTTOM_BAR_MARGIN_HEIGHT;
		bottomPanel.setLayout(gridLayout);

		importantPanel = new Composite(bottomPanel, SWT.NONE);
		GridData importPanelLayout = SwtUiUtils.createGridData(0, 0, true, false);
		importPanelLayout.horizontalAlignment = SWT.LEFT;
		importPanelLayout.verticalAlignment = SWT.CENTER;
		importantPanel.setLayoutData(importPanelLayout);

		GridLayout importPanelGridLayout = SwtUiUtils.createSpacedGridLayout(1);
		importPanelGridLayout.horizontalSpacing = 0;
		importantPanel.setLayout(importPanelGridLayout);
		// Visibility is set only here. It is hidden for restricted access, a presenter lock or
		// lockdown.
		importantPanel.setVisible(!context.hasRestrictedAccess() && !context.isPresenterLocked() && !context.isLockedDown());
		// numColumns is changed after setLayout. GridLayout reads it at layout time, so the
		// checkbox and its label still sit side by side.
		importPanelGridLayout.numColumns = 2;

		importantFlag = new CheckboxLabel(importantPanel);
		importantFlag.setLayoutData(SwtUiUtils.createGridData(0, 0, false, false));
		importantFlag.setCursor(CursorFactory.create(SWT.CURSOR_HAND));

		importantLabel = new Label(importantPanel, SWT.NONE);
		importantLabel.setForeground(LABEL_COLOR.getColor());
		importantLabel.setText(UiText.VIEWER_POSTIT_IMPORTANT.getText());
		importantLabel.setFont(LABEL_FONT);
		GridData importantLabelLayout = SwtUiUtils.createGridData(0, 0, true, true);
		importantLabelLayout.verticalIndent = ACTION_ITEM_LABEL_VERTICAL_INDENT;
		importantLabel.setLayoutData(importantLabelLayout);

		actionButtonsPanel = new Composite(bottomPanel, SWT.NONE);
		GridData actionPanelGridData = SwtUiUtils.createGridData(0, 0, true, false);
		actionPanelGridData.horizontalAlignment = SWT.RIGHT;
		actionPanelGridData.verticalAlignment = SWT.CENTER;
		actionButtonsPanel.setLayoutData(actionPanelGridData);

		// Three columns for the conversation, share and delete buttons. setControlExcluded lowers
		// or raises this count when a button is hidden or shown.
		GridLayout actionPanelLayout = SwtUiUtils.createSpacedGridLayout(3);
		actionPanelLayout.horizontalSpacing = BUTTON_PANEL_HORIZONTAL_SPACING;
		actionButtonsPanel.setLayout(actionPanelLayout);

		conversationButton = new CLabel(actionButtonsPanel, SWT.NONE);
		conversationButton.setImage(CONVERSATION_ICON.getImage());
		conversationButton.setCursor(CursorFactory.create(SWT.CURSOR_HAND));
		GridData conversationLayoutData = SwtUiUtils.createGridData(0, 0, false, false);
		conversationLayoutData.verticalAlignment = SWT.CENTER;
		conversationButton.setLayoutData(conversationLayoutData);
		conversationButton.setMargins(0, 0, 0, 0);

		shareButton = new CLabel(actionButtonsPanel, SWT.NONE);
		shareButton.setImage(SHARE_ICON.getImage());
		shareButton.setCursor(CursorFactory.create(SWT.CURSOR_HAND));
		GridData shareLayout = SwtUiUtils.createGridData(0, 0, false, false);
		shareLayout.verticalAlignment = SWT.CENTER;
		shareButton.setLayoutData(shareLayout);
		shareButton.setMargins(0, 0, 0, 0);
		shareButton.setData("menu-name", SHARE_MENU_NAME);

		deleteButton = new CLabel(actionButtonsPanel, SWT.NONE);
		deleteButton.setImage(TRASH_ICON.getImage());
		deleteButton.setCursor(CursorFactory.create(SWT.CURSOR_HAND));
		// Unlike the other two buttons, delete grabs spare space in both directions.
		GridData deleteLayout = SwtUiUtils.createGridData(0, 0, true, true);
		deleteLayout.verticalAlignment = SWT.CENTER;
		deleteButton.setLayoutData(deleteLayout);
		deleteButton.setMargins(0, 0, 0, 0);

		// Both popups are created up front. toggleShareMenu and showCopiedNotice create them again
		// if they have been disposed.
		ensureShareMenu();
		createCopiedNotifier();
	}

	/**
	 * The menu is parented to the shell, not to this composite, so a dispose listener ties its
	 * life to this panel. The listener reads the shareMenu field when it fires, so it disposes
	 * whichever menu is current at that moment.
	 */
	private void ensureShareMenu() {
		if (shareMenu == null || shareMenu.isDisposed()) {
			shareMenu = new PopupMenu(getShell(), SHARE_MENU_NAME);
			addDisposeListener(e -> shareMenu.dispose());
		}
	}

	/**
	 * The items are rebuilt on every open, so the start-conversation conditions are checked at
	 * that moment. That item appears only when all five conditions hold. "Copy text" is always
	 * added, but on a null or empty title it only hides the menu.
	 */
	private void populateShareMenu() {
		shareMenu.clearItems();
		if (ConversationManager.getInstance().supportsFeature(ConversationFetchType.CONVERSATION_FROM_NOTE)
				&& SysPar.ENABLE_CONVERSATION.isEnabled()
				&& !context.isLockedDown()
				&& getModel().isShareAllowed()
				&& context.getPostItHandler().getCurrentPostIt() != null) {
			shareMenu.addItem(UiText.START_CONVERSATION.getText(), () -> {
				shareMenu.hide();
				context.getPostItHandler().openDiscussion();
				// The handler is refreshed after the discussion opens, presumably so its state
				// reflects the new conversation.
				context.getPostItHandler().refresh();
			});
		}
		shareMenu.addItem(UiText.COPY_TEXT.getText(), () -> {
			shareMenu.hide();
			String text = dataModel.getTitle();
			if (!StringUtils.isEmpty(text)) {
				SwtUtils.copyToClipboard(text);
				showCopiedNotice();
			}
		});
	}

	/**
	 * The popup closes by itself after being shown, so callers only call show().
	 */
	private void createCopiedNotifier() {
		copiedNotifier = new ModalPopup(this);
		copiedNotifier.setMessage(UiText.COPIED.getText());
		copiedNotifier.setAutoClose(true);
	}

	/**
	 * Every separator gets the same GridData object from Theme. Changing a field of one
	 * separator's layout data therefore changes it for all of them.
	 */
	private Composite createSeparator(Composite container) {
		GridData separatorLayoutData = Theme.dropdownSeparatorLayoutData;
		Composite separator = new Composite(container, SWT.NONE);
		separator.setBackground(LINE_COLOR.getColor());
		separator.setLayoutData(separatorLayoutData);
		return separator;
	}

	/**
	 * The right and top margins are half the close icon's size, for example 12 pixels each for a
	 * 24×24 icon. INHERIT_DEFAULT makes children take BG_COLOR unless they set their own
	 * background.
	 */
	protected void configureLayout() {
		GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
		gridLayout.marginRight = (CLOSE_ICON.getImage().getBounds().width / 2);
		gridLayout.marginTop = (CLOSE_ICON.getImage().getBounds().height / 2);
		setLayout(gridLayout);

		setBackground(BG_COLOR.getColor());
		setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	/**
	 * addClickListener(this) must come first. setupClickHandling, addCloseListener and
	 * addConversationListener then remove the shared listener from specific controls, and that
	 * removal does nothing while clickListener is still null.
	 */
	private void setupListeners() {
		addClickListener(this);
		setupClickHandling();
		addImportantListeners();
		addAssignedHintListener();
		addNextListener();
		addPreviousListener();
		addDeleteListener();
		addTextModifyListener();
		addCloseListener();
		addShareListener();
		addConversationListener();
	}

	/**
	 * The header and footer containers become drag handles through a DragListener built on
	 * parentShell, which runs an UpdateRunnable on release. The shared click listener is then
	 * taken off these same controls.
	 */
	private void setupClickHandling() {
		Control[] controls = new Control[] { topPanel, bottomPanel, orgShareBox, addedByLabel, buttonPanel, actionButtonsPanel };
		DragListener dragListener = new DragListener(parentShell);
		dragListener.setReleaseAction(new UpdateRunnable(this));
		dragListener.attachTo(controls);
		removeClickListeners(controls);
	}

	private void addImportantListeners() {
		if (importantFlag != null) {
			importantFlag.addMouseListener(new ToggleMouseUpListener(this));
		}
		if (importantLabel != null) {
			importantLabel.addMouseListener(new ToggleMouseUpListener2(this));
		}
	}

	/**
	 * The hidden flag is what marks the note as an action item. Its timestamp is the current epoch
	 * milliseconds as a decimal string, or "" when the item is turned off. Assignees are saved
	 * before the handler is told, and the assignee section appears only if sticky action-item
	 * tracking is enabled.
	 */
	void toggleActionItem(boolean isActionItem) {
		dataModel.setHidden(isActionItem);

		String actionTimestamp = isActionItem ? String.valueOf(Calendar.getInstance().getTimeInMillis()) : "";
		dataModel.setActionTimestamp(actionTimestamp);
		saveAssignees();
		context.getPostItHandler().setActionItem(isActionItem);
		setActionItemMode(isActionItem && AppContext.isTrackStickyAiEnabled());
	}

	private void addAssignedHintListener() {
		if (shareHintLabel != null) {
			shareHintLabel.addMouseListener(new HideMouseUpListener(this));
		}
	}

	private void addNextListener() {
		nextButton.addMouseListener(new OwnerCloseListenerA(this));
	}

	private void addPreviousListener() {
		previousButton.addMouseListener(new OwnerCloseListenerB(this));
	}

	private void addDeleteListener() {
		deleteButton.addMouseListener(new OwnerToggleListener(this));
	}

	/**
	 * The delete prompt uses the action-item message when the hidden flag is set, otherwise the
	 * note message. The return value is the dialog's answer.
	 */
	final boolean confirmDelete() {
		return MeetingDialogs.confirmDeletion(dataModel.isHidden()
				? MessageKey.ANNOTATION_ACTION_ITEM_DELETE_DIALOG
				: MessageKey.ANNOTATION_NOTE_DELETE_DIALOG, BareText.EMPTY);
	}

	private void addTextModifyListener() {
		textArea.addExtendedModifyListener(new TextChangeListener(this));
	}

	private void addCloseListener() {
		closeButton.addMouseListener(new EditorMouseUpListener(this));
		removeClickListeners(closeButton);
	}

	private void addShareListener() {
		shareButton.addMouseListener(new SaveMouseUpListener(this));
	}

	private void addConversationListener() {
		conversationButton.addMouseListener(new EditMouseUpListener(this));
		removeClickListeners(conversationButton);
	}

	final void openConversation() {
		(new ActionItemAssigneeDialog(true, dataModel, getModel())).open();
	}

	/**
	 * The text stays editable when editMode is false, or when the note is visible to the user as
	 * owner. Only the remaining case (editMode true and not owner-visible) becomes read-only, with
	 * no caret and an arrow cursor.
	 */
	public void setEditMode(boolean editMode) {
		dataModel.setActive(editMode);
		textArea.setEditable(!editMode || isEditable(true));

		if (editMode && !isEditable(true)) {
			textArea.setCaret(null);
			textArea.setCursor(CursorFactory.create(SWT.CURSOR_ARROW));
		} else {
			textArea.setCaret(caret);
			textArea.setCursor(CursorFactory.create(SWT.CURSOR_IBEAM));
		}

		// Delete uses the non-owner visibility check (false), while the text and the fields use
		// the owner check (true).
		setDeleteExcluded(editMode && !isEditable(false));

		if (importantFlag != null) {
			importantFlag.setDisabled((editMode && !canShareNote()) || dataModel.isArchived());
		}
		if (shareHintLabel != null) {
			shareHintLabel.setVisible((!editMode || canShareNote()) && !dataModel.isArchived() && AppContext.isTrackStickyAiEnabled());
		}
		// The org-share state is set in up to three steps, and the last one to run wins. It starts
		// as archived-or-editMode; the two later steps can only force it to true.
		orgShareBox.setOrgShareEnabled(dataModel.isArchived() || editMode);

		if (context.isSessionDocument() && !context.isPresenterLocked()
				&& !context.hasRestrictedAccess()) {
			String role = context.getDocumentInfo().getRoleId();
			boolean isPresenter = context.getDocumentInfo().isOrganiser();
			// Applies to session users who can neither stop nor request recording.
			if (!MeetingRoleChecker.canStopRecording(isPresenter, role)
					&& !MeetingRoleChecker.canRequestRecording(isPresenter, role)) {
				orgShareBox.setOrgShareEnabled(true);
			}
		}
		if (context.isPresenting() && SysPar.ENABLE_ANNOT_SHARED_TO_ORG.isDisabled()) {
			orgShareBox.setOrgShareEnabled(true);
		}

		// Each field is created lazily and disposed along with assigneePanel, so each one is
		// checked for both null and disposal.
		if (dueDateField != null && !dueDateField.isDisposed()) {
			dueDateField.setReadOnly(editMode && !isEditable(true));
		}
		if (assigneeField != null && !assigneeField.isDisposed()) {
			assigneeField.setReadOnly(editMode && !isEditable(true));
		}
		if (reminderField != null && !reminderField.isDisposed()) {
			reminderField.setEnabled(!editMode || isEditable(true));
		}
	}

	/**
	 * Delegates to the model against the viewer data. The flag chooses the owner check (true) or
	 * the non-owner check (false).
	 */
	private boolean isEditable(boolean own) {
		return dataModel.isVisibleFor(getModel(), own);
	}

	/**
	 * Always false outside a session document. Inside one, both role checks must pass, no sync may
	 * be running, no document label may be set, and sharing must be allowed.
	 */
	final boolean canShareNote() {
		if (context.isSessionDocument()) {
			String role = context.getDocumentInfo().getRoleId();
			boolean isPresenter = context.getDocumentInfo().isOrganiser();
			return MeetingRoleChecker.isAllowedEditingMtgMinutes(isPresenter, role)
					&& MeetingRoleChecker.isAllowedEdit(isPresenter, role)
					&& (!context.isSyncing() && !context.hasDocumentLabel() && context.isShareAllowed());
		}
		return false;
	}

	public void refresh() {
		// A locked-down viewer clears the action-item flag in the model. This happens even when
		// the method then returns early because the text area is gone.
		if (context.isLockedDown() && dataModel.isHidden()) {
			dataModel.setHidden(false);
		}
		if (textArea == null || textArea.isDisposed()) {
			return;
		}
		String note = dataModel.getTitle();
		// A null title becomes "", so replaceText always gets a string.
		replaceText(StringUtils.defaultIfEmpty(note, StringUtils.EMPTY));

		// SWT Labels treat '&' as a mnemonic marker, so the name and date are escaped before
		// display.
		addedByLabel.setText(SwtUiUtils.escapeAmpersand(buildAddedByText()));
		if (importantFlag != null) {
			importantFlag.setChecked(dataModel.isHidden());
			setActionItemMode(dataModel.isHidden() && AppContext.isTrackStickyAiEnabled());
		}
		textArea.setSelection(textArea.getSelection());

		// setEditMode near the end of this method overwrites this value again.
		orgShareBox.setOrgShareEnabled(dataModel.getZone());

		topPanel.layout();

		boolean isUserData = dataModel.isReadOnly();
		// Positions are 1-based. With sortOrder 0 and priority 3, position 1 disables previous and
		// enables next; with sortOrder 2, position 3 disables next.
		int position = dataModel.getSortOrder() + 1;

		boolean hasPrevious = position > 1;
		previousButton.setImage(hasPrevious ? PREVIOUS_ICON.getImage() : PREVIOUS_DISABLED_ICON.getImage());
		previousButton.setEnabled(hasPrevious);
		// Both buttons are visible only when the model reports isReadOnly() as true.
		previousButton.setVisible(isUserData);

		boolean hasNext = position < dataModel.getPriority();
		nextButton.setImage(hasNext ? NEXT_ICON.getImage() : NEXT_DISABLED_ICON.getImage());
		nextButton.setEnabled(hasNext);
		nextButton.setVisible(isUserData);

		if (dueDateField != null && !dueDateField.isDisposed()) {
			dueDateField.setDate(dataModel.getDueLocalDate());
		}
		// Must run before updateActionItemUi, whose hasAssigneeWithEmail check reads the list just
		// loaded.
		loadAssignees();

		if (assigneeField != null && !assigneeField.isDisposed()) {
			assigneeField.updateDisplay();
		}
		updateActionItemUi();
		if (reminderField != null && !reminderField.isDisposed()) {
			reminderField.setValue(dataModel.getReminderMinutes());
		}
		// Runs late so its enablement decisions override the states set above. Edit mode applies
		// when the note is active or the document has a label.
		setEditMode(dataModel.isActive() || context.hasDocumentLabel());

		// The conversation button is hidden unless the feature is supported and enabled, the
		// viewer is not locked down, and the model has a reminder.
		setConversationExcluded(!ConversationManager.getInstance().supportsFeature(ConversationFetchType.CONVERSATION_FROM_NOTE)
				|| SysPar.ENABLE_CONVERSATION.isDisabled() || context.isLockedDown() || !dataModel.hasReminder());
		// A null or whitespace-only note disables sharing, because trim(null) stays null and
		// isEmpty(null) is true.
		setShareEnabled(!StringUtils.isEmpty(StringUtils.trim(note)));
	}

	/**
	 * Notes that are not action items get an empty list. Otherwise the session key is the session
	 * document's primary label, or else the custom title when a label exists, or else "".
	 */
	private void loadAssignees() {
		assignees = new ArrayList<Attendee>();

		if (dataModel.isHidden()) {
			String sessionId = "";

			if (getModel().isSessionDocument()) {
				sessionId = getModel().getAsSessionDocument().getPrimaryLabel();
			} else if (getModel().hasDocumentLabel()) {
				sessionId = getModel().getCustomTitle();
			}

			assignees = AssigneeService.getCurrentlyAssignedPeople(sessionId, getDataModel().getOwnerName());
		}
	}

	/**
	 * The owner name comes from the user lookup and falls back to getColour() when that result is
	 * empty. Example: a 300-pixel label whose formatted text with an empty name measures 180
	 * leaves 120 pixels, and the name is cut from the right to fit.
	 */
	private String buildAddedByText() {
	    String owner = StringUtils.defaultIfEmpty(AssigneeService.getUserNameById(String.valueOf(dataModel.getOwnerId())), dataModel.getColour());

	    // Add an empty string so that we can calculate the available width for the
	    // owner name on the top banner.
	    String emptyFormattedText = MessageKey.ACTION_ITEM_ADDED_BY.format("", dataModel.getDateText());
	    int availableWidth = addedByLabel.getSize().x - SwtUiUtils.measureTextWidth(emptyFormattedText, addedByLabel.getFont());
	    return MessageKey.ACTION_ITEM_ADDED_BY.format(
	            SwtUiUtils.truncateText(owner, addedByLabel.getFont(), availableWidth, TruncationMode.TRUNCATE_RIGHT),
	            dataModel.getDateText());
	}

	/**
	 * StyledText rejects an offset that falls inside a line delimiter. In "a\r\nb", offset 2 lies
	 * between \r and \n and throws, so the loop retries at 3, which is accepted.
	 */
	private void restoreSelection() {
		boolean done = false;
		while (done == false) {
			try {
				textArea.setSelection(selectionOffset);
				done = true;
			} catch (IllegalArgumentException e) {
				selectionOffset++;
			}
		}
	}

	/**
	 * Replaces the whole text, but first finds where the change ends so the caret can go there.
	 * Example: "abc" to "aXc" gives prefix 1 and suffix 1, so replStart is 2 and replEnd is 2, and
	 * the caret lands after X.
	 */
	private void replaceText(String newText) {
		String oldText = textArea.getText();
		int oldLength = oldText.length();
		int newLength = newText.length();
		int numPrefix = commonPrefixLength(oldText, newText);
		if (oldLength == numPrefix && numPrefix == newLength) {
			return; // No text was modified
		}
		int numSuffix = commonSuffixLength(oldText, newText);
		int replStart = oldLength - numSuffix;
		int replEnd = newLength - numSuffix;
		// Prefix and suffix can overlap when repeated characters are involved. For "aaa" to
		// "aaaa", both are 3, giving replStart 0 and replEnd 1. Since len is 1, this resets to
		// replStart 3 and replEnd 4; for "aaaa" to "aaa" it gives replEnd 3.
		if (replStart < numPrefix || replEnd < numPrefix) {
			int len = newLength - oldLength;
			if (len > 0) {
				replStart = numPrefix;
			} else {
				replStart = numPrefix + Math.abs(len);
			}
			if (len < 0) {
				replEnd = numPrefix;
			} else {
				replEnd = numPrefix + Math.abs(len);
			}
		}
		// Drawing is switched off while the text and caret change, so the update shows as a single
		// repaint.
		textArea.setRedraw(false);
		textArea.setText(newText);
		// place the caret at the end of the changed part
		selectionOffset = replEnd;
		restoreSelection();
		textArea.setRedraw(true);
	}

	/**
	 * Counts equal leading characters up to the shorter length; for example, "abc" and "abd" give
	 * 2.
	 */
	private int commonPrefixLength(String oldTxt, String newTxt) {
		int len = 0;
		while (len < newTxt.length() && len < oldTxt.length()) {
			if (newTxt.charAt(len) != oldTxt.charAt(len)) {
				break;
			}
			len++;
		}
		return len;
	}

	/**
	 * Compares backward from both ends. The count can overlap the common prefix, and replaceText
	 * corrects for that.
	 */
	private int commonSuffixLength(String oldTxt, String newTxt) {
		int len = 0;
		int newLen = newTxt.length();
		int oldLen = oldTxt.length();
		while (newLen > 0 && oldLen > 0) {
			newLen--;
			oldLen--;
			if (newTxt.charAt(newLen) != oldTxt.charAt(oldLen)) {
				break;
			}
			len++;
		}
		return len;
	}

	/**
	 * setFocus is always attempted. OskLauncher opens only when focus was gained and the text is
	 * editable; in every other case OskManager hides it.
	 */
	public void focusTextArea() {
		if (textArea.setFocus() && textArea.getEditable()) {
			new OskLauncher().open();
		} else {
			OskManager.getInstanceWithoutShell().hideOsk();
		}
	}

	/**
	 * The union of the bounds of the panel's parts. Optional parts (separators, assignee panel,
	 * status label) are added only while they exist and are not disposed.
	 */
	@Override
	public Region getRegion() {
		Region region = new Region();
		region.add(topPanel.getBounds());
		region.add(textArea.getBounds());
		region.add(bottomPanel.getBounds());
		if (topSeparator != null && !topSeparator.isDisposed()) {
			region.add(topSeparator.getBounds());
		}
		if (assigneeSeparator != null && !assigneeSeparator.isDisposed()) {
			region.add(assigneeSeparator.getBounds());
		}
		if (assigneePanel != null && !assigneePanel.isDisposed()) {
			region.add(assigneePanel.getBounds());
		}
		if (statusLabel != null && !statusLabel.isDisposed()) {
			region.add(statusLabel.getBounds());
		}
		return region;
	}

	/**
	 * Empty unless the reminder dropdown is showing. Its location is converted to display
	 * coordinates, unlike the parent-relative bounds used in getRegion. The new Region is not kept
	 * here, so disposing it is left to the caller.
	 */
	protected Region getPopupRegion() {
		Region region = new Region();
		if (reminderField != null && !reminderField.isDisposed()) {
			PopupMenu popupMenu = reminderField.getDropdown();
			if (popupMenu.isVisible()) {
				Point loc = popupMenu.getLocation();
				loc = popupMenu.getShell().toDisplay(loc);
				Point size = popupMenu.getSize();
				region.add(new Rectangle(loc.x, loc.y, size.x, size.y));
			}
		}
		return region;
	}
	@Override
	public DocumentViewerData getModel() {
		return context;
	}

	/** The viewer data that holds this note's post-it handler (getModel). */
	public DocumentViewerData getViewerData() {
		return getModel();
	}

	/** The meeting whose people may be assigned: the one open in the viewer. */
	@Override
	public String getMeetingId() {
		return getModel().getMeetingId();
	}

	/** The post-it has no person search field of its own (its picker, AssigneeEditorPanel, has it). */
	@Override
	public String getSearchText() {
		return "";
	}

	/**
	 * Uses the custom title when the document has a label, otherwise the default title.
	 */
	public String getDocumentTitle() {
		String title = context.getDefaultTitle();
		if (context.hasDocumentLabel()) {
			title = context.getCustomTitle();
		}
		return title;
	}
	public PostItData getDataModel() {
		return dataModel;
	}

	private void setActionItemMode(boolean actionItem) {
		if (actionItem) {
			showAssigneeSection();
		} else {
			hideAssigneeSection();
		}
	}

	private void setConversationExcluded(boolean excluded) {
		setControlExcluded(conversationButton, excluded);
	}

	private void setDeleteExcluded(boolean excluded) {
		setControlExcluded(deleteButton, excluded);
	}

	/**
	 * Swaps in the disabled icon as well as disabling the control, because a CLabel's image does
	 * not change with its enabled state.
	 */
	final void setShareEnabled(boolean enabled) {
		if (shareButton != null && !shareButton.isDisposed()) {
			shareButton.setImage(enabled ? SHARE_ICON.getImage() : SHARE_DISABLED_ICON.getImage());
			shareButton.setEnabled(enabled);
		}
	}

	/**
	 * The separator and panel are created once and reused until hideAssigneeSection disposes them.
	 * The later moves give this order among these controls: text area, status label, assignee
	 * separator, assignee panel, topSeparator, bottomPanel.
	 */
	private void showAssigneeSection() {
		updateStatusLabel();
		if (assigneeSeparator == null || assigneeSeparator.isDisposed()) {
			assigneeSeparator = createSeparator(this);
			addClickListener(assigneeSeparator);
		}

		if (assigneePanel == null || assigneePanel.isDisposed()) {
			assigneePanel = new Composite(this, SWT.NONE);
			assigneePanel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
			assigneePanel.setBackground(BG_COLOR.getColor());

			GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(2);
			gridLayout.marginWidth = MODAL_SIDE_MARGIN;
			gridLayout.marginHeight = ACTION_ITEM_FIELDS_MARGIN_HEIGHT;
			gridLayout.verticalSpacing = ACTION_ITEM_FIELDS_VERTICAL_SPACING;
			gridLayout.horizontalSpacing = ACTION_ITEM_FIELDS_HORIZONTAL_SPACING;
			assigneePanel.setLayout(gridLayout);

			createAssignedToField();
			createDueDateField();

			addClickListener(assigneePanel);

			updateActionItemUi();
		}
		if (topSeparator != null && !topSeparator.isDisposed()) {
			topSeparator.moveBelow(assigneePanel);
		}
		if (bottomPanel != null && !bottomPanel.isDisposed()) {
			bottomPanel.moveBelow(topSeparator);
		}
		layout();
		// Safe to dereference here, because this method has just created assigneeField and
		// dueDateField if they were missing.
		refreshAssigneeFields();
	}

	private void refreshAssigneeFields() {
		assigneeField.updateDisplay();
		dueDateField.setDate(dataModel.getDueLocalDate());
		if (reminderField != null && !reminderField.isDisposed()) {
			reminderField.setValue(dataModel.getReminderMinutes());
		}
	}

	/**
	 * Only on-hold, cancelled and completed statuses show a line; any other letter removes it. The
	 * label is reused, and it is moved above the assignee separator once that separator exists.
	 */
	private void updateStatusLabel() {
		ActionItemStatus status = ActionItemStatus.fromLetter(dataModel.getStatus());
		boolean showLabel = (status == ActionItemStatus.ON_HOLD) || (status == ActionItemStatus.CANCELLED) || (status == ActionItemStatus.COMPLETED);
		if (showLabel) {
			if (statusLabel == null || statusLabel.isDisposed()) {
				statusLabel = new CLabel(this, SWT.NONE);
				statusLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
				statusLabel.setBackground(BG_COLOR.getColor());
				statusLabel.setFont(BODY_FONT);
				statusLabel.setMargins(MODAL_SIDE_MARGIN, STATUS_LABEL_MARGIN_HEIGHT, MODAL_SIDE_MARGIN, STATUS_LABEL_MARGIN_HEIGHT);
				addClickListener(statusLabel);
			}
			if (assigneeSeparator != null && !assigneeSeparator.isDisposed()) {
				statusLabel.moveAbove(assigneeSeparator);
			}
			setStatusText(status);
		} else {
			removeStatusLabel();
		}
	}

	private void setStatusText(ActionItemStatus status) {
		if (status == ActionItemStatus.ON_HOLD) {
			statusLabel.setText(MessageKey.ACTION_ITEM_ON_HOLD.getText());
			statusLabel.setForeground(STATUS_ON_HOLD_COLOR.getColor());
		} else if (status == ActionItemStatus.CANCELLED) {
			statusLabel.setText(MessageKey.ACTION_ITEM_CANCELLED.getText());
			statusLabel.setForeground(STATUS_CANCELLED_COLOR.getColor());
		} else if (status == ActionItemStatus.COMPLETED) {
			// Completed items show a no-date text when there is no timestamp, a "today" text when
			// the timestamp is today, and otherwise the formatted date.
			LocalDateTime completedTime = dataModel.getRawDateTime();
			if (completedTime == null) {
				statusLabel.setText(MessageKey.ACTION_ITEM_COMPLETED_NO_DATE.getText());
			} else if (DateTimeUtil.isToday((Temporal) completedTime)) {
				statusLabel.setText(MessageKey.ACTION_ITEM_COMPLETED_TODAY.getText());
			} else {
				statusLabel.setText(MessageKey.ACTION_ITEM_COMPLETED.format(dataModel.getFormattedDate()));
			}
			statusLabel.setForeground(STATUS_COMPLETED_COLOR.getColor());
		}
	}

	private void createAssignedToField() {
		assignedToLabel = new Label(assigneePanel, SWT.NONE);
		assignedToLabel.setForeground(LABEL_COLOR.getColor());
		assignedToLabel.setText(UiText.ACTION_ITEM_ASSIGNED_TO.getText());
		assignedToLabel.setFont(LABEL_FONT);
		GridData assignedToLabelLayout = SwtUiUtils.createGridData(0, 0, false, false);
		assignedToLabelLayout.verticalAlignment = SWT.CENTER;
		assignedToLabel.setLayoutData(assignedToLabelLayout);

		assigneeField = new PostItListComposite(assigneePanel, this, LINE_COLOR, BG_COLOR.getColor(), 1);
		GridData assigneeFieldLayout = SwtUiUtils.createGridData(0, 0, true, true);
		assigneeFieldLayout.verticalAlignment = SWT.CENTER;
		assigneeField.setLayoutData(assigneeFieldLayout);
	}

	private void createDueDateField() {
		dueDateLabel = new Label(assigneePanel, SWT.NONE);
		dueDateLabel.setForeground(LABEL_COLOR.getColor());
		dueDateLabel.setText(UiText.ACTION_ITEM_DUE_DATE.getText());
		dueDateLabel.setFont(LABEL_FONT);
		GridData labelLayout = SwtUiUtils.createGridData(0, 0, false, false);
		labelLayout.verticalAlignment = SWT.CENTER;
		dueDateLabel.setLayoutData(labelLayout);

		dueDateField = new DueDatePicker(assigneePanel, this);
		GridData fieldLayout = SwtUiUtils.createGridData(0, 0, false, true);
		fieldLayout.verticalAlignment = SWT.CENTER;
		dueDateField.setLayoutData(fieldLayout);
	}

	/**
	 * Runs only when the feature flag is on and no live reminder field exists. Adding to the
	 * two-column assigneePanel places the reminder row after the assigned-to and due-date rows.
	 */
	private void createReminderField() {
		if (FeatureFlag.ACTION_ITEM_REMINDER_DAYS.isAvailable() && (reminderField == null || reminderField.isDisposed())) {
			reminderLabel = new Label(assigneePanel, SWT.NONE);
			reminderLabel.setForeground(LABEL_COLOR.getColor());
			reminderLabel.setText(UiText.ACTION_ITEM_MODAL_REMINDER.getText());
			reminderLabel.setFont(LABEL_FONT);
			GridData labelLayout = SwtUiUtils.createGridData(0, 0, false, false);
			labelLayout.verticalAlignment = SWT.CENTER;
			reminderLabel.setLayoutData(labelLayout);
			addClickListener(reminderLabel);

			reminderField = new PostItBarComposite(assigneePanel);
			reminderField.setFont(LABEL_FONT);
			GridData fieldLayout = SwtUiUtils.createGridData(0, 0, true, false);
			fieldLayout.verticalAlignment = SWT.CENTER;
			reminderField.setLayoutData(fieldLayout);
			reminderField.addValueListener((ValueChangeListener<Integer>) (oldValue, newValue) -> {
				dataModel.setReminderMinutes(newValue);
				if (oldValue != newValue) {
					refreshAfterChange();
				}
			});
			reminderField.updateValue(dataModel.getReminderMinutes());
			// Uses the same enablement rule as setEditMode: enabled unless the note is active and
			// not owner-visible.
			reminderField.setEnabled(!dataModel.isActive() || isEditable(true));
			addClickListener(reminderField);
		}
	}

	/**
	 * Does nothing for plain notes. For action items, the reminder row exists only while a due
	 * date is set and at least one assignee has an email address.
	 */
	protected void updateActionItemUi() {
		if (dataModel.isHidden()) {
			if (hasAssigneeWithEmail()) {
				createReminderField();
			} else {
				removeReminderField();
			}
			layout();
		}
	}

	/**
	 * Example: a due date with one assignee whose email is empty returns false, so
	 * updateActionItemUi removes the reminder row.
	 */
	protected boolean hasAssigneeWithEmail() {
		boolean hasEmail = false;

		if (assignees != null && !assignees.isEmpty()) {
			for (Attendee assignee : assignees) {
				if (!StringUtils.isEmpty(assignee.getEmail())) {
					hasEmail = true;
					break;
				}
			}
		}
		return !StringUtils.isEmpty(dataModel.getDueDateText()) && hasEmail;
	}

	/**
	 * Disposing assigneePanel also disposes its child fields, which is why those fields are
	 * checked with isDisposed elsewhere. topSeparator and bottomPanel keep their moved positions.
	 */
	private void hideAssigneeSection() {
		removeStatusLabel();
		if (assigneeField != null) {
			assigneeField.clear();
		}
		if (assigneeSeparator != null && !assigneeSeparator.isDisposed()) {
			assigneeSeparator.dispose();
		}
		if (assigneePanel != null && !assigneePanel.isDisposed()) {
			assigneePanel.dispose();
		}
		layout();
	}

	private void removeStatusLabel() {
		if (statusLabel != null && !statusLabel.isDisposed()) {
			statusLabel.dispose();
		}
	}

	private void removeReminderField() {
		if (reminderLabel != null && !reminderLabel.isDisposed()) {
			reminderLabel.dispose();
		}
		if (reminderField != null && !reminderField.isDisposed()) {
			reminderField.dispose();
		}
	}

	/**
	 * Returns the live list, not a copy. It may be null before the first refresh.
	 */
	@Override
	public List<Attendee> getAssignees() {
		return assignees;
	}

	@Override
	public void addAssignee(Attendee assignee) {
		// When multiple assignees are not allowed, every add starts a fresh list, so the list
		// holds at most one entry.
		if (assignees == null || !AppContext.isMultipleAssignee()) {
			assignees = new ArrayList<Attendee>();
		}
		if (!containsAssignee(assignee)) {
			assignees.add(assignee);
		}
		// Runs even when the assignee was a duplicate by name and was not added.
		refreshAfterChange();
	}

	/**
	 * Only the first entry matching by name is changed, in place. Its name and email are taken
	 * from newAssignee, and its prompt and notification fields are reset to "N", "" and false.
	 */
	@Override
	public void replaceAssignee(Attendee currAssignee, Attendee newAssignee) {
		boolean found = false;

		if (assignees != null) {
			for (Attendee assignee : assignees) {
				if (AssigneeService.isSameAssigneeByName(assignee, currAssignee)) {
					assignee.setName(newAssignee.getName());
					assignee.setEmail(newAssignee.getEmail());
					assignee.setPrompted("N");
					assignee.setNotifDt("");
					assignee.setNotifyTriggered(false);
					found = true;
					break;
				}
			}
		}

		if (found) {
			refreshAfterChange();
		} else {
			LOGGER.error("Attempted to update assignee, but assignee does not exist on the list.");
		}
	}

	@Override
	public void removeAssignee(Attendee assignee) {
		if (assignees != null) {
			for (Attendee existing : assignees) {
				if (AssigneeService.isSameAssigneeByName(existing, assignee)) {
					assignees.remove(existing);
					break;
				}
			}
		}
		// Runs even when nothing matched.
		refreshAfterChange();
	}

	private boolean containsAssignee(Attendee curAssignee) {
		if (assignees != null) {
			for (Attendee assignee : assignees) {
				if (AssigneeService.isSameAssigneeByName(assignee, curAssignee)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void clearAssignees() {
		assignees = new ArrayList<Attendee>();
		refreshAfterChange();
	}

	private void saveAssignees() {
		// Hands the current list reference to the model, so a null list is passed through as null.
		dataModel.setAttachments(assignees);
	}

	/**
	 * The order matters: the model is saved first, then the reminder row is updated, then the
	 * handler learns the current action-item flag.
	 */
	public void refreshAfterChange() {
		saveAssignees();
		updateActionItemUi();
		context.getPostItHandler().setActionItem(dataModel.isHidden());
	}

	/**
	 * Clears the agenda-open flag, but only when it is set.
	 */
	public void clearShareFlag() {
		if (getModel().isAgendaOpen()) {
			getModel().setAgendaOpen(false);
		}
	}

	/**
	 * Composites go through the MouseListeners helper, while other controls get the listener
	 * directly. The instance is created on first use.
	 */
	private void addClickListener(Control control) {
		if (clickListener == null) {
			clickListener = new RefreshMouseUpListener(this);
		}
		if (control instanceof Composite) {
			MouseListeners.addMouseListener((Composite) control, clickListener);
		} else {
			control.addMouseListener(clickListener);
		}
	}

	/**
	 * Removes the listener only from the given controls themselves.
	 */
	private void removeClickListeners(Control... controls) {
		if (clickListener != null) {
			for (Control control : controls) {
				control.removeMouseListener(clickListener);
			}
		}
	}

	/**
	 * Example: with 3 columns, excluding conversation drops the count to 2, and excluding it again
	 * leaves 2 because wasExcluded already matches; showing it restores 3.
	 */
	private void setControlExcluded(Control control, boolean excluded) {
		control.setVisible(!excluded);
		// Adjust number of columns to maintain padding between the buttons
		GridData gridData = (GridData) control.getLayoutData();
		boolean wasExcluded = gridData.exclude;
		gridData.exclude = excluded;
		if (wasExcluded != excluded) {
			((GridLayout) actionButtonsPanel.getLayout()).numColumns += (excluded ? -1 : +1);
		}
		actionButtonsPanel.layout();
		bottomPanel.layout();
	}

	/**
	 * The menu is re-filled on every open. It is placed so its right edge lines up with the share
	 * button's right edge and its bottom sits on the button's top. A disposed share button leaves
	 * the menu filled but not shown.
	 */
	final void toggleShareMenu() {
		ensureShareMenu();
		if (shareMenu.isVisible()) {
			shareMenu.hide();
		} else {
			populateShareMenu();
			if (shareButton != null && !shareButton.isDisposed()) {
				Point menuSize = shareMenu.getSize();
				Rectangle clickedControlBounds = shareButton.getBounds();
				Point menuLocation = getDisplay().map(
						shareButton.getParent(),
						getShell(),
						clickedControlBounds.x,
						clickedControlBounds.y);
				// Example: a button at shell (100, 200) with width 24 and a 120×60 menu gives x =
				// 100 + 24 − 120 = 4 and y = 200 − 60 = 140.
				menuLocation.x += (clickedControlBounds.width - menuSize.x);
				menuLocation.y -= menuSize.y;
				shareMenu.setLocation(menuLocation.x, menuLocation.y);
				shareMenu.show();
			}
		}
	}

	/**
	 * Recreates the notifier if it was disposed, then shows it; it closes by itself afterward.
	 */
	private void showCopiedNotice() {
		if (copiedNotifier == null || copiedNotifier.isDisposed()) {
			createCopiedNotifier();
		}

		if (copiedNotifier != null && !copiedNotifier.isDisposed()) {
			copiedNotifier.show();
		}
	}
}
