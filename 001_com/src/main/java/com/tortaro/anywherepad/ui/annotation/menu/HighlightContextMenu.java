/*
 * Popup menu for a text markup annotation in the document viewer. setHighlight picks the target,
 * show() rebuilds the items from its style, note and visibility, and onAction carries out the
 * choice through the MarkupPresenter and the document session. The note and visibility items are
 * plain items whose action is stored on the item and dispatched by MenuItemSelectionListener, so
 * their label can differ per target; the other items use the base class listener. After every
 * action the presenter reloads the current item.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStyle;
import com.tortaro.anywherepad.conversation2.ConversationFetchType;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.ui.postit.AnnotationNotifier;
import com.tortaro.anywherepad.undo.UndoManager;
import com.tortaro.anywherepad.undo.entity.TextUndoEvent;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.ToolType;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.MenuItem;

// Builds the highlight popup menu and delegates note, conversation, color and visibility actions
// to the presenter and document session.
public class HighlightContextMenu extends AnnotationMenu {
    /**
     * canChangeVisibility and canAddConversation return false when this is null.
     */
    private MarkupPresenter context;
    private HighlightAnnotation highlight;
    /**
     * Bound to the presenter's document session at construction; editNote uses it to move a note,
     * and removal passes it to the presenter.
     */
    private AnnotationNotifier noteStore;

    public HighlightContextMenu(MarkupPresenter viewer) {
        context = viewer;
        noteStore = new AnnotationNotifier(viewer.getDocumentSession());
    }

    @Override
    protected void populate() {
        // Items appear in this order: the color submenu (plain highlights only), note,
        // conversation when allowed, remove, one adjust item by style, and visibility when
        // allowed.
        if (canChangeColor()) {
            addColorMenu(createColorChanger());
        }
        addNoteItem();
        if (canAddConversation()) {
            addConversationItem();
        }
        addRemoveHighlightItem();
        // A null highlight is treated as a plain highlight, which gives Adjust highlight.
        HighlightStyle type = highlight == null ? HighlightStyle.HIGHLIGHT : highlight.getStyle();
        if (type == HighlightStyle.HIGHLIGHT) {
            addAdjustHighlightItem();
        } else if (type == HighlightStyle.STRIKETHROUGH) {
            addAdjustStrikethroughItem();
        } else if (type == HighlightStyle.UNDERLINE) {
            addAdjustUnderlineItem();
        }
        if (canChangeVisibility()) {
            addVisibilityItem();
        }
    }

    private boolean canChangeColor() {
        return highlight == null || HighlightStyle.HIGHLIGHT.equals(highlight.getStyle());
    }

    /**
     * Never while presenting. An existing highlight qualifies if the opposite of its current private
     * flag may be set. Otherwise both private and shared must be allowed.
     */
    private boolean canChangeVisibility() {
        if (context == null) {
            return false;
        }
        DocumentViewerData session = context.getDocumentSession();
        if (session.isPresenting()) {
            return false;
        }
        // A shared highlight passes true and a private one passes false; when there is no
        // highlight, both values must be allowed.
        boolean canPrivatizeExisting = highlight != null && session.canSetVisibility(!highlight.isPrivate());
        return canPrivatizeExisting
                || (session.canSetVisibility(true) && session.canSetVisibility(false));
    }

    private boolean canAddConversation() {
        // A conversation can start only from a highlight without a note, on a session that is not
        // read-only, and only when the conversation manager supports highlight fetches.
        return ConversationManager.getInstance().supportsFeature(ConversationFetchType.HIGHLIGHT) &&
                context != null && !context.getDocumentSession().isReadOnly() &&
                (highlight == null || StringUtils.isBlank(highlight.getNote()));
    }

    private ColorChangeListener createColorChanger() {
        return option -> {
            // The old color is captured first so that the TextUndoEvent pushed to the session's
            // undo manager holds the previous value; the annotation color is then updated and the
            // current item refreshed.
            ColorStyle oldColor = highlight.getColorStyle();
            highlight.setColorStyle(option);
            getAnnotationService().pushAsync(new TextUndoEvent(context.getDocumentSession(), highlight, oldColor));
            highlight.updateAnnotationColor();
            context.refreshItem(context.getCurrentIndex(), false);
        };
    }

    private void addNoteItem() {
        MenuItem item = createMenuItem();
        // A non-blank note makes the item Edit note; a null highlight or a blank note gives Add
        // note.
        if (highlight != null && !StringUtils.isBlank(highlight.getNote())) {
            bindAction(item, MenuAction.EDIT_NOTE);
        } else {
            bindAction(item, MenuAction.ADD_NOTE);
        }
    }

    private void addVisibilityItem() {
        MenuItem item = createMenuItem();
        // Offers the opposite of the current state: a shared highlight gets Privatize, while a
        // private one or none gets Share.
        if (highlight != null && !highlight.isPrivate()) {
            bindAction(item, MenuAction.PRIVATIZE_HIGHLIGHT);
        } else {
            bindAction(item, MenuAction.SHARE_HIGHLIGHT);
        }
    }

    private MenuItem createMenuItem() {
        // The null definition leaves the text empty and attaches no base listener; bindAction
        // later sets the label and the action that MenuItemSelectionListener reads back.
        MenuItem item = addItem(menu, null);
        item.addSelectionListener(new MenuItemSelectionListener(this, item));
        return item;
    }

    private void addNote() {
        context.getHighlightHandler().attachNote(highlight, false);
        context.refreshItem(context.getCurrentIndex(), !context.getDocumentSession().canOpenDocument());
    }

    private void editNote() {
        context.getHighlightHandler().openHighlightPostIt(highlight);
        // After the post-it is opened, the stored note is moved by annotation id to the
        // highlight's page.
        noteStore.moveNote(highlight.getAnnotationId(), highlight.getPageNo());
        context.refreshItem(context.getCurrentIndex(), !context.getDocumentSession().canOpenDocument());
    }

    private void addConversationItem() {
        addItem(menu, MenuAction.CONVERSATION);
    }

    private void changeVisibility(AnnotationVisibility visibility) {
        highlight.setVisibility(visibility);
        // Private highlights are reordered and shared ones published before the save with the
        // post-it and the commit of the new visibility through the presenter.
        if (visibility.isPrivate()) {
            highlight.reorderAnnotation();
        } else {
            highlight.publish();
        }
        highlight.saveWithPostIt();
        context.commitAnnotation(highlight, visibility);
    }

    public void setHighlight(HighlightAnnotation highlight) {
        this.highlight = highlight;
    }

    private void bindAction(MenuItem item, MenuAction action) {
        item.setData(ACTION_KEY, action);
        item.setText(action.getLabel());
    }

    @Override
    protected void onAction(MenuAction item) {
        switch (item) {
            case ADD_NOTE:
                addNote();
                break;
            case EDIT_NOTE:
                editNote();
                break;
            case CONVERSATION:
                // A conversation request goes out as a data-change event coded 2075 on the
                // session's event bus, carrying the highlight.
                context.getDocumentSession().getEventBus().dispatchDataChange(new CodedEvent(this, 2075, null, highlight));
                break;
            case REMOVE_HIGHLIGHT:
                context.removeAnnotation(highlight, true, noteStore);
                break;
            case ADJUST_HIGHLIGHT:
                adjustHighlight(ToolType.HIGHLIGHT);
                break;
            case ADJUST_STRIKETHROUGH:
                adjustHighlight(ToolType.STRIKETHROUGH);
                break;
            case ADJUST_UNDERLINE:
                adjustHighlight(ToolType.UNDERLINE);
                break;
            case PRIVATIZE_HIGHLIGHT:
                changeVisibility(AnnotationVisibility.PRIVATE);
                break;
            case SHARE_HIGHLIGHT:
                changeVisibility(AnnotationVisibility.SHARED);
                break;
        }
        // Runs after every branch, including actions with no case such as CHANGE_COLOR, so the
        // current item is always reloaded.
        context.reloadCurrent(false);
    }

    private void adjustHighlight(ToolType tool) {
        // Resolves the section of the session's current annotation and selects this highlight
        // before refreshing the current item.
        context.resolveSection(context.getDocumentSession().getCurrentAnnotation());
        context.setSelectedNote(highlight);
        context.refreshItem(context.getCurrentIndex(), !context.getDocumentSession().canOpenDocument());
    }

    private UndoManager getAnnotationService() {
        return context.getDocumentSession().getUndoManager();
    }
}
