/*
 * Edits one action item, held as PostItData itemUi, that sits on a document viewer, item. The
 * constructor preloads the current assignees and decides once whether the current user may edit.
 * The fields are seeded from itemUi. The save button and the menu's save action both call save(),
 * which marks the dialog saved, copies itemUi into the viewer's post-it handler and hides it. For
 * an existing item, onDialogOpened and onDialogClosing mark the viewer's modal state open and then
 * closed around the dialog's lifetime.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation2.ConversationFetchType;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.ui.postit.PostItModalHandler;
import com.tortaro.anywherepad.ui.postit2.AbstractDatePicker;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;
import com.tortaro.ui.theme.binding.StringSupplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ActionItemAssigneeDialog extends ActionItemDialog<PostItData> {

  final PostItData itemUi;
  final DocumentViewerData item;
  private final boolean editable;
  /**
   * True when the dialog is for a new item; save and onDialogClosing branch on it.
   */
  private boolean creating;
  /**
   * Set only by a successful save and reset on every open; onDialogClosing reads it to decide
   * whether to keep, hide or discard the draft.
   */
  private boolean saved;

  public ActionItemAssigneeDialog(
      boolean create, PostItData itemUi, DocumentViewerData item) {
    creating = create;
    this.itemUi = itemUi;
    this.item = item;
    // getDocumentKey reads item through getModel, so item must be assigned above this call.
    assignees.addAll(
        AssigneeService.getCurrentlyAssignedPeople(getDocumentKey(), itemUi.getOwnerName()));
    // Computed once here, so later changes to the body do not change whether the item is editable.
    editable = isCurrentUserAssigned(itemUi.getBody());
    saved = false;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setData("postItShell", true);
  }

  @Override
  public DocumentViewerData getModel() {
    return item;
  }

  public String getDocumentKey() {
    final DocumentViewerData item = getModel();
    // The meeting id is the key unless the title is overridden; in that case the document title is
    // the key.
    String key = item.getMeetingId();
    if (item.isTitleOverridden()) {
      key = item.getDocumentTitle();
    }
    return key;
  }

  @Override
  protected void addTypeFields(Composite parent) {
    // The location is fixed, so only the full title of the agenda it points to is shown, as a
    // label.
    createWrappedLabel(parent, item.getAgendaById(itemUi.getLocation().getAgendaId()).getFullDisplayTitle());
  }

  @Override
  protected Text createTextField(Composite parent, StringSupplier label, boolean hasImage) {
    return createTextField(parent, label, itemUi.getTitle(), hasImage);
  }

  @Override
  protected AbstractDatePicker createReminderDatePicker(Composite parent, boolean hasImage) {
    AbstractDatePicker picker = createDueDatePicker(parent, hasImage);
    picker.setDate(itemUi.getDueLocalDate());
    return picker;
  }

  @Override
  protected AbstractDatePicker createDateField(
      Composite parent, int minute, boolean hasImage) {
    AbstractDatePicker picker = createPlainDatePicker(parent, minute, hasImage);
    picker.setDateTime(itemUi.getRawDateTime());
    return picker;
  }

  @Override
  protected Text createProgressNotesField(Composite parent, StringSupplier label, boolean hasImage) {
    // Progress notes always start empty rather than from the item.
    return createTextField(parent, label, "", hasImage, 4);
  }

  @Override
  protected int getDefaultStatus() {
    // The item stores its status as a letter, which is converted to the status code the base
    // dialog expects.
    return ActionItemStatus.fromLetter(itemUi.getStatus()).getCode();
  }

  @Override
  protected boolean isEditable(boolean sameOwner) {
    // Inactive items are editable by anyone. An active item is editable only when sameOwner is
    // true and the user is assigned: active, sameOwner and not assigned gives false.
    return !itemUi.isActive() || (sameOwner && editable);
  }

  @Override
  protected void addExtraFields() {
    // The button bar is bound first; the menu actions come last and depend on subjectText, which
    // the base dialog has created.
    showButtonBar(true);
    bindSaveButton();
    bindCancelButton();
    addPendingActions();
  }

  private void addPendingActions() {
    // No menu actions at all for an active item, an overridden title or a blank, trimmed subject.
    if (itemUi.isActive() || item.isTitleOverridden()) {
      return;
    }
    if (StringUtils.isEmpty(StringUtils.trim(subjectText.getText()))) {
      return;
    }
    // Conversation actions need both the conversation manager's support and the system parameter.
    boolean convening =
        ConversationManager.getInstance()
                .supportsFeature(ConversationFetchType.CONVERSATION_FROM_NOTE)
            && SysPar.ENABLE_CONVERSATION.isEnabled();
    // Menu order is view (only with a reminder), start, save, then delete.
    if (convening && itemUi.hasReminder()) {
      addMenuAction(conversationViewAction());
    }
    if (convening) {
      addMenuAction(conversationStartAction());
    }
    addMenuAction(createSaveAction());
    // Delete is offered only when the item is visible for this viewer.
    if (!itemUi.isVisibleFor(item, false, false)) {
      return;
    }
    addMenuAction(deleteAction());
  }

  /** The menu's save action: saves the item as the save button does, closing on success. */
  private TitledAction createSaveAction() {
    return new TitledAction(UiText.BUTTON_SAVE) {
      @Override
      public void run() {
        if (save(itemUi)) {
          close();
        }
      }
    };
  }

  /**
   * As for an agenda action item: never while the viewer is locked, otherwise when the user may
   * edit the item as its owner.
   */
  boolean isDeletable() {
    return !item.isLocked() && isEditable(true);
  }

  /** The location is shown as a fixed label here, so the selected location is the item's own. */
  private Page getSelectedLocation() {
    return itemUi.getLocation();
  }

  private TitledAction deleteAction() {
    return new ActionItemDeleteAction(this, UiText.ACTION_ITEM_MODAL_DELETE);
  }

  private TitledAction conversationStartAction() {
    return new ConversationStartAction(this, UiText.ACTION_ITEM_MODAL_CONVERSATION_START);
  }

  private TitledAction conversationViewAction() {
    return new ConversationViewAction(this, UiText.ACTION_ITEM_MODAL_CONVERSATION_VIEW);
  }

  @Override
  protected void onDialogOpened() {
    super.onDialogOpened();
    // A new item has no viewer modal state to mark, so only an existing item is flagged open.
    if (!creating) {
      item.setModalOpen(true);
      item.afterOpen();
    }
    saved = false;
  }

  @Override
  protected SelectionAdapter createSaveListener() {
    return new ActionItemSelectListener(this);
  }

  @Override
  protected boolean save(PostItData item) {
    // A failed base save leaves saved and the handler untouched; callers close only on true, so
    // the dialog stays open.
    if (!super.save(item)) {
      return false;
    }
    // Set before hiding so that onDialogClosing treats the dialog as saved.
    saved = true;
    itemUi.setHidden(true);
    PostItModalHandler postItHandler = this.item.getPostItHandler();
    // The edited values must reach the handler's own data before it saves or hides.
    postItHandler.getPostItData().copyFrom(itemUi);
    if (creating) {
      postItHandler.saveAndHide();
    } else {
      postItHandler.setVisible(false);
    }
    return true;
  }

  @Override
  protected String getDialogTitle() {
    return UiText.ACTION_ITEM_MODAL_TITLE.getText();
  }

  @Override
  protected Integer getDefaultReminderDays() {
    return itemUi.getReminderMinutes();
  }

  @Override
  protected AnnotationVisibility getDefaultVisibility() {
    return AnnotationVisibility.fromNameOrPrivate(itemUi.getZone().getCode());
  }

  @Override
  protected boolean showsAccessSection() {
    // Only the owner sees the access section; the numeric owner id is compared as a string with
    // the session's user id.
    return StringUtils.equals(userSession.getUserId(), String.valueOf(itemUi.getOwnerId()));
  }

  @Override
  protected void onDialogClosing() {
    PostItModalHandler postItHandler = item.getPostItHandler();
    // An unsaved new item keeps the typed subject and location as a draft post-it; a saved one
    // needs nothing more.
    if (creating) {
      if (saved) {
        return;
      }
      itemUi.setTitle(subjectText.getText());
      itemUi.setLocation(getSelectedLocation());
      postItHandler.updatePostIt(itemUi);
    } else {
      // Closing an existing item without saving hides its post-it, then the viewer's modal state
      // is cleared.
      if (!saved) {
        postItHandler.setVisible(false);
      }
      item.setModalOpen(false);
      item.afterClose();
    }
  }

  @Override
  protected TimestampedNote getNote() {
    // The note is built from the item's colour and creation time.
    return new TimestampedNote(
        this, itemUi.getColour(), itemUi.getCreatedAt());
  }
}
