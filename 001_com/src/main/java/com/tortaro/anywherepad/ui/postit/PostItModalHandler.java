/*
 * Drives a document viewer's sticky-note dialog: it finds notes under a point, opens new notes,
 * existing notes and notes linked to highlights, and turns edits into database rows, undo entries
 * and view messages. The open overloads end in openAt for new notes or openStickyNoteWith for
 * existing ones. Both fill shared state (currentPostIt, highlight, currentTargetId, the stack of
 * notes at that spot, the held PostItData) before prepareOpen raises a UI open event. saveDraft
 * and deletePostIt then read that state in commitPostIt, which inserts, updates or deletes. Save,
 * delete and stack navigation therefore need an open call first.
 */
package com.tortaro.anywherepad.ui.postit;

import lombok.SneakyThrows;
import com.tortaro.actionitem.ui2.ActionItemAssigneeDialog;
import com.tortaro.anywherepad.actionitem.ActionItem;
import com.tortaro.anywherepad.actionitem.ActionItemHelper;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.b.annotation.PostItController;
import com.tortaro.anywherepad.b.annotation.PostItGeometry;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.annotation.StateImages;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.annotation.controller.ConversationRenderer;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.highlight.YellowConversationFactory;
import com.tortaro.anywherepad.ui.postit.event.data.PostItFocusData;
import com.tortaro.anywherepad.ui.postit.event.data.PostItPoofData;
import com.tortaro.anywherepad.ui.postit.event.data.PostItUpdateData;
import com.tortaro.anywherepad.ui.postit.model.PostItModel;
import com.tortaro.anywherepad.ui.postit.layout.GeometryUtils;
import com.tortaro.anywherepad.ui.postit2.PostItViewType;
import com.tortaro.anywherepad.undo.UndoManager;
import com.tortaro.anywherepad.undo.entity.RepositoryInsertUndoEvent;
import com.tortaro.anywherepad.undo.entity.SaveUndoEvent;
import com.tortaro.anywherepad.undo.entity.TransactionUndoEvent;
import com.tortaro.anywherepad.command.postit.UndoRemovePostItCommand;
import com.tortaro.anywherepad.command.postit.UpdateAnnotationCommand;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;
import com.tortaro.util.MiscUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostItModalHandler {
    /**
     * The note the window last showed, set through close and markPreviousPostIt; startRefresh
     * compares against it to decide whether a refresher is needed.
     */
    private StickyNote previousPostIt;
    private PostItTool context;
    private static final Logger logger = LoggerFactory.getLogger(PostItModalHandler.class);
    private Point anchorPoint;
    private HighlightAnnotation highlight;
    private boolean fromClick;
    /**
     * Id of the note being opened: a fresh random UUID for a new note, or the note's own id for an
     * existing one. insertAnnotation reuses it as the new row's id.
     */
    private String currentTargetId;
    private StickyNote currentPostIt;
    private LocalDateTime currentDateTime;
    /**
     * Static, so one flag is shared by every handler instance; startRefresh does nothing while it
     * is false.
     */
    private static boolean enabled;
    private AnnotationNotifier view;
    /**
     * Copy of the group of notes sharing the open note's anchor. stackIndex is the open note's
     * position in it, and -1 when there is none.
     */
    private List<StickyNote> postItStack;
    private int stackIndex;
    private String annotationId;
    private PostItData postItData;
    private String selectedKey;
    /**
     * Counts saveChanges calls made while no note or highlight is open; insertAnnotation moves it
     * into the new note's change count and resets it to 0.
     */
    private int pendingCount;
    private StateImages hitTestMode;
    /**
     * Hit-test radius; while null, findPostItAt uses the viewer zoom instead.
     */
    private Float hitRadius;
    private AnnotationController annotationHost;

    /**
     * The notifier is built on the tool's viewer data, so the tool must already hold its viewer
     * data when this handler is created.
     */
    public PostItModalHandler(PostItTool context, AnnotationController annotPostItController) {
        this(context, new AnnotationNotifier(context.getViewerData()), annotPostItController);
    }

    /**
     * Package-level entry that takes the notifier ready-made. Hit testing starts in the
     * single-note mode with no fixed radius, and the held data starts empty.
     */
    PostItModalHandler(PostItTool annotPostItContext, AnnotationNotifier view, AnnotationController annotPostItController) {
        this.pendingCount = 0;
        this.context = annotPostItContext;
        this.setPostItData(new PostItData());
        this.hitTestMode = GeometryUtils.SINGLE;
        this.view = view;
        this.annotationHost = annotPostItController;
    }

    /**
     * An existing note under the point wins. Only when none is hit does a new note open at the
     * point, owned by the current user.
     */
    public void handleClick(Point p) {
        if (!this.tryOpenPostItAt(p)) {
            logger.debug("No Post-it clicked.");
            this.openPostItAt(p);
        }
    }

    public boolean tryOpenPostItAt(Point p) {
        // The false flag takes the plain topmost note of the hit stack, whether hidden or not.
        StickyNote postItAt = this.findPostItAt(p, false);
        if (postItAt != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Clicked on Post-it " + postItAt);
            }
            // The action item is reloaded before the open, so the dialog's data already holds it.
            this.loadActionItem(postItAt);
            this.openPostIt(postItAt);
            return true;
        }
        return false;
    }

    public StickyNote findPostItAt(Point p, boolean stackOnly) {
        // The grouping is rebuilt from the current page's notes on each call, so it reflects notes
        // added or removed since the last lookup; stackOnly is passed on as the forward flag.
        return this.findPostItAt(p, this.buildGroups(), stackOnly);
    }

    private void loadActionItem(StickyNote postIt) {
        // Uses a read-only connection. The stored action item is fetched only when the note's own
        // description is empty and a row matches the note id, the server URL and the last active
        // user. Any failure is logged and the note keeps what it had.
        try (Connection conn = Database.getConnection(true)) {
            ActionItemTable search = new ActionItemTable();
            search.setValue("ACTION_ITEM_ID", postIt.getId());
            search.setValue("SERVER_ID", SessionInfo.getCurrent().getServerUrl());
            search.setValue("CREATE_BY", SessionInfo.getCurrent().getLastActive());
            if (StringUtils.isEmpty(postIt.getActionItem().getDescription()) && search.exists(conn)) {
                postIt.setActionItem(postIt.loadActionItem(conn, postIt.getId(), postIt.getReferenceId()));
            }
        } catch (Exception e) {
            logger.error("Failed to retrieve action item", e);
        }
    }

    public void refreshPostIt() {
        // Selects the open target on the tool's current page: the highlight id first, then the
        // note id, then the pending id.
        this.view.select(this.currentTargetIdValue(), this.currentPageIndex());
    }

    public void saveChanges() {
        // With neither a note nor a highlight open there is nothing to write, so the call is
        // counted in pendingCount and applied when the next note is inserted.
        if (this.currentPostIt != null || this.highlight != null) {
            // Uses a write connection. The note and the highlight are marked dirty and saved in
            // one transaction, so a failure in either rolls both back.
            try (Connection connection = Database.getConnection(false)) {
                try {
                    if (this.currentPostIt != null) {
                        this.currentPostIt.markDirty();
                        this.currentPostIt.saveDetails(connection);
                    }
                    if (this.highlight != null) {
                        this.highlight.markDirty();
                        this.highlight.saveDetails(connection);
                    }
                    connection.commit();
                } catch (SQLException e) {
                    logger.error("Failed to increment change count of annots.", e);
                    connection.rollback();
                }
            } catch (SQLException e2) {
                logger.error("Failed to rollback.", e2);
            }
        } else {
            ++this.pendingCount;
        }
    }

    public void clearView() {
        this.view.clear();
    }

    public void openPostIt(StickyNote model) {
        // Opens without waiting and with display allowed, then pushes the selection and the data
        // to the view.
        this.openPostItAndRefresh(model, false, true);
    }

    public void openPostItAndRefresh(StickyNote model, boolean wait, boolean allowOpen) {
        // fromSpeaker is false here, so prepareOpen shows the dialog on this path.
        this.openStickyNoteChecked(model, false, wait, allowOpen);
        this.refreshPostIt();
        this.refreshViewOnUi();
    }

    private StickyNote findPostItAt(Point pointAt, PostItController groups, boolean isForward) {
        Map<Point, List<StickyNote>> mapModels = groups.getGroups();
        // The first stack whose anchor is hit returns, so when anchors overlap, the map's
        // iteration order decides which stack wins.
        for (Point key : mapModels.keySet()) {
            // Each key is an anchor point and its list holds the notes stacked there. Only notes
            // the viewer data lets this user access are considered.
            List<StickyNote> accessible = AnnotationMapper.filterByAccess(mapModels.get(key), this.viewerData());
            if (!accessible.isEmpty()) {
                StickyNote singleManager = accessible.get(0);
                Point managerPoint = singleManager.getLocation();
                // Only the first accessible note's location is hit-tested, for the whole stack.
                // The radius is hitRadius when set, and the zoom otherwise.
                if (managerPoint != null && PostItGeometry.isWithin(managerPoint, pointAt, this.hitTestMode, (this.hitRadius == null) ? this.viewerData().getZoom() : this.hitRadius)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(String.format("Post-it %s found at %s in %s.", singleManager, pointAt, mapModels));
                    }
                    if (isForward) {
                        // Topmost post-it of the stack that is not hidden and visible to the user
                        for (int i = accessible.size() - 1; i >= 0; --i) {
                            StickyNote postIt = accessible.get(i);
                            if (!postIt.isHidden() && this.viewerData().canView(postIt)) {
                                return postIt;
                            }
                        }
                    }
                    // The default pick is the last accessible note, the topmost one; in forward
                    // mode it is also the fallback when every note is hidden or not viewable.
                    // Example: accessible [A, B, C] with C hidden gives B in forward mode and C
                    // otherwise.
                    return accessible.get(accessible.size() - 1);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("No Post-it found at %s in %s.", pointAt, mapModels));
        }
        return null;
    }

    public boolean hasPostItAt(Point p1) {
        // Non-forward lookup: true when any accessible stack's anchor is hit at the point.
        return this.findPostItAt(p1, this.buildGroups(), false) != null;
    }

    public boolean isSamePostItAt(Point p1, Point p2) {
        // One grouping serves both lookups, so the two results can be compared by identity; two
        // misses give false.
        PostItController managers = this.buildGroups();
        StickyNote sticky1 = this.findPostItAt(p1, managers, false);
        StickyNote sticky2 = this.findPostItAt(p2, managers, false);
        return sticky1 != null && sticky1 == sticky2;
    }

    public void openPostItAt(Point p) {
        this.openNewPostItAt(p, false);
    }

    public void openNewPostItAt(Point p, boolean isSpeakerMode) {
        // Marks the open as click-driven. commitPostIt uses this to pick SaveUndoEvent over
        // TransactionUndoEvent and to drop an undo entry when a highlight note is emptied.
        this.fromClick = true;
        // Opens with no highlight, the created state set and the current user as owner.
        this.openAt(p, null, true, SessionInfo.getCurrent().getLastActive(), isSpeakerMode);
    }

    public void openHighlight(HighlightAnnotation model, boolean isSpeakerMode) {
        this.openHighlightNoToggle(false, model, isSpeakerMode);
    }

    /** Attaches a note to the highlight: the highlight's post-it opens, as openHighlight. */
    public void attachNote(HighlightAnnotation model, boolean isSpeakerMode) {
        this.openHighlight(model, isSpeakerMode);
    }

    public void openHighlightWithToggle(boolean toggle, HighlightAnnotation model, boolean isSpeakerMode) {
        // Compares the creator id with the last active user id and passes the result on as the
        // created state; a null model gives false.
        boolean currentUser = model != null && model.getCreatorId() == SessionInfo.getCurrent().getLastActive();
        this.openHighlightFlagged(toggle, model, isSpeakerMode, currentUser, true);
    }

    public void openHighlightNoToggle(boolean toggle, HighlightAnnotation model, boolean isSpeakerMode) {
        boolean currentUser = model != null && model.getCreatorId() == SessionInfo.getCurrent().getLastActive();
        this.openHighlightFlagged(toggle, model, isSpeakerMode, currentUser, false);
    }

    public void openHighlightEntry(HighlightAnnotation model, boolean isSpeakerMode, boolean createState, boolean useBackground) {
        // Toggle and forceOpen are both off, and useBackground reaches openAt unchanged.
        this.openHighlightChecked(false, model, isSpeakerMode, createState, useBackground, false);
    }

    public void openHighlightFlagged(boolean toggle, HighlightAnnotation model, boolean isSpeakerMode, boolean createState, boolean forceOpen) {
        // Same as openHighlightEntry, but with useBackground off and forceOpen passed on.
        this.openHighlightChecked(toggle, model, isSpeakerMode, createState, false, forceOpen);
    }

    public void openHighlightChecked(boolean toggle, HighlightAnnotation model, boolean fromClick, boolean createState, boolean useBackground, boolean forceOpen) {
        // Overwrites the click flag with the caller's speaker-mode value.
        this.fromClick = fromClick;
        // The note is placed at the right edge of the current page, level with the highlight's
        // top: x is the page width minus the width of a single note. Example: a page width of 800
        // and a note width of 200 give x = 600.
        int left = this.viewerData().getPageInfo(this.currentPageIndex()).getWidth() - GeometryUtils.SINGLE.getWidth();
        int top = model.getTop();
        // A fresh random UUID becomes the target id, and the highlight's creator becomes the
        // owner.
        this.openAt(new Point(left, top), model, MiscUtils.randomUuid(), createState, model.getCreatorId(), toggle, useBackground, forceOpen);
    }

    private void openAt(Point pos, HighlightAnnotation sticky, boolean createState, long ownerId, boolean isSpeakerMode) {
        // Forwards with a new random UUID as the target id. By position, this method's createState
        // becomes the target's toggle, false becomes its createState, and isSpeakerMode becomes
        // its useBackground.
        this.openAt(pos, sticky, MiscUtils.randomUuid(), createState, ownerId, false, isSpeakerMode);
    }

    private void openAt(Point pos, HighlightAnnotation sticky, String idSuffix, long ownerId, boolean isSpeakerMode) {
        // Toggle and useBackground are off, and isSpeakerMode fills the createState position.
        this.openAt(pos, sticky, idSuffix, false, ownerId, isSpeakerMode, false);
    }

    private void openAt(Point pos, HighlightAnnotation annotationSticky, String idSuffix, boolean toggle, long ownerId, boolean createState, boolean useBackground) {
        // forceOpen defaults to false.
        this.openAt(pos, annotationSticky, idSuffix, toggle, ownerId, createState, useBackground, false);
    }

    private void openAt(Point pos, HighlightAnnotation annotationSticky, String idSuffix, boolean toggle, long ownerId, boolean createState, boolean useBackground, boolean forceOpen) {
        // Clears any previous note and stack so the target counts as new. loadPostItData then
        // reads empty text, no action item and stacked=false, and commitPostIt later takes its
        // insert path.
        this.currentPostIt = null;
        this.postItStack = null;
        this.stackIndex = -1;
        this.anchorPoint = pos;
        // Timestamp of the open; it serves as the note's created time until a note row exists.
        this.currentDateTime = LocalDateTime.now();
        this.highlight = annotationSticky;
        this.currentTargetId = idSuffix;
        this.loadPostItData(ownerId);
        // The note is read-only unless the current user is the owner, and also when the shared
        // annotation is being opened from the speaker.
        boolean readOnly = this.isReadOnly(createState, ownerId);
        String userName = this.resolveAuthor(ownerId);
        // A toggle open edits as the current user, whoever the owner is.
        if (toggle) {
            userName = SessionInfo.getCurrent().getUserName();
            readOnly = false;
        }
        // The visibility is the highlight's own when there is one; otherwise it is SHARED for a
        // created state and the viewer's default in every other case.
        final AnnotationVisibility visibility = (annotationSticky != null) ? annotationSticky.getVisibility() : (createState ? AnnotationVisibility.SHARED : this.viewerData().getDefaultVisibility());
        // A blank action item stamped with the current epoch milliseconds. It carries the default
        // reminder days only when that system parameter has a value.
        final ActionItem reminder = new ActionItem();
        reminder.setCreatedTime(String.valueOf(new Date().getTime()));
        if (SysPar.DEFAULT_ACTION_REMINDER.hasValue()) {
            reminder.setReminderDays(SysPar.DEFAULT_ACTION_REMINDER.getValue());
        }
        // By position, useBackground becomes the data's action-item flag and forceOpen decides
        // whether the open blocks until the dialog releases it.
        this.prepareOpen(createState, readOnly, visibility, reminder, useBackground, forceOpen);
        // A plain new note is announced to the view only when it is editable; a highlight note is
        // not announced here.
        if (this.highlight == null) {
            Page page = this.viewerData().getPageInfo(this.currentPageIndex());
            String documentId = page.getDocumentId();
            int pageNumber = page.getPageNumber();
            if (!readOnly) {
                this.view.showNew(this.currentTargetId, this.anchorPoint, SessionInfo.getCurrent().getLastActive(), userName, pageNumber, documentId);
            }
        }
        // In live sync the selection is pushed. With useBackground or non-blank text, an update
        // carrying empty text and the held action-item flag is also sent.
        if (this.viewerData().isLiveSync()) {
            this.refreshPostIt();
            if (StringUtils.isNotBlank(this.getPostItData().getText()) || useBackground) {
                PostItData sentData = new PostItData("", this.currentDateTimeValue(), this.getPostItData().isActionItem());
                this.view.update(this.currentTargetIdValue(), this.currentPageIndex(), sentData);
            }
        }
    }

    private void prepareOpen(boolean fromSpeaker, boolean readOnly, AnnotationVisibility defaultVisibility, ActionItem action, boolean isActionItem, boolean wait) {
        // Display is allowed by default.
        this.prepareOpen(fromSpeaker, readOnly, defaultVisibility, action, isActionItem, wait, true);
    }

    private void prepareOpen(boolean fromSpeaker, boolean readOnly, AnnotationVisibility defaultVisibility, ActionItem action, boolean isActionItem, boolean wait, boolean cached) {
        // Fills the held data the dialog reads before the open event is raised, so the event finds
        // it complete.
        this.postItData.setReadOnly(readOnly);
        this.postItData.setVisibility(defaultVisibility);
        this.postItData.setPage(this.currentPage());
        this.postItData.setDisplayDate(this.currentDateTimeValue());
        this.postItData.setActionItemFlag(isActionItem);
        this.postItData.setActionItem(action);
        final boolean isAnnotating = AppContext.isAnnotating();
        final boolean isFollowing = this.viewerData().isFollowing();
        final boolean isFollowingStateHeld = this.viewerData().isFollowingStateHeld();
        PostItModalHandler.logger.info("Attempting to open post it with data [fromSpeaker={}, isAnnotating={}, isFollowing={}, isFollowingStateHeld={}]", fromSpeaker, isAnnotating, isFollowing, isFollowingStateHeld);
        // Non-speaker opens always show. A speaker open shows only when the user isn't annotating
        // and is following or holds the following state. Example: speaker, not annotating and
        // following shows the note; speaker while annotating doesn't.
        if (!fromSpeaker || (!isAnnotating && (isFollowing || isFollowingStateHeld))) {
            // The cached flag is passed on as the open event's speaker-mode value.
            this.displayPostIt(wait, cached);
        }
    }

    private void openPostItEditor() {
        // Builds and opens the assignee dialog on the UI thread, using the held data and the
        // viewer data.
        SwtUtils.runOnUi(() -> {
            ActionItemAssigneeDialog actionItemEditor = new ActionItemAssigneeDialog(false, PostItModalHandler.this.postItData, PostItModalHandler.this.viewerData());
            actionItemEditor.open();
        }, true);
    }

    private void displayPostIt(boolean show, boolean isSpeakerMode) {
        // With show set, the caller blocks until the receiver of the open event releases the
        // semaphore; otherwise the event is raised with no semaphore.
        if (show) {
            this.showPostItAndWait(isSpeakerMode);
        }
        else {
            this.raiseOpenPostIt(null, isSpeakerMode);
        }
    }

    private void showPostItAndWait(boolean isSpeakerMode) {
        // The semaphore starts with zero permits, so acquire blocks until the open event's handler
        // releases one. An interrupt is logged and the method returns without that release.
        final Semaphore lock = new Semaphore(0);
        this.raiseOpenPostIt(lock, isSpeakerMode);
        try {
            logger.info("Waiting before showing post it...");
            lock.acquire();
        }
        catch (InterruptedException ie) {
            logger.error("post it show interrupted.", ie);
        }
    }

    private void raiseOpenPostIt(Semaphore lock, boolean isSpeakerMode) {
        // The view type comes from the viewer's permissions. The semaphore travels in the event
        // data so the receiver can release the waiting caller.
        Application.raiseEvent(Events.newUIEvent(PostItEvent.OPEN_POST_IT, new PostItFocusData(PostItViewType.fromSession(this.viewerData().getPermissions()), lock, isSpeakerMode), PostItModel.class).build());
    }

    public void hidePostItAndWait(boolean update) {
        // Same blocking scheme as showPostItAndWait, applied to the close event.
        final Semaphore lock = new Semaphore(0);
        this.raiseClosePostIt(update, lock);
        try {
            lock.acquire();
        }
        catch (InterruptedException ie) {
            logger.error("Post it hide interrupted.", ie);
        }
    }

    public void hidePostIt(boolean update) {
        // Raises the close event without waiting; update is passed along in the event data.
        this.raiseClosePostIt(update, null);
    }

    /** Hiding closes the post-it window without updating its note; it is shown through the open paths. */
    public void setVisible(boolean visible) {
        if (!visible) {
            hidePostIt(false);
        }
    }

    private void raiseClosePostIt(boolean update, Semaphore lock) {
        // Mirrors raiseOpenPostIt, using the close event and PostItPoofData.
        Application.raiseEvent(Events.newUIEvent(PostItEvent.CLOSE_POST_IT, new PostItPoofData(update, PostItViewType.fromSession(this.viewerData().getPermissions()), lock), PostItModel.class).build());
    }

    public void openHighlightPostIt(HighlightAnnotation model) {
        this.openPostItForHighlight(model, false, false);
    }

    public void openPostItForHighlight(HighlightAnnotation model, boolean fromSpeaker, boolean wait) {
        // Finds the linked note by the highlight's post-it id on the current page; when none
        // exists, nothing opens.
        StickyNote manager = this.managerForCurrentPage().findNoteById(model.getPostItId());
        if (manager != null) {
            this.openStickyNoteFor(manager, model, fromSpeaker, wait);
        }
    }

    public void openStickyNote(StickyNote manager) {
        this.openStickyNoteFlag(manager, false);
    }

    public void openStickyNoteFlag(StickyNote model, boolean fromSpeaker) {
        this.openStickyNoteFull(model, fromSpeaker, false);
    }

    public void openStickyNoteFull(StickyNote model, boolean fromSpeaker, boolean wait) {
        this.openStickyNoteChecked(model, fromSpeaker, wait, true);
    }

    public void openStickyNoteChecked(StickyNote model, boolean fromSpeaker, boolean wait, boolean allowOpen) {
        // A note linked to a highlight gets that highlight from the current page's store by id,
        // cast to a highlight annotation; an empty id leaves it null.
        String codeId = model.getHighlightId();
        HighlightAnnotation annotationSticky = null;
        if (StringUtils.isNotEmpty(codeId)) {
            annotationSticky = (HighlightAnnotation) this.highlightStoreForCurrentPage().findById(codeId);
        }
        this.openStickyNoteWith(model, annotationSticky, fromSpeaker, wait, allowOpen);
    }

    public void openStickyNoteFor(StickyNote model, HighlightAnnotation highlight, boolean fromSpeaker, boolean wait) {
        this.openStickyNoteWith(model, highlight, fromSpeaker, wait, true);
    }

    public void openStickyNoteWith(StickyNote model, HighlightAnnotation highlight, boolean fromSpeaker, boolean wait, boolean allowOpen) {
        // Sets the open note and highlight first, since loadPostItData and the id helpers below
        // read them.
        this.currentPostIt = model;
        this.highlight = highlight;
        // A fresh list on each open. The matching group is copied into it, so removals in
        // deletePostIt don't touch the controller's groups.
        this.postItStack = new LinkedList<>();
        PostItController groups = this.buildGroups();
        List<StickyNote> matchingManagers = null;
        for (List<StickyNote> manners : groups.getGroups().values()) {
            if (PostItModalHandler.logger.isDebugEnabled()) {
                PostItModalHandler.logger.debug(String.format("Checking if stack %s contains %s.", manners, model));
            }
            // contains uses equals, and the first group holding the note wins. If no group holds
            // it, the stack stays empty and loadPostItData sets stackIndex to -1.
            if (manners.contains(model)) {
                matchingManagers = manners;
                break;
            }
        }
        if (matchingManagers != null) {
            this.postItStack.addAll(matchingManagers);
        }
        // Loads the author, text and flags from the note and computes stackIndex with indexOf.
        // Example: opening B in stack [A, B, C] gives index 1, size 3 and stacked true.
        this.loadPostItData(model.getCreatorId());
        // annotationId is the value onContentChanged compares against.
        this.annotationId = model.getId();
        this.currentTargetId = model.getId();
        // An action-item note with no description loads the stored action item with an empty
        // reference id. Failures are logged and the open goes on.
        if (model.isActionItem() && (model.getActionItem() == null || StringUtils.isEmpty(model.getActionItem().getDescription()))) {
            try (Connection conn = Database.getConnection(true)) {
                model.setActionItem(model.loadActionItem(conn, this.currentTargetId, ""));
            } catch (Exception e) {
                logger.error("Failed to retrieve action item", e);
            }
        }
        // The note is read-only whenever restricted editing is off; otherwise isReadOnly decides.
        // allowOpen reaches displayPostIt as its second flag.
        this.prepareOpen(fromSpeaker, 
                !this.viewerData().isRestrictedEditing() || this.isReadOnly(fromSpeaker, model.getCreatorId()),
                model.getVisibility(), 
                model.getActionItem(), 
                model.isActionItem(),
                wait,
                allowOpen);
    }

    public void saveDraftDefault() {
        this.saveDraft(false);
    }

    /** Saves the note (as the default draft save) and hides it. */
    public void saveAndHide() {
        this.saveDraftDefault();
    }

    public void saveDraft(boolean updatePpt) {
        // Nothing is saved while the dialog isn't visible.
        if (!this.viewerData().isPostItVisible()) {
            PostItModalHandler.logger.info("Ignore saving since post it is not visible.");
            return;
        }
        // A missing action-item description shows a warning and returns without saving or closing.
        if (this.getPostItData().isMissingDescription()) {
            DialogFactory.showWarning(MessageKey.ACTION_ITEM_MISSING_DESCRIPTION_MESSAGE);
            return;
        }
        // A validation failure skips the commit, but the dialog still closes below.
        if (!this.getPostItData().needsValidation() || this.getPostItData().validate(this.viewerData(), true)) {
            this.commitPostIt(false);
        }
        if (updatePpt) {
            // Empty text is passed as the close update flag, and updatePpt picks the blocking
            // close.
            this.hidePostItAndWait(StringUtils.isEmpty(this.getPostItData().getText()));
        }
        else {
            this.hidePostIt(StringUtils.isEmpty(this.getPostItData().getText()));
        }
        // The view is cleared after the close event is raised.
        this.view.clear();
    }

    public void onContentChanged(String annotationId) {
        // Only a change to the open note's own id closes the dialog, and only while it is visible;
        // the update flag is set when the held text is empty.
        if (this.annotationId != null && this.annotationId.equals(annotationId) && this.viewerData().isPostItVisible()) {
            this.hidePostIt(StringUtils.isEmpty(this.postItData.getText()));
        }
    }

    @SneakyThrows
    public void linkHighlight() {
        // The source is the note dialog's visibility; the target is the highlight's stored one.
        final AnnotationVisibility source = this.getPostItData().getVisibility();
        final AnnotationVisibility target = this.highlight.getVisibility();
        this.highlight.markDirty();
        // The highlight is detached and attached again in the store of the note's page, and marked
        // dirty before each step.
        HighlightStore store = this.storeFor(this.postItPageIndex());
        store.detach(this.highlight);
        this.highlight.markDirty();
        store.attach(this.highlight);
        // When the dialog's visibility differs, it is copied to the highlight and saved through
        // Database.execute; @SneakyThrows lets that call's checked exceptions pass up undeclared.
        if (!source.equals(target)) {
            this.highlight.setVisibility(source);
            this.highlight.markDirty();
            Database.execute(this.highlight::saveDetails);
        }
        // Only a non-private highlight is published.
        if (!this.highlight.getVisibility().isPrivate()) {
            this.highlight.publish();
        }
    }

    public void commitPostIt(boolean isLocalSave) {
        // createNew stays true unless this is a local save with no note yet. In that case a note
        // is inserted first; a failed insert is logged and the branches below still run.
        boolean createNew = true;
        if (this.currentPostIt == null && isLocalSave) {
            createNew = false;
            try {
                this.insertAnnotation();
            }
            catch (SQLException e) {
                PostItModalHandler.logger.error(e.getMessage(), e);
            }
        }
        try {
            // Empty text means delete the note, or discard one that was never saved; non-empty
            // text means insert or update.
            if (this.getPostItData().getText().isEmpty()) {
                if (this.currentPostIt == null) {
                    // Discarding an unsaved note: a click-opened highlight note drops the last
                    // undo entry, and the view drops the note. A highlight opened by any other
                    // path is re-linked with the dialog's visibility.
                    if (this.fromClick && this.highlight != null) {
                        this.undoManager().removeLast();
                    }
                    this.updateAnnotationState();
                    if (!this.fromClick && this.highlight != null) {
                        this.linkHighlight();
                    }
                }
                else {
                    // Deleting a saved note. A highlight note removes the highlight from its page
                    // store, and when the note was inserted earlier in this same call (createNew
                    // false), the last undo entry is removed.
                    long ownerId = -1L;
                    if (this.highlight != null) {
                        ownerId = this.highlight.getCreatorId();
                        AnnotationVisibility visibilityModel = this.highlight.getVisibility();
                        HighlightStore store = this.storeFor(this.postItPageIndex());
                        store.removeHighlight(this.highlight);
                        if (!createNew) {
                            this.undoManager().removeLast();
                        }
                    }
                    else {
                        // A plain note is saved and then deleted through the page manager, both
                        // inside one Database.execute call.
                        this.currentPostIt.markDirty();
                        long managerId = this.currentPostIt.getCreatorId();
                        AnnotationVisibility visibilityModel = this.currentPostIt.getVisibility();
                        final PostItManager manager = this.annotationsAt(this.postItPageIndex());
                        Database.execute(conn -> {
                            PostItModalHandler.this.currentPostIt.saveDetails(conn);
                            manager.deleteItemWith(conn, PostItModalHandler.this.currentPostIt);
                        });
                    }
                    this.updateAnnotationState();
                    // Only a note that existed before this call gets a removal undo entry.
                    // deletePostIt on a never-saved note inserts the note and then removes it
                    // without an entry.
                    if (createNew) {
                        this.undoManager().pushAsync(new UndoRemovePostItCommand(this.viewerData(), this.annotationsAt(this.postItPageIndex()), this.storeFor(this.postItPageIndex()), this.currentPostIt, this.highlight, this.postItPageIndex()));
                    }
                }
            }
            else if (this.currentPostIt == null) {
                // A new note on a highlight whose visibility differs from the dialog's re-attaches
                // the highlight inside a change group and records that step as an undo event.
                if (this.highlight != null) {
                    AnnotationVisibility highlightVisibility = this.highlight.getVisibility();
                    if (!this.getPostItData().getVisibility().equals(highlightVisibility)) {
                        this.undoManager().beginChange();
                        this.storeFor(this.postItPageIndex()).detach(this.highlight);
                        HighlightStore store = this.storeFor(this.postItPageIndex());
                        store.attach(this.highlight);
                        this.undoManager().pushAsync(new RepositoryInsertUndoEvent(this.viewerData(), store, this.highlight, this.postItPageIndex()));
                    }
                }
                // Inserts the note and then saves it to the view. The undo entry type depends on
                // whether the open came from a click.
                this.insertAnnotation();
                this.updateViewState();
                if (this.fromClick) {
                    this.undoManager().pushAsync(new SaveUndoEvent(this.viewerData(), this.annotationsAt(this.postItPageIndex()), this.storeFor(this.postItPageIndex()), this.currentPostIt, this.postItPageIndex()));
                }
                else {
                    this.undoManager().pushAsync(new TransactionUndoEvent(this.viewerData(), this.annotationsAt(this.postItPageIndex()), this.highlightStoreForCurrentPage(), this.currentPostIt, this.postItPageIndex()));
                }
                // The tool, when present, hears of the added note.
                if (this.context != null) {
                    this.context.notifyPostItAdded();
                }
            }
            else {
                // Snapshot of the stored values, kept in oldData so the undo command can restore
                // them.
                String comment = this.currentPostIt.getText();
                Boolean important = this.currentPostIt.isActionItem();
                AnnotationVisibility oldVisibility = this.currentPostIt.getVisibility();
                ActionItem action = this.currentPostIt.getActionItem();
                PostItData oldData = new PostItData();
                oldData.setText(comment);
                oldData.setActionItemFlag(important);
                oldData.setVisibility(oldVisibility);
                oldData.setPage(this.postItData.getPage());
                oldData.setActionItem(action);
                AnnotationVisibility newVisibility = this.getPostItData().getVisibility();
                ActionItem newAction = this.getPostItData().getActionItem();
                // Updates only when the text, the action-item flag or the visibility changed, or
                // when a non-null new action item differs from the old one. An unchanged dialog
                // writes nothing.
                if (!comment.equals(this.getPostItData().getText()) || important != this.getPostItData().isActionItem() || !oldVisibility.equals(newVisibility) || (newAction != null && !newAction.equals(action))) {
                    this.updateAnnotation();
                    this.updateViewState();
                    // Viewer listeners get a data-change event carrying the updated note.
                    this.viewerData().getEventBus().dispatchDataChange(new CodedEvent(this, 2000, null, this.currentPostIt));
                    // The undo entry is skipped only when action-item tracking is on and the flag
                    // went from true to false. Example: tracking on, old true and new false gives
                    // no entry; old false and new true gives one.
                    if (!this.viewerData().isActionItemTrackingEnabled() || important == this.getPostItData().isActionItem() || !important) {
                        this.undoManager().pushAsync(new UpdateAnnotationCommand(this.viewerData(), this.currentPostIt, this.highlight, oldData));
                    }
                }
            }
        }
        catch (Exception e2) {
            // Any failure in the branches above is logged and not rethrown.
            PostItModalHandler.logger.error("Error in PostItModalHandler", e2);
        }
    }

    public void updateAnnotationState() {
        // The view is told to delete the target under the page annotation id of the note's page.
        this.view.deleteNote(this.currentTargetIdValue(), this.viewerData().getPageAnnotationId(this.postItPageIndex()));
    }

    public void refreshView() {
        // The page identity comes from the tool's current page, not from the note's page.
        Page page = this.viewerData().getPageInfo(this.currentPageIndex());
        String documentId = page.getDocumentId();
        int pageNumber = page.getPageNumber();
        // A highlight note updates through the highlight. Otherwise the view shows the saved note
        // with its change count, or a new note at the anchor with the pending count.
        if (this.highlight != null) {
            this.highlight.update(this.postItData);
        }
        else if (this.currentPostIt != null) {
            this.view.show(this.currentTargetIdValue(), this.currentPostIt.getLocation(), this.currentPostIt.getCreatorId(), this.resolveAuthor(this.currentPostIt.getCreatorId()), pageNumber, documentId, this.currentPostIt.getChangeCount(), this.postItData);
        }
        else {
            this.view.show(this.currentTargetIdValue(), this.anchorPoint, SessionInfo.getCurrent().getLastActive(), this.resolveAuthor(SessionInfo.getCurrent().getLastActive()), pageNumber, documentId, this.pendingCount, this.postItData);
        }
    }

    public void deletePostIt() {
        try {
            // Emptying the text and committing as a local save takes commitPostIt's delete path; a
            // never-saved note is inserted and removed within that call.
            this.postItData.setText("");
            this.commitPostIt(true);
            // Without a stack position, the dialog simply closes.
            if (this.postItStack == null || this.stackIndex < 0) {
                this.closeAndHide();
                return;
            }
            this.postItStack.remove(this.stackIndex);
            if (PostItModalHandler.logger.isDebugEnabled()) {
                PostItModalHandler.logger.debug(String.format("Removed Post-it at %d.  %d Post-its left.", this.stackIndex, this.postItStack.size()));
            }
            if (this.postItStack.isEmpty()) {
                this.closeAndHide();
            }
            else if (this.stackIndex < this.postItStack.size()) {
                // Removing an entry shifts later notes down, so the index steps back one and
                // openNext lands on the note that followed. Example: deleting index 1 of [A, B, C]
                // leaves [A, C] and index 0, and next opens C.
                this.stackIndex--;
                if (PostItModalHandler.logger.isDebugEnabled()) {
                    PostItModalHandler.logger.debug("Opening Post-it next to " + this.stackIndex);
                }
                this.openNextPostIt();
            }
            else {
                // The last note was removed, so the previous one opens. Example: deleting index 2
                // of [A, B, C] leaves [A, B], previousIndex gives 1, and B opens.
                if (PostItModalHandler.logger.isDebugEnabled()) {
                    PostItModalHandler.logger.debug("Opening Post-it previous to " + this.stackIndex);
                }
                this.openPreviousPostIt();
            }
        }
        catch (Exception ex) {
            PostItModalHandler.logger.error("An error occured while deleting post it annotation. " + ex.getMessage(), ex);
        }
    }

    private void closeAndHide() {
        // Clears the view before raising the close event with update set.
        this.clearView();
        this.hidePostIt(true);
    }

    public void openPreviousPostIt() {
        this.openAdjacentPostIt(true);
    }

    public void openNextPostIt() {
        this.openAdjacentPostIt(false);
    }

    private void openAdjacentPostIt(boolean previous) {
        // Reads the target index from the current stackIndex; openStickyNote below rebuilds the
        // stack and the index for the chosen note.
        int i = previous ? this.previousIndex() : this.nextIndex();
        StickyNote postIt = this.postItStack.get(i);
        // The view addresses a highlight note by its highlight id and a plain note by its own id.
        String nextId = postIt.getHighlightId();
        if (StringUtils.isBlank(nextId)) {
            nextId = postIt.getId();
        }
        // A restricted note isn't shown in the view; the view is cleared instead.
        if (postIt.getVisibility().isRestricted()) {
            this.view.clear();
        }
        else {
            if (previous) {
                // The previous move uses the current note's page number; the next move uses the
                // target note's.
                this.view.showPrevious(nextId, this.currentPostIt.getPageNumber());
            }
            else {
                this.view.showNext(nextId, postIt.getPageNumber());
            }
            this.view.select(nextId, postIt.getPageNumber());
        }
        if (this.postItStack.isEmpty()) {
            this.hidePostIt(true);
            this.clearView();
        }
        else {
            this.openStickyNote(postIt);
            this.refreshViewOnUi();
        }
    }

    public int previousIndex() {
        int index;
        // Clamped at 0: index 0 stays 0, and index 2 gives 1.
        if (this.stackIndex > 0) {
            index = this.stackIndex - 1;
        }
        else {
            index = 0;
        }
        return index;
    }

    public int nextIndex() {
        int index;
        // stackIndex + 1 while stackIndex is below the last index, otherwise the last index.
        if (this.stackIndex < this.postItStack.size() - 1) {
            index = this.stackIndex + 1;
        }
        else {
            // Example: with size 3, a stackIndex of 2 stays at 2. An empty stack gives -1.
            index = this.postItStack.size() - 1;
        }
        return index;
    }

    public void loadPostItData(Long ownerId) {
        // Fills the held data from the open note, or with defaults when none is open: empty text,
        // no action item and no reminder. Author resolution may substitute filter text for another
        // user's name.
        this.postItData.setCreatedAt(this.currentDateTimeValue());
        this.postItData.setAuthorName(this.resolveAuthor(ownerId));
        this.postItData.setCreatorId(ownerId);
        this.postItData.setText(this.currentText());
        this.postItData.setActionItemFlag(this.isActionItemValue());
        this.postItData.setReminder(this.isReminderFlagged());
        if (this.postItStack != null) {
            // openAt clears the stack, so a new note takes the else branch and is marked
            // unstacked.
            this.stackIndex = this.postItStack.indexOf(this.currentPostIt);
            this.postItData.setStackIndex(this.stackIndex);
            this.postItData.setStackSize(this.postItStack.size());
            this.postItData.setStacked(this.postItStack.size() > 1);
        }
        else {
            this.postItData.setStacked(false);
        }
        // The conversation is looked up by the same target id the view uses.
        this.postItData.setConversation(ConversationManager.getInstance().findConversation(this.currentTargetIdValue()));
    }

    public void updatePostIt(PostItData postItData) {
        // The incoming data's created time becomes the open time, so a note without a row shows
        // that time.
        this.currentDateTime = postItData.getCreatedAt();
        // Copies the field values into the held object, keeping the instance the dialog reads,
        // then raises the update event.
        this.postItData.copyFrom(postItData);
        Application.raiseEvent(Events.newUIEvent(PostItEvent.UPDATE_POST_IT, new PostItUpdateData(PostItViewType.fromSession(this.viewerData().getPermissions())), PostItModel.class).build());
    }

    /** The open post-it is hidden; its draft is saved first (saveDraft), as closing it does. */
    public void hide() {
        this.saveDraftDefault();
    }

    /** The post-it popup is put away: its draft is saved and the window hidden (saveDraft). */
    public void hidePopup() {
        this.saveDraftDefault();
    }

    /** The open post-it's text changed: its view is refreshed. */
    public void notifyChanged() {
        this.refreshOpenPostIt();
    }

    /** Refreshes the open post-it's view. */
    public void refresh() {
        this.refreshOpenPostIt();
    }

    /** Shows the open note as an action item or a plain note (saveReadOnly). */
    public void setActionItem(boolean isActionItem) {
        this.saveReadOnly(isActionItem);
    }

    public void refreshOpenPostIt() {
        this.refreshViewOnUi();
    }

    /**
     * Delay before scheduleRefresh's refresh, in milliseconds; it is static, so all handlers share
     * it.
     */
    private static int refreshDelayMs = 300;

    public void scheduleRefresh() {
        // The wait runs on a new thread so the caller isn't blocked. An interrupt only cuts the
        // wait short; the refresh still runs on the UI thread.
        new Thread(() -> {
            try {
                Thread.sleep(refreshDelayMs);
            }
            catch (InterruptedException e1) {
            }
            SwtUtils.runOnUi(() -> PostItModalHandler.this.refreshViewOnUi(), true);
        }).start();
    }

    public void refreshViewOnUi() {
        // Stamps the display date, then sends the held data for the open target on the current
        // page.
        getPostItData().setDisplayDate(this.currentDateTimeValue());
        this.view.update(currentTargetIdValue(), currentPageIndex(), getPostItData());
    }

    public void saveReadOnly(boolean isActionItem) {
        // Sends a fresh copy with the given action-item flag and the held action item; the held
        // data itself is unchanged.
        final PostItData sentData = new PostItData(this.getPostItData().getText(), currentDateTimeValue(), isActionItem);
        sentData.setActionItem(this.getPostItData().getActionItem());
        this.view.update(currentTargetIdValue(), currentPageIndex(), sentData);
    }

    private void insertAnnotation() throws SQLException {
        // The note's page comes from the held data, which prepareOpen fills.
        Page page = this.getPostItData().getPage();
        final String documentId = page.getDocumentId();
        final int pageNumber = page.getPageNumber();
        final boolean useHighlight = this.highlight != null;
        final AnnotationVisibility visibility = this.getPostItData().getVisibility();
        (this.currentPostIt = new StickyNote()).setId(this.currentTargetId);
        this.currentPostIt.setMeetingId(this.viewerData().getMeetingId());
        this.currentPostIt.setDocumentId(documentId);
        this.currentPostIt.setCreatorId(SessionInfo.getCurrent().getLastActive());
        this.currentPostIt.setCreatorName(SessionInfo.getCurrent().getUserName());
        if (useHighlight) {
            this.currentPostIt.setHighlightId(this.highlight.getId());
        }
        this.currentPostIt.setPageNumber(pageNumber);
        this.currentPostIt.setLocation(this.anchorPoint);
        this.currentPostIt.setText(this.getPostItData().getText());
        this.currentPostIt.setVisibility(visibility);
        this.currentPostIt.setCreatedAt(this.currentDateTime);
        this.currentPostIt.setStyle(this.getPostItData().getStyle());
        boolean isImportant = this.getPostItData().isActionItem();
        this.currentPostIt.setActionItemFlag(isImportant);
        // The action item id is the note id for an action item and empty otherwise.
        this.getPostItData().setActionItemId(isImportant ? this.currentTargetId : "");
        this.currentPostIt.setActionItem(this.getPostItData().getActionItem());
        // Counts from saveChanges calls made before this note existed are folded in here.
        this.currentPostIt.setChangeCount(this.pendingCount);
        this.pendingCount = 0;
        this.currentPostIt.markDirty();
        // One write transaction inserts the note and, for a highlight note, links the highlight to
        // it with the note's visibility. Any failure rolls both back and is rethrown as
        // SQLException.
        try (Connection connection = Database.getConnection(false)) {
            try {
                final PostItManager manager = this.annotationsAt(this.postItPageIndex());
                manager.insertItem(connection, this.currentPostIt);
                if (useHighlight) {
                    this.highlight.setPostItId(this.currentPostIt.getId());
                    this.highlight.setVisibility(visibility);
                    this.highlight.markDirty();
                    this.highlight.saveDetails(connection);
                }
                connection.commit();
                PostItModalHandler.logger.info(String.format("Commit add post it annotation %s to db. Highlight id is %s.", this.currentPostIt.getId(), useHighlight ? this.highlight.getId() : null));
            }
            catch (Exception e) {
                connection.rollback();
                PostItModalHandler.logger.error("Failed to insert current annotation", e);
                throw new SQLException(e.getMessage(), e);
            }
        }
    }

    private void updateAnnotation() throws SQLException {
        try (Connection connection = Database.getConnection(false)) {
            try {
                final boolean useHighlight = this.highlight != null;
                // Copies the dialog's edits onto the open note before writing it.
                this.currentPostIt.setText(this.getPostItData().getText());
                boolean isImportant = this.getPostItData().isActionItem();
                this.currentPostIt.setActionItemFlag(isImportant);
                this.currentPostIt.setVisibility(this.getPostItData().getVisibility());
                this.currentPostIt.setStyle(this.getPostItData().getStyle());
                this.getPostItData().setActionItemId(isImportant ? this.currentTargetId : "");
                this.currentPostIt.setActionItem(this.getPostItData().getActionItem());
                // A highlight note also saves the highlight with the note's new visibility, in the
                // same transaction.
                if (useHighlight) {
                    this.highlight.markDirty();
                    this.highlight.setVisibility(this.currentPostIt.getVisibility());
                    this.highlight.saveDetails(connection);
                }
                else {
                    this.currentPostIt.markDirty();
                }
                this.currentPostIt.saveDetails(connection);
                connection.commit();
            }
            catch (SQLException e) {
                // As in insertAnnotation, an update failure rolls back and is rethrown to
                // commitPostIt.
                connection.rollback();
                throw e;
            }
        }
        // After the commit, the current page's manager reloads so its notes reflect the saved row.
        this.managerForCurrentPage().reload();
    }

    private void updateViewState() {
        this.getPostItData().setDisplayDate(this.currentDateTimeValue());
        // The view stores the held data under the target id on the note's page.
        this.view.save(this.currentTargetIdValue(), this.postItPageIndex(), this.getPostItData());
    }

    public HighlightAnnotation getHighlight() {
        return this.highlight;
    }

    private HighlightStore highlightStoreForCurrentPage() {
        return this.storeFor(this.currentPageIndex());
    }

    private HighlightStore storeFor(int pageIndex) {
        // A page's highlight store is its content's folder DAO; annotationsAt returns the
        // content's page DAO as the note manager.
        return this.viewerData().getPage(pageIndex).getContent().getFolderDao();
    }

    private PostItManager managerForCurrentPage() {
        return this.annotationsAt(this.currentPageIndex());
    }

    public PostItManager annotationsAt(int pageIndex) {
        return this.viewerData().getPage(pageIndex).getContent().getPageDao();
    }

    private Page currentPage() {
        return this.viewerData().getPage(this.currentPageIndex());
    }

    private int postItPageIndex() {
        // Falls back to page index 0 when the held data has no page.
        if (this.getPostItData().getPage() == null) {
            return 0;
        }
        return this.getPostItData().getPage().getIndex();
    }

    private int currentPageIndex() {
        // The current page comes from the tool, not from the viewer.
        return this.context.getPageIndex();
    }

    private String currentText() {
        if (this.currentPostIt == null) {
            return "";
        }
        return this.currentPostIt.getText();
    }

    private Boolean isActionItemValue() {
        if (this.currentPostIt == null) {
            return false;
        }
        return this.currentPostIt.isActionItem();
    }

    private String resolveAuthor(Long ownerId) {
        // The note's stored creator name wins when it is present.
        if (this.currentPostIt == null || StringUtils.isEmpty(this.currentPostIt.getCreatorName())) {
            // Other users' names are replaced by the filter text while the filter is active
            if (this.isFilterActive() && SessionInfo.getCurrent().getLastActive() != ownerId) {
                return this.getFilterText();
            }
            return SessionInfo.getCurrent().getUserName();
        }
        else {
            return this.currentPostIt.getCreatorName();
        }
    }

    // Read-only when the shared annotation is opened from the speaker, or when another user owns it
    private boolean isReadOnly(boolean fromSpeaker, long ownerId) {
        // In the speaker case, the shared annotation id is matched against either the target id or
        // the highlight id. Example: while highlight H is shared, opening H from the speaker gives
        // read-only even for its owner.
        String sharedId = this.viewerData().getSharedAnnotationId();
        if (fromSpeaker && this.viewerData().isSharingAnnotation() && (StringUtils.equals(sharedId, this.currentTargetId) || (this.highlight != null && StringUtils.equals(sharedId, this.highlight.getId())))) {
            return true;
        }
        return SessionInfo.getCurrent().getLastActive() != ownerId;
    }

    public void saveRealtime(String id, PostItData postItData, int pageIndex) {
        try {
            // The connection is opened outside try-with-resources; the finally below closes it,
            // including on the early return.
            Connection conn = Database.getConnection(false);
            try {
                String serverId = SessionInfo.getCurrent().getServerUrl();
                long userId = SessionInfo.getCurrent().getLastActive();
                String oldId = "";
                Highlight criteria = new Highlight();
                criteria.setAnnotationId(id);
                criteria.setValue("SERVER_ID", serverId);
                criteria.setValue("CREATE_BY", userId);
                // An id that names this user's highlight on this server is swapped for the post-it
                // id stored on that highlight row, and oldId keeps the highlight id for the note's
                // link.
                if (criteria.exists(conn)) {
                    criteria.load(conn);
                    oldId = id;
                    id = (String) criteria.getValue("POST_IT_ID");
                }
                PostIt data = new PostIt();
                data.setAnnotationId(id);
                data.setValue("SERVER_ID", serverId);
                data.setValue("CREATE_BY", userId);
                // A note row must exist for this user and server; otherwise nothing is written.
                if (!data.exists(conn)) {
                    logger.error("Annotation " + id + " does not exist. Nothing to update.");
                    return;
                }
                data.load(conn);
                final PostItManager manager = this.annotationsAt(pageIndex);
                StickyNote model = manager.findNoteById(id);
                // A note missing from the page's in-memory list is rebuilt from the row and added
                // before it is updated.
                if (model == null) {
                    logger.info("Post It " + id + " doesn't exist. Adding to current list...");
                    model = new StickyNote();
                    model.setMeetingId(data.getMeetingId());
                    model.setId(id);
                    model.setServerId(serverId);
                    model.setUpdatedBy(userId);
                    model.setCreatorName(data.getCreatorName());
                    model.setVisibility(data.getVisibility());
                    model.setHighlightId(oldId);
                    model.setCreatedAt(data.getCreateBy());
                    model.setChangeCount(data.getChangeCount());
                    model.setCreatorId(data.getCreatorId());
                    model.setDocumentId(data.getDocumentId());
                    model.setPageNumber(data.getPageNumber());
                    model.setLocation(PostItGeometry.parsePoint(data.getString("LOCATION")));
                    manager.add(model);
                    logger.info("Post It " + id + " successfully added, via realtime message.");
                }
                // The realtime data's text, flag, action item and style overwrite the note. They
                // are written with saveContent and saveActionItem, and the manager is told of the
                // update before the commit.
                model.setText(postItData.getText());
                model.setActionItemFlag(postItData.isActionItem());
                ActionItem action = ActionItemHelper.buildActionItem(postItData, id);
                model.setActionItem(action);
                model.setStyle(postItData.getStyle());
                model.saveContent(conn);
                model.saveActionItem(conn, postItData, id);
                manager.updateItem(model);
                conn.commit();
            }
            finally {
                conn.close();
            }
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal.
            logger.error("Unable to silently save post it realtime", e);
        }
    }

    private boolean isFilterActive() {
        return this.viewerData().isFilterActive();
    }

    private String getFilterText() {
        return this.viewerData().getSearchController().getFilterText();
    }

    private String currentTargetIdValue() {
        // Priority: the highlight id, then the saved note's id, then the pending target id. A
        // highlight note therefore keys the view by its highlight id.
        if (this.highlight == null) {
            if (this.currentPostIt == null) {
                return this.currentTargetId;
            }
            return this.currentPostIt.getId();
        }
        else {
            return this.highlight.getId();
        }
    }

    private LocalDateTime currentDateTimeValue() {
        // A saved note's created time, or the open time for a new note.
        if (this.currentPostIt == null) {
            return this.currentDateTime;
        }
        return this.currentPostIt.getCreatedTime();
    }

    private boolean isReminderFlagged() {
        if (this.currentPostIt == null || !this.currentPostIt.isActionItem()) {
            return false;
        }
        ActionItem actionItem = this.currentPostIt.getActionItem();
        if (actionItem == null) {
            return false;
        }
        // A reminder holds only for an action-item note whose action item has the reminder flag
        // "Y", ignoring case.
        return StringUtils.equalsIgnoreCase("Y", actionItem.getReminderFlag());
    }

    private UndoManager undoManager() {
        return this.viewerData().getUndoManager();
    }

    final DocumentViewerData viewerData() {
        return this.context.getViewerData();
    }

    private boolean isSharedWithOrganisers() {
        return this.viewerData().getDefaultVisibility().isRestricted();
    }

    public static boolean isEnabled() {
        return PostItModalHandler.enabled;
    }

    public static void setEnabled(boolean enabled) {
        PostItModalHandler.enabled = enabled;
    }

    /** Suppresses the post-it handling (the notes stop opening and refreshing) or lifts that (setEnabled). */
    public void setSuppressed(boolean suppressed) {
        setEnabled(!suppressed);
    }

    public String getCurrentTargetId() {
        return this.currentTargetId;
    }

    public String getSelectedKey() {
        return this.selectedKey;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    /** Selects the note with that id (see setSelectedKey). */
    public void setSelectedId(String id) {
        this.setSelectedKey(id);
    }

    /** Opens the note (see openStickyNoteFlag). */
    public void openPostIt(StickyNote model, boolean fromSpeaker) {
        this.openStickyNoteFlag(model, fromSpeaker);
    }

    /** Loads and opens the note (see openStickyNoteChecked). */
    public void loadPostIt(StickyNote model, boolean fromSpeaker, boolean wait, boolean allowOpen) {
        this.openStickyNoteChecked(model, fromSpeaker, wait, allowOpen);
    }

    /** Loads and opens the note of the highlight (see openPostItForHighlight). */
    public void loadHighlightPostIt(HighlightAnnotation model, boolean fromSpeaker, boolean wait) {
        this.openPostItForHighlight(model, fromSpeaker, wait);
    }

    /** Loads and opens a new note (see openStickyNoteFull). */
    public void loadNewPostIt(StickyNote model, boolean fromSpeaker, boolean wait) {
        this.openStickyNoteFull(model, fromSpeaker, wait);
    }

    /** The note at the point (see findPostItAt). */
    public StickyNote getNoteAt(Point p, boolean stackOnly) {
        return this.findPostItAt(p, stackOnly);
    }

    public PostItData getPostItData() {
        return this.postItData;
    }

    public void setPostItData(PostItData postItData) {
        // Replaces the held object itself, and when a note is open its action item is rebuilt from
        // the new data. The constructor calls this before any note exists, so no rebuild happens
        // then.
        this.postItData = postItData;
        if (this.currentPostIt != null) {
            ActionItem action = ActionItemHelper.buildActionItem(postItData);
            this.currentPostIt.setActionItem(action);
        }
    }

    List<StickyNote> getPostItStack() {
        // Package-level view of the live stack list, not a copy.
        return this.postItStack;
    }

    void setHitTestMode(StateImages hitTestMode) {
        // Selects the geometry mode findPostItAt hit-tests with.
        this.hitTestMode = hitTestMode;
    }

    void setHitRadius(float hitRadius) {
        // A set radius replaces the zoom in hit tests.
        this.hitRadius = hitRadius;
    }

    public StickyNote getCurrentPostIt() {
        return this.currentPostIt;
    }

    public HighlightAnnotation getHighlightValue() {
        return this.highlight;
    }

    public void markPreviousPostIt() {
        // Remembers the open note for startRefresh.
        this.previousPostIt = this.getCurrentPostIt();
    }

    private PostItController buildGroups() {
        // Builds a new controller over the current page's manager on each call.
        final PostItManager manager = this.managerForCurrentPage();
        final PostItController groups = new PostItController(this.viewerData(), manager);
        groups.setManager(manager);
        return groups;
    }

    int getStackIndex() {
        return this.stackIndex;
    }

    public boolean isPostItShown() {
        // Shown means the selected key matches the open note's key or the highlight's key.
        return this.isStickyShown(this.currentPostIt) || this.isHighlightShown(this.highlight);
    }

    private boolean isHighlightShown(HighlightAnnotation highlight) {
        if (highlight != null) {
            return this.isSameSession(highlight.getPostItId(), highlight.getId());
        }
        return false;
    }

    private boolean isStickyShown(StickyNote annotation) {
        if (annotation != null) {
            return this.isSameSession(annotation.getId(), annotation.getHighlightId());
        }
        return false;
    }

    private boolean isSameSession(String primaryId, String secondaryId) {
        // The key is the secondary id when it is non-empty, and the primary id otherwise. Example:
        // a note linked to highlight H matches selected key H, and a note N without a highlight
        // matches N.
        return StringUtils.equals(this.getSelectedKey(), StringUtils.defaultIfEmpty(secondaryId, primaryId));
    }

    public void startRefresh() {
        // A refresher starts only when handling is enabled, a key is selected and the previous
        // note isn't the selected one. In addition, there must be no previous note, or the
        // previous note must lie on a page other than the viewer's current one.
        if (isEnabled() && 
                this.getSelectedKey() != null && 
                !this.isStickyShown(this.previousPostIt) && 
                (this.previousPostIt == null || this.viewerData().getCurrentPageIndex() != this.viewerData().getPageIndex(this.previousPostIt.getDocumentId(), this.previousPostIt.getPageNumber()))) {
            new PostItRefresher(this).start();
        }
    }

    public boolean isCurrentPageVisible() {
        // Without an open note, the active page is checked. A note without a document id counts as
        // not visible; otherwise the note's own page index is checked.
        int pageIndex = this.viewerData().getActivePageIndex();
        if (this.currentPostIt != null) {
            String documentId = this.currentPostIt.getDocumentId();
            if (StringUtils.isEmpty(documentId)) {
                return false;
            }
            pageIndex = this.viewerData().getPageIndex(documentId, this.currentPostIt.getPageNumber());
        }
        return this.viewerData().isPageVisible(pageIndex);
    }

    public void clearPreviousPostIt() {
        this.previousPostIt = null;
    }

    public void openDiscussion() {
        // Only an open note can start a discussion.
        if (this.getCurrentPostIt() != null) {
            YellowConversationFactory conversationFactory = this.annotationHost.getConversationFactory();
            Annotation annotationBean = conversationFactory.createAnnotation();
            annotationBean.setPageNumber(this.currentPostIt.getPageNumber());
            annotationBean.setDocumentId(this.currentPostIt.getDocumentId());
            conversationFactory.apply(annotationBean);
            Point layoutPoint = this.computeAnchorPoint();
            // The conversation anchors at the computed layout point as a zero-size rectangle, and
            // a Y-locked annotation keeps its locked Y.
            annotationBean.setBounds(Collections.singletonList(new HighlightRect(layoutPoint.x, layoutPoint.y, 0, 0)));
            annotationBean.setX(layoutPoint.x);
            annotationBean.setY(annotationBean.isYLocked() ? (annotationBean.getLockedY()) : layoutPoint.y);
            Conversation abstractConversation = this.annotationHost.createConversation(annotationBean);
            // The conversation is tied to the same target id the view uses.
            abstractConversation.setAnnotationId(this.currentTargetIdValue());
            String message = "";
            // Action items quote only the text; other notes quote the author, the formatted
            // display date and the text.
            if (this.currentPostIt.isActionItem()) {
                message = MessageKey.ACTION_ITEM_DISCUSS_FORMAT.format(this.postItData.getText());
            }
            else {
                message = MessageKey.STICKY_NOTE_DISCUSS_FORMAT.format(this.postItData.getAuthorName(), PredefinedDateFormat.GENERAL_DATE_TIME.format(this.postItData.getDisplayDate()), this.postItData.getText());
            }
            abstractConversation.setMessage(message);
            abstractConversation.setOwner(AppContext.getCurrentUser());
            // Organisers-only notes start a private conversation, with participants collected from
            // the conversation and the roster.
            if (AnnotationVisibility.SHARED_WITH_ORGANISERS_ONLY.equals(this.currentPostIt.getVisibility())) {
                abstractConversation.setSubject(ConversationVisibility.private_visibility.rpcValue);
                List participantsList = ConversationSessions.collectParticipants(abstractConversation, this.viewerData());
                ConversationSessions.addParticipantFromRoster(participantsList, abstractConversation, this.viewerData());
                abstractConversation.setParticipants(participantsList);
            }
            this.annotationHost.showConversationThread(abstractConversation);
        }
    }

    public void setTitle(String titleString) {
        this.annotationHost.setTitle(titleString);
    }

    private Point computeAnchorPoint() {
        return this.computeLayoutPoint(this.currentPostIt.getLocation(), this.currentPostIt.getDocumentId(), this.currentPostIt.getPageNumber());
    }

    public Point computeLayoutPoint(Point anchor, String documentId, int pageNumber) {
        // The sizes of a note and of the side icon at the current zoom feed the label placement.
        Rectangle postItSize = GeometryUtils.SINGLE.getBounds(viewerData().getZoom());
        Rectangle iconSize = ConversationRenderer.sideIcon.getBounds(viewerData().getZoom());
        PostItController controller = buildGroups();
        // The groups are copied into a HashMap whose key set serves as the occupied anchors.
        Map<Point, List<StickyNote>> notesByAnchor = new HashMap<>(controller.getGroups());
        // While any note on the page is open, the anchor is returned unchanged.
        if (hasOpenPostIt(notesByAnchor)) {
            return anchor;
        }
        return AnnotationMapper.resolveLabelPosition(anchor, viewerData().findPageInfo(documentId, pageNumber), new Point(iconSize.width, iconSize.height),
                new Point(postItSize.width, postItSize.height), notesByAnchor.keySet());
    }

    private boolean hasOpenPostIt(Map<Point, List<StickyNote>> notesByAnchor) {
        // Null and empty lists are skipped, and the first open note found returns true.
        for (List<StickyNote> notes : notesByAnchor.values()) {
            if (notes != null && !notes.isEmpty()) {
                for (StickyNote stickyNote : notes) {
                    if (stickyNote.isOpen()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


	// ---- Used by annotation/list/AnnotationListPanel.java
	/** Set while a list action waits for the viewer's pages to load before it opens a note. */
	private volatile boolean loading;

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoading() {
		return loading;
	}

    // ---- Members the post-it files call (ShareToolbarPanel, PostItShowResponseListener,
    // PostItRefresher, PostItController through DocumentViewerData.getPostItHost)

    /** Realtime post-it data the handler holds for the open dialog; null while it holds none. */
    private PostItData realtimeData;

    /** The post-it tool this handler works for (the tool that created it). */
    public PostItTool getContext() {
        return this.context;
    }

    public PostItData getRealtimeData() {
        return this.realtimeData;
    }

    /** Sets the realtime data the handler holds; null clears it. */
    public void populateData(PostItData data) {
        this.realtimeData = data;
    }

    /**
     * The open note is about to become private: it is taken off the meeting's views (sent while the
     * note is still shared, before the caller stores the private visibility).
     */
    public void reset() {
        // Uses the current page index, where updateAnnotationState passes the page annotation id
        // of the note's page.
        this.view.deleteNote(this.currentTargetIdValue(), this.currentPageIndex());
    }

    /** Sends the open note's highlight again with the note's current data (a highlight note only). */
    public void refreshHighlight() {
        if (this.highlight != null) {
            this.highlight.update(this.getPostItData());
        }
    }

    /**
     * Opens a new post-it on a highlight that has none linked yet, as a highlight opens its note; the
     * created state is set when the current user made the highlight.
     */
    public void createPostIt(boolean fromSpeaker, HighlightAnnotation model, boolean forceOpen) {
        boolean currentUser = model != null && model.getCreatorId() == SessionInfo.getCurrent().getLastActive();
        this.openHighlightFlagged(false, model, fromSpeaker, currentUser, forceOpen);
    }

    /** The post-it window is closing: the note it showed becomes the previous note. */
    public void close() {
        this.markPreviousPostIt();
    }
}
