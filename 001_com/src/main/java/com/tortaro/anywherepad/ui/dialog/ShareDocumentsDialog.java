/*
 * Builds a modal dialog that makes a review room from the meeting's resources: a title, recipients
 * kept by the overridden assignee methods, notes, a document check list and two annotation
 * options. Widget listeners keep the shared state current: allDocumentIds, selectedDocumentIds
 * (ids whose box is cleared), includeAnnotations and recipients. On Done, the id list is pruned
 * and validateInput runs, then uploadReviewRoom submits a SaveDocumentsTask given this dialog.
 * Results come back through onUploaded on the UI thread. A snapshot taken on open lets cancel and
 * window close ask before discarding edits, and handle rebuilds the list from new meeting data,
 * keeping checked boxes.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.minutes.ReviewRoomResult;
import com.tortaro.anywherepad.ui.agenda.AgendaItem;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;
import com.tortaro.anywherepad.ui.postit2.PostItHost;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.convene.minutes.ReviewRoomListener;
import com.tortaro.convene.minutes.ReviewRoomUploader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.richtext.BareText;
import com.tortaro.upload.sync.AnnotationUploader;
import com.tortaro.widgets.HintTextEditor;
import com.tortaro.DragScroller;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.MeetingMinutesManager;
import com.tortaro.anywherepad.utils.meeting.ReviewRoomOpener;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.ui.theme.CursorFactory;

public class ShareDocumentsDialog extends BaseDialogWrapper implements ReviewRoomListener, PostItHost {

  private static final Logger LOG = LoggerFactory.getLogger(ShareDocumentsDialog.class);

  private static final LayoutDimension documentsWidthSetting = LayoutDimension.SHARE_DOCUMENTS_WIDTH;

  /**
   * Layout sizes are read once at class load through Messages.getIntValue, each by its own key.
   */
  private final static int MARGIN_WIDTH =
      Messages.getIntValue("share_documents.shell_content.margin_width");
  private final static int MARGIN_HEIGHT =
      Messages.getIntValue("share_documents.shell_content.margin_height");

  private static final int REVIEW_ROOM_VERTICAL_SPACING = Messages
      .getIntValue("share_documents.review_room_info.vertical_spacing");
  private static final int FIELDS_HORIZONTAL_SPACING =
      Messages.getIntValue("share_documents.review_room_info.fields.horizontal_spacing");
  private static final int FIELDS_VERTICAL_SPACING =
      Messages.getIntValue("share_documents.review_room_info.fields.vertical_spacing");

  private final static int SHARE_DOCS_VERTICAL_SPACING =
      Messages.getIntValue("share_documents.share_docs.vertical_spacing");
  private final static int SHARE_DOCS_SCROLL_HEIGHT =
      Messages.getIntValue("share_documents.share_docs.sc.height");
  /**
   * The inner content width is recomputed on every get rather than fixed at class load. For
   * example, a configured width of 600 with MARGIN_WIDTH 20 gives 560.
   */
  private static final IntegerSupplier contentWidth =
      () -> documentsWidthSetting.getDimension() - MARGIN_WIDTH * 2;
  private final static int ROW_HORIZONTAL_SPACING =
      Messages.getIntValue("share_documents.share_docs.sc.row.horizontal_spacing");
  private static final int SHARE_DOCS_MARGIN_WIDTH =
      Messages.getIntValue("share_documents.share_docs.sc.margin_width");
  private final static int ROW_HEIGHT =
      Messages.getIntValue("share_documents.share_docs.sc.row.height");

  private final static int ANNOTS_ROW_HORIZONTAL_SPACING =
      Messages.getIntValue("share_documents.include_annots.row.horizontal_spacing");
  private final static int ANNOTS_HORIZONTAL_INDENT =
      Messages.getIntValue("share_documents.include_annots.horizontal_indent");
  private final static int ANNOTS_VERTICAL_SPACING =
      Messages.getIntValue("share_documents.include_annots.vertical_spacing");

  /**
   * Widget data key under which saveInitialState stores each text field's opening text, for
   * hasChanges to compare against later.
   */
  private final String INITIAL_VALUE_KEY = "initialValue";

  private DocumentViewerData meeting;

  private ScrolledComposite scroller;
  private DragScroller scrollHelper;
  private Composite contentComposite;

  private ReviewRoomInfoPanel shareToField;

  /**
   * Holds the id (resource kind) of every listed document. DoneButtonListener removes the cleared
   * ones before validating, so validateInput sees only checked ids, and restores them if
   * validation fails.
   */
  List<String> allDocumentIds = new ArrayList<>();
  /**
   * Ids whose check box is currently cleared. A box's listener adds its id when the box is
   * unchecked and removes it when the box is checked.
   */
  final List<String> selectedDocumentIds = new ArrayList<>();
  /**
   * Ids that were checked before the last rebuild, as captured by handle. When this list is empty,
   * populateDocuments checks only the document of the current page.
   */
  private List<String> previouslyUnselectedIds = new ArrayList<>();

  /**
   * Records whether each annotation visibility is included. Both start true and then follow their
   * check boxes.
   */
  final Map<AnnotationVisibility, Boolean> includeAnnotations = new HashMap<>();

  /**
   * Recipients are edited only through the assignee methods below; validateInput requires at least
   * one.
   */
  final List<Attendee> recipients = new ArrayList<>();

  AnnotationUploader dialogHelper = new AnnotationUploader();
  /**
   * The uploader is given this dialog, which implements ReviewRoomListener.
   */
  ReviewRoomUploader presenter = new ReviewRoomUploader(this);

  private HintTextEditor reviewRoomTitleField;
  private HintTextEditor notesField;

  /**
   * Filled once in the constructor from the attendee lookup for the meeting id, and exposed
   * through getDocuments.
   */
  private List<Participant> documents = new ArrayList<>();

  /**
   * Snapshot taken by saveInitialState when the dialog opens; hasChanges compares the live state
   * against these copies.
   */
  private final List<Attendee> savedRecipients = new ArrayList<>();
  private final List<String> savedDocumentIds = new ArrayList<>();
  private final Map<AnnotationVisibility, Boolean> savedIncludeAnnotations = new HashMap<>();

  /**
   * The dialog is parented on the main shell, and the attendee lookup runs here, before any widget
   * exists.
   */
  public ShareDocumentsDialog(DocumentViewerData data) {
    super(SwtUtils.getMainShell());
    meeting = data;
    documents = ServerDataUtils.listAttendees(data.getMeetingId());
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(UiText.SHARE_DOCUMENT_SCREEN_TITLE.getText());
  }

  /**
   * Sections are built before the button bar, so the buttons sit last in the single-column layout.
   */
  @Override
  protected void createContents(Composite mainPanel) {
    mainPanel.setLayout(SwtUiUtils.createSpacedGridLayout(1));
    mainPanel.setBackground(getShell().getBackground());
    mainPanel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

    buildSections(mainPanel);
    buildButtons(mainPanel);
  }

  /**
   * The call order fixes the top-to-bottom layout: room info, then documents, then annotations.
   */
  private void buildSections(Composite parent) {
    buildReviewRoomSection(parent);
    buildDocumentSection(parent);
    buildAnnotationsSection(parent);
  }

  private void buildReviewRoomSection(Composite parent) {
    Composite wholeSectionHolder = new Composite(parent, SWT.NONE);
    wholeSectionHolder.setBackground(parent.getBackground());
    // INHERIT_FORCE makes every child, text fields included, take the section's background.
    wholeSectionHolder.setBackgroundMode(SWT.INHERIT_FORCE);

    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
    layout.marginWidth = MARGIN_WIDTH;
    layout.marginHeight = MARGIN_HEIGHT;
    layout.verticalSpacing = REVIEW_ROOM_VERTICAL_SPACING;
    wholeSectionHolder.setLayout(layout);

    GridData data = SwtUiUtils.createGridData(0, 0, true, true);
    data.verticalAlignment = SWT.CENTER;
    wholeSectionHolder.setLayoutData(data);

    Label sectionTitle = new Label(wholeSectionHolder, SWT.NONE);
    sectionTitle.setText(UiText.SHARE_DOCUMENT_HEADER_TITLE.getText());
    sectionTitle.setFont(SwtUiUtils.getDefaultFont());

    Composite infoFields = new Composite(wholeSectionHolder, SWT.NONE);

    GridLayout subLayout = SwtUiUtils.createSpacedGridLayout(2);
    subLayout.horizontalSpacing = FIELDS_HORIZONTAL_SPACING;
    subLayout.verticalSpacing = FIELDS_VERTICAL_SPACING;
    infoFields.setLayout(subLayout);

    data = SwtUiUtils.createGridData(0, 0, true, true);
    infoFields.setLayoutData(data);

    // The width left for the fields in the second column is the inner width, less the section
    // margins again, the column gap and the widest of the three labels. For example, 560 − 40 − 10
    // − 90 leaves 420.
    int width = contentWidth.get() - MARGIN_WIDTH * 2 - FIELDS_HORIZONTAL_SPACING
        - SwtUiUtils.measureMaxTextWidth(SwtUiUtils.getDefaultFont(),
            UiText.SHARE_DOCUMENT_REVIEW_ROOM_TITLE_LABEL.getText(),
            UiText.SHARE_DOCUMENT_SHARE_TO_LABEL.getText(),
            UiText.SHARE_DOCUMENT_NOTES_LABEL.getText());
    buildReviewRoomTitle(infoFields, width);
    buildShareToSection(infoFields, width);
    buildNotesSection(infoFields, width);
  }

  private void buildReviewRoomTitle(Composite parent, int hintWidth) {
    createLabel(parent, UiText.SHARE_DOCUMENT_REVIEW_ROOM_TITLE_LABEL.getText());

    MeetingSchedule docInfo = meeting.getDocumentInfo();
    String roomTitle = docInfo.getPrimaryLanguageTitle();
    // When there is no primary-language title, the document's name is used instead. The chosen
    // string is formatted into the text handed to the title field.
    if (StringUtils.isEmpty(roomTitle)) {
      roomTitle = docInfo.getName();
    }
    String prompt = UiText.SHARE_DOCUMENT_MODAL_REVIEW_ROOM_TITLE.formatMessage(roomTitle);
    reviewRoomTitleField = createTextField(parent, prompt, SWT.BORDER);
    ((GridData) reviewRoomTitleField.getLayoutData()).widthHint = hintWidth;
  }

  private void buildShareToSection(Composite parent, int hintWidth) {
    createLabel(parent, UiText.SHARE_DOCUMENT_SHARE_TO_LABEL.getText());

    shareToField = new ReviewRoomInfoPanel(parent, this);
    GridData data = SwtUiUtils.createGridData(hintWidth, 0, true, true);
    data.verticalAlignment = SWT.CENTER;
    shareToField.setLayoutData(data);
  }

  private void buildNotesSection(Composite parent, int hintWidth) {
    // The label is top aligned and pushed down by the field padding plus the border width, so it
    // lines up with the first line inside the multi-line notes field.
    Label notesLabel = createLabel(parent, UiText.SHARE_DOCUMENT_NOTES_LABEL.getText());
    ((GridData) notesLabel.getLayoutData()).verticalAlignment = SWT.TOP;
    ((GridData) notesLabel.getLayoutData()).verticalIndent = textFieldPadding + SwtUiUtils.regBorderWidth;

    notesField = createTextField(parent, "",
        UiText.SHARE_DOCUMENT_HEADER_NOTES_FIELD.getText(), SWT.BORDER | SWT.V_SCROLL);
    // The scroll bar starts hidden and is shown by the Modify listener below only once the text
    // fills the field. The height hint reserves four times the measured text height.
    notesField.getVerticalBar().setVisible(false);
    notesField.setWordWrap(true);
    ((GridData) notesField.getLayoutData()).heightHint =
        4 * SwtUiUtils.measureTextHeight(notesField.getText(), notesField.getFont());
    ((GridData) notesField.getLayoutData()).widthHint = hintWidth;

    // On every edit, the vertical bar is shown only when the preferred text height reaches the
    // field's trimmed height. The parent is then laid out again so the bar change takes effect,
    // and the view scrolls to keep the caret visible.
    notesField.addListener(SWT.Modify, (Event event) -> {
      StyledText text = (StyledText) event.widget;
      Rectangle area = text.getClientArea();
      Rectangle trim = text.computeTrim(area.x, area.y, area.width, area.height);
      Point size = text.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
      text.getVerticalBar().setVisible(trim.height <= size.y);

      text.getParent().layout(true);
      text.showSelection();
    });
  }

  private void buildDocumentSection(Composite parent) {
    Composite wholeSectionHolder = new Composite(parent, SWT.NONE);
    wholeSectionHolder.setBackground(parent.getBackground());
    wholeSectionHolder.setBackgroundMode(SWT.INHERIT_FORCE);

    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
    layout.marginWidth = MARGIN_WIDTH;
    layout.marginHeight = MARGIN_HEIGHT;
    layout.verticalSpacing = SHARE_DOCS_VERTICAL_SPACING;
    wholeSectionHolder.setLayout(layout);

    GridData data = SwtUiUtils.createGridData(0, 0, true, true);
    data.verticalAlignment = SWT.CENTER;
    wholeSectionHolder.setLayoutData(data);

    Label sectionTitle = new Label(wholeSectionHolder, SWT.NONE);
    sectionTitle.setText(UiText.SHARE_DOCUMENT_DOC_SELECTOR.getText());
    sectionTitle.setFont(SwtUiUtils.getDefaultFont());

    // The scroller and its DragScroller must exist before populateDocuments, because linkToggle
    // attaches each row's mouse listeners through scrollHelper.
    buildScrolledDocumentList(wholeSectionHolder);
    populateDocuments();
  }

  private void buildScrolledDocumentList(Composite parent) {
    scroller = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.BORDER);
    scroller.setExpandVertical(true);
    scroller.setBackground(parent.getBackground());

    GridData data = SwtUiUtils.createGridData(contentWidth.get(), SHARE_DOCS_SCROLL_HEIGHT, true, true);
    scroller.setLayoutData(data);

    contentComposite = new Composite(scroller, SWT.NONE);
    contentComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));

    scroller.setContent(contentComposite);

    configureScrolledComposite(scroller);
    // Drag scrolling on the content. Rows and labels added later are attached to the same helper
    // through linkToggle.
    scrollHelper = new DragScroller(scroller);
    registerScrollControl((Control) contentComposite);
  }

  /**
   * Adds one row per meeting resource, recording each id and which boxes start cleared, then
   * resizes the scroll content. It expects contentComposite and both id lists to be empty, as they
   * are after construction or after clearDocumentList.
   */
  private void populateDocuments() {

    // The current page's name decides the default check when no earlier choice exists.
    int pageIndex = meeting.getResolvedPage();
    String name = meeting.getPageInfo(pageIndex).getPageName();
    int count = 0;

    for (AgendaItem resContainer : meeting.getAllResources()) {
      Composite row = new Composite(contentComposite, SWT.NONE);
      GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
      layout.horizontalSpacing = ROW_HORIZONTAL_SPACING;
      layout.marginWidth = SHARE_DOCS_MARGIN_WIDTH;
      layout.marginHeight = ROW_HEIGHT;
      row.setLayout(layout);
      row.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

      // Rows 0, 2, 4 and so on get the header background, which stripes the list.
      if (count % 2 == 0) {
        row.setBackground(Theme.modalHeaderBgColor.getColor());
      }

      String kind = resContainer.getKind();
      allDocumentIds.add(kind);

      Button checkBox = new Button(row, SWT.CHECK);
      checkBox.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));

      // Checking a box removes its id from the cleared list, and unchecking adds it back.
      // ButtonToggleMouseListener fires this same listener after flipping the box from a label
      // click.
      checkBox.addListener(SWT.Selection, (Event event) -> {
        if (checkBox.getSelection()) {
          selectedDocumentIds.remove(kind);
        } else {
          selectedDocumentIds.add(kind);
        }
      });

      // On the first build the previous list is empty, so only the resource whose kind equals the
      // current page name is checked. After a rebuild where A and C were checked, A and C stay
      // checked and a new resource B starts cleared. setSelection fires no event, so cleared ids
      // are added here directly.
      if (previouslyUnselectedIds.contains(kind) || (previouslyUnselectedIds.isEmpty() && kind.equals(name))) {
        checkBox.setSelection(true);
      } else {
        selectedDocumentIds.add(kind);
      }

      Label text = new Label(row, SWT.NONE);
      text.setFont(SwtUiUtils.getDefaultFont());

      // Label width is what remains after the check box gap and the row margins. The name is
      // truncated in the middle to fit, and ampersands are escaped afterwards so SWT shows them
      // instead of treating them as mnemonics.
      int hint = contentWidth.get() - ROW_HORIZONTAL_SPACING - SHARE_DOCS_MARGIN_WIDTH * 2;
      text.setText(SwtUiUtils.escapeAmpersand(SwtUiUtils.truncateText(resContainer.getLabel(), text.getFont(), hint, TruncationMode.TRUNCATE_MIDDLE)));
      GridData data = SwtUiUtils.createGridData(0, 0, true, true);
      data.verticalAlignment = SWT.CENTER;
      text.setLayoutData(data);

      // Clicking the row or its label also toggles the box.
      linkToggle(checkBox, row, text);
      count++;
    }

    // Once all rows exist, the scroller's minimum size is updated and the content is sized at the
    // configured dialog width, so the vertical bar covers the full list.
    new ScrollMinSizeHelper().updateMinSize(scroller, contentComposite);
    contentComposite.setSize(contentComposite.computeSize(documentsWidthSetting.getDimension(), SWT.DEFAULT));
    scroller.layout();
  }

  private void buildAnnotationsSection(Composite parent) {
    Composite wholeSectionHolder = new Composite(parent, SWT.NONE);

    GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
    layout.marginWidth = MARGIN_WIDTH;
    layout.marginHeight = MARGIN_HEIGHT;
    layout.verticalSpacing = ANNOTS_VERTICAL_SPACING;
    wholeSectionHolder.setLayout(layout);

    GridData data = SwtUiUtils.createGridData(0, 0, true, true);
    data.horizontalIndent = ANNOTS_HORIZONTAL_INDENT;
    wholeSectionHolder.setLayoutData(data);

    wholeSectionHolder.setBackground(parent.getBackground());
    wholeSectionHolder.setBackgroundMode(SWT.INHERIT_DEFAULT);

    addAnnotationOption(wholeSectionHolder, AnnotationVisibility.SHARED);
    addAnnotationOption(wholeSectionHolder, AnnotationVisibility.PRIVATE);
  }

  private void addAnnotationOption(Composite parent, AnnotationVisibility visibility) {
    Composite row = new Composite(parent, SWT.NONE);
    GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
    layout.horizontalSpacing = ANNOTS_ROW_HORIZONTAL_SPACING;
    row.setLayout(layout);
    row.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

    // Each option starts included, matching its box, which is checked just below. The snapshot
    // taken on open therefore records true for both.
    includeAnnotations.put(visibility, true);

    Button checkBox = new Button(row, SWT.CHECK);
    checkBox.setSelection(true);
    GridData data = SwtUiUtils.createGridData(0, 0, false, true);
    data.verticalAlignment = SWT.CENTER;
    checkBox.setLayoutData(data);

    // Keeps the map in step with the box, including when the box is flipped through a label click.
    checkBox.addListener(SWT.Selection, (Event event) -> includeAnnotations.put(visibility, checkBox.getSelection()));

    StringSupplier labelText = visibility.isNotPrivate() ? UiText.SHARE_DOCUMENT_INCLUDE_ANNOT_SHARED
        : UiText.SHARE_DOCUMENT_INCLUDE_ANNOT_PRIVATE;
    Label text = createLabel(row, labelText.get());
    linkToggle(checkBox, row, text);

    // The private option adds a second row. An empty placeholder fills the check box column so the
    // note sits under the label text, and both are made clickable too.
    if (visibility.isPrivate()) {
      Label placeholder = new Label(row, SWT.NONE);
      Label note = new Label(row, SWT.NONE);
      note.setText(UiText.SHARE_DOCUMENT_INCLUDE_ANNOT_PRIVATE_NOTE.getText());
      note.setFont(SwtUiUtils.getBodyFont());
      note.setForeground(Theme.sublabelColor.getColor());
      linkToggle(checkBox, placeholder, note);
    }
  }

  private void buildButtons(Composite parent) {
    SwtUiUtils.createPanel(parent);
    createButtonBar();
    ((GridData) buttonBar.getLayoutData()).verticalAlignment = SWT.CENTER;

    StyledButton doneButton = createPrimaryButton(UiText.BUTTON_DONE);
    StyledButton cancelButton = createButton(UiText.BUTTON_CANCEL);

    // Done validates and uploads; Cancel closes only after the discard is confirmed.
    doneButton.addSelectionListener(new DoneButtonListener(this));
    cancelButton.addSelectionListener(new CancelButtonListener3(this));
  }

  /**
   * Creates a vertically centred label in the default font. Callers may change its GridData
   * afterwards, as the notes label does.
   */
  private Label createLabel(Composite parent, String text) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    label.setFont(SwtUiUtils.getDefaultFont());
    GridData data = SwtUiUtils.createGridData(0, 0, false, true);
    data.verticalAlignment = SWT.CENTER;
    label.setLayoutData(data);

    return label;
  }

  /**
   * Both overloads need scrollHelper, which is set in buildScrolledDocumentList, to exist first.
   */
  protected void registerScrollControl(Control child) {
    scrollHelper.attach(child);
  }

  protected void registerScrollControl(Control child, MouseListener handler) {
    scrollHelper.attach(child, handler);
  }

  /**
   * Gives each control a hand cursor and a ButtonToggleMouseListener registered through the drag
   * scroller, so a mouse release on any of them flips the button.
   */
  private void linkToggle(Button button, Control... labels) {
    for (Control label : labels) {
      label.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
      scrollHelper.attach(label, new ButtonToggleMouseListener(this, button));
    }
  }

  @Override
  public DocumentViewerData getModel() {
    return meeting;
  }

  @Override
  public String getMeetingId() {
    return meeting.getMeetingId();
  }

  @Override
  public List<Attendee> getAssignees() {
    return recipients;
  }

  @Override
  public void addAssignee(Attendee recipient) {
    recipients.add(recipient);
  }

  /**
   * The recipient is matched by equals through indexOf and replaced at the same position. An
   * unknown recipient only logs an error and leaves the list unchanged.
   */
  @Override
  public void replaceAssignee(Attendee recipient, Attendee newRecipient) {
    int index = recipients.indexOf(recipient);

    if (index != -1) {
      recipients.set(index, newRecipient);
    } else {
      LOG.error("Attempted to update person, but person does not exist in the list.");
    }
  }

  @Override
  public void removeAssignee(Attendee recipient) {
    // List.remove drops only the first equal entry, and does nothing if there is none.
    recipients.remove(recipient);
  }

  @Override
  public void clearAssignees() {
    recipients.clear();
  }

  /** Lays the dialog out again, e.g. after the share-to field changed its height. */
  @Override
  public void refresh() {
    if (getShell() != null && !getShell().isDisposed()) {
      getShell().layout(true, true);
    }
  }

  /** The dialog has no person search field of its own (the picker, ShareSearchPersonDialog, has it). */
  @Override
  public String getSearchText() {
    return "";
  }

  /**
   * Reads the title and notes as they stand, submits a SaveDocumentsTask carrying this dialog and
   * both strings, and awaits the result through the task builder. An interrupt or an execution
   * failure is only logged; nothing is shown to the user here.
   */
  protected void uploadReviewRoom() {
    String reviewRoomTitle = reviewRoomTitleField.getText();
    String reviewRoomFinalNotes = notesField.getText();

    try {
      // the calls below may throw these without declaring them
      if (false) {
        throw (InterruptedException) null;
      }
      if (false) {
        throw (ExecutionException) null;
      }
      BuilderFactory.newTaskBuilder("")
          .awaitResult(RequestSubmitter.submit(new SaveDocumentsTask(this, reviewRoomTitle, reviewRoomFinalNotes)));
    } catch (InterruptedException | ExecutionException e) {
      LOG.error("Unable to upload review room", e);
    }
  }

  /**
   * After a room is created, offers two choices over the main shell: the first runs goToReviewRoom
   * with the new room id, and the second carries no action.
   */
  void showCreatedDialog(String roomId) {
    List<DialogButton> buttons = new ArrayList<>();
    buttons.add(new DialogButton(() -> goToReviewRoom(roomId),
        UiText.SHARE_DOCUMENT_GO_TO_REVIEW_ROOM.getText(), true, false));
    buttons.add(new DialogButton(null, UiText.SHARE_DOCUMENT_STAY_IN_MEETING.getText()));

    DialogFactory.createBuilderDefault(SwtUtils.getMainShell(), buttons,
        MessageKey.SHARED_DOCUMENT_CREATE_REVIEW_ROOM_SUCCESS, BareText.EMPTY)
        .withImage(DialogFactory.getSystemImage(SWT.ICON_INFORMATION)).show();
  }

  /**
   * Steps run in order and can stop early. When offline, an error dialog is shown. The minutes
   * window is toggled, and if it is not ready afterwards the switch is abandoned. A joined meeting
   * is marked as disconnecting before its connection is dropped. Because the opener sits in the
   * same try, an IOException from disconnect is logged and the review room is not opened.
   */
  private void goToReviewRoom(String roomId) {
    if (AppContext.isDmsOffline()) {
      DialogFactory.showErrorDialog(UiText.REVIEW_ROOM_UNABLE_TO_DOWNLOAD,
          MessageKey.NETWORK_CONNECTION_CHECK);
      return;
    }

    MeetingMinutesManager.toggleMinutesWindow();
    if (!MeetingMinutesManager.isWindowReady()) {
      LOG.info("Stopped going to review room due to minutes window not closing.");
      return;
    }

    try {
      // the calls below may throw this without declaring it
      if (false) {
        throw (IOException) null;
      }
      if (getModel().isMeetingJoined()) {
        getModel().setDisconnecting(true);
        getModel().getConnection().disconnect(false, true);
      }
      new ReviewRoomOpener(roomId, FileSource.TEMP_REVIEW_RM).execute();
    } catch (IOException e) {
      LOG.error("Error disconnecting from meeting", e);
    }
  }

  /**
   * Checks run in a fixed order and only the first failure is warned about: a blank or absent
   * title, then no recipients, then no documents. For example, with a title and recipients but
   * every box cleared, DoneButtonListener's pruning leaves allDocumentIds empty, so the
   * select-document warning shows.
   */
  protected boolean validateInput() {
    MessageKey message = null;

    if (reviewRoomTitleField == null || StringUtils.isBlank(reviewRoomTitleField.getText())) {
      message = MessageKey.SHARE_DOCUMENT_ERROR_TITLE_REQUIRED;
    } else if (recipients.isEmpty()) {
      message = MessageKey.SHARE_DOCUMENT_ERROR_SELECT_USER;
    } else if (allDocumentIds.isEmpty()) {
      message = MessageKey.SHARE_DOCUMENT_ERROR_SELECT_DOC;
    }

    if (message != null) {
      DialogFactory.showWarning(message);
      return false;
    }

    return true;
  }

  @Override
  public void onUploaded(ReviewRoomResult result) {
    UploadResultHandler handler = new UploadResultHandler(this, result);
    SwtUtils.runOnUi(handler, true);
  }

  @Override
  public void onOffline() {
    DialogFactory.showPlainDialog(MessageKey.REVIEW_ROOM_UNABLE_TO_UPLOAD_DOCUMENTS,
        MessageKey.NETWORK_CONNECTION_CHECK);
  }

  @Override
  public Rectangle getBounds() {
    return getShell().getBounds();
  }

  protected List<Participant> getDocuments() {
    return documents;
  }

  @Override
  public boolean isReady() {
    return isOpen();
  }

  /**
   * Takes new meeting data and rebuilds the document list if it is still alive. The checked ids
   * are worked out as all ids minus the cleared ones before clearDocumentList empties both lists,
   * so checked documents stay checked after the rebuild.
   */
  @Override
  public void handle(DocumentViewerData data) {
    // The model is replaced even when the list is gone, so later getModel calls see the new data.
    meeting = data;

    if (contentComposite != null && !contentComposite.isDisposed()) {
      previouslyUnselectedIds = new ArrayList<>(allDocumentIds);
      previouslyUnselectedIds.removeAll(selectedDocumentIds);
      clearDocumentList();
      populateDocuments();
    }
  }

  @Override
  public boolean canHandle(DocumentViewerData data) {
    // Accepts only sessions that report resources.
    return data.hasResources();
  }

  /**
   * Empties both id lists and disposes every row. populateDocuments must run next to refill them.
   */
  private void clearDocumentList() {
    allDocumentIds.clear();
    selectedDocumentIds.clear();

    for (Control child : contentComposite.getChildren()) {
      if (child != null && !child.isDisposed()) {
        child.dispose();
      }
    }
  }

  /**
   * The snapshot is taken after opening, so the default check and the initial field text count as
   * unchanged.
   */
  @Override
  protected void onDialogOpened() {
    super.onDialogOpened();
    getModel().onModalOpened();
    saveInitialState();
  }

  /**
   * Pairs with the onModalOpened call made in onDialogOpened.
   */
  @Override
  protected void onDialogClosing() {
    super.onDialogClosing();
    getModel().onModalClosed();
  }

  /**
   * Setting doit to false keeps the window open when the user declines to discard.
   */
  @Override
  protected void onShellClosing(ShellEvent shellEvent){
    if(confirmDiscard()) {
      super.onShellClosing(shellEvent);
    } else {
      shellEvent.doit = false;
    }
  }

  /**
   * Stores the title and notes text as widget data, and copies the recipients, cleared ids and
   * annotation flags with addAll and putAll. Later edits to the live collections therefore do not
   * change the snapshot.
   */
  private void saveInitialState() {
    if (reviewRoomTitleField != null && !reviewRoomTitleField.isDisposed()) {
      reviewRoomTitleField.setData(INITIAL_VALUE_KEY, reviewRoomTitleField.getText());
    }

    savedRecipients.addAll(recipients);

    if (notesField != null && !notesField.isDisposed()) {
      notesField.setData(INITIAL_VALUE_KEY, notesField.getText());
    }

    savedDocumentIds.addAll(selectedDocumentIds);

    savedIncludeAnnotations.putAll(includeAnnotations);
  }

  /**
   * Returns true at the first difference, checking the title text, then recipients, then notes,
   * then cleared ids, then annotation flags; null text counts as empty. Lists are compared by size
   * and containment, so order is ignored: saved [A, B] against current [B, A] counts as unchanged.
   */
  private boolean hasChanges() {
    String initialValue;

    if (reviewRoomTitleField != null && !reviewRoomTitleField.isDisposed()) {
      initialValue = StringUtils.defaultString((String) reviewRoomTitleField.getData(INITIAL_VALUE_KEY));
      String value = StringUtils.defaultString(reviewRoomTitleField.getText());

      if(!value.equals(initialValue)) {
        return true;
      }
    }

    // Recipients changed
    if (savedRecipients.size() != recipients.size() || !savedRecipients.containsAll(recipients)) {
      return true;
    }

    if (notesField != null && !notesField.isDisposed()) {
      initialValue = StringUtils.defaultString((String) notesField.getData(INITIAL_VALUE_KEY));
      String value = StringUtils.defaultString(notesField.getText());

      if(!value.equals(initialValue)) {
        return true;
      }
    }

    // Documents changed
    if (savedDocumentIds.size() != selectedDocumentIds.size() || !savedDocumentIds.containsAll(selectedDocumentIds)) {
      return true;
    }

    // Annotations changed
    return !savedIncludeAnnotations.equals(includeAnnotations);
  }

  /**
   * Returns true at once when nothing changed. Otherwise it returns true only when the discard
   * prompt returns index 0.
   */
  final boolean confirmDiscard() {
    if (hasChanges()) {
      return DialogFactory.confirmDiscard() == 0;
    }
    return true;
  }
}
