/*
 * Controls text box annotations on one page view: placing new boxes, opening the edit dialog, hit
 * testing, focus and storage. The focused box, matched by title, decides which box the foreground
 * layer draws and which box wins hit tests. Changes go through applyTextChange into
 * storeAnnotation or eraseAnnotation, which write the per-page TextAnnotationDao, keep only
 * changes whose change count is recent enough and push undo commands. Shared boxes are then sent
 * to the server in full, while private ones only report their position. The drag, selection and
 * delete-key tools and the context menu are built from this controller and call back into it.
 */
package com.tortaro.anywherepad.ui.textbox;

import com.tortaro.anywherepad.annotation.AnnotationRepository;
import com.tortaro.anywherepad.ui.document.markup.tools.conversation.handlers.TextBoxTool;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.annotation.text.TextAnnotationDao;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.undo.UndoEvent;
import com.tortaro.anywherepad.command.note.NoteApplyCommand;
import com.tortaro.anywherepad.command.note.TextboxUpdateCommand;
import com.tortaro.anywherepad.command.note.UndoRemoveNoteCommand;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.annotation.AbstractItemController;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.ui.markup.callback.DocumentEventHandler;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerLayer;
import com.tortaro.anywherepad.ui.annotation.markers.MarkerUtils;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.anywherepad.utils.MeetingRoleChecker;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.pad.page.index.Page;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextboxTool extends AbstractItemController implements CodedListener
{

    private static final Logger LOGGER = LoggerFactory.getLogger(TextboxTool.class);

    private final MarkerLayer renderer = new MarkerLayer(this, getSettings());

    /**
     * Field initialisers run after the superclass constructor, so getSettings() here already has
     * the viewer data it returns.
     */
    private final TextboxDragTool dragTool = new TextboxDragTool(getSettings(), this);
    private final TextBoxTool textBoxTool = new TextBoxTool(this);

    /**
     * The selection tool works together with the same drag tool instance that getDragTool hands
     * out.
     */
    private final TextSelectionTool selectionTool = new TextSelectionTool(getSettings(), this, dragTool);

    /**
     * Delete key handling acts on whatever the selection tool has selected.
     */
    private final DeleteKeyListener hoverTool = new DeleteKeyListener(selectionTool);

    private final TextBoxContextMenu insertionHandler = new TextBoxContextMenu(this);

    /**
     * The box shown in front and checked first in hit tests; null when nothing is focused.
     */
    private TextAnnotation focusedAnnotation;

    /**
     * The most recently opened dialog; it stays referenced after closing, so isDialogOpen also
     * asks whether it is still open.
     */
    private TextboxDialog dialog;

    public TextboxTool(ViewerController pageView)
    {
        super(pageView, TextAnnotationDao.class);
        // Registers viewerDataChange for event codes 300, 401 and 1700.
        getSettings().getEventBus().addListener(this, 300, 401, 1700);
        registerListeners();
    }

    private void registerListeners()
    {
        addListener(new DocumentEventHandler(this));
    }

    public MarkerLayer getRenderer()
    {
        return renderer;
    }

    @Override
    public void onReload()
    {
        // Do nothing
    }

    public void focusAnnotation(TextAnnotation textAnnotation, boolean isFocused)
    {
        if(textAnnotation == null)
        {
            throw new IllegalArgumentException("Annotation must not be null. Cannot focus on null annotation.");
        }
        if(isFocused)
        {
            LOGGER.debug(String.format("[Textbox] Annotation %s has been focused on.", textAnnotation.getTitle()));
            focusedAnnotation = textAnnotation;
            // The focus time is stamped on the annotation itself.
            focusedAnnotation.setLastFocusedTime(System.currentTimeMillis());
        }
        else if(isFocusedOn(textAnnotation))
        {
            LOGGER.debug(String.format("[Textbox] Annotation %s has been unfocused.", textAnnotation.getTitle()));
            focusedAnnotation = null;
        }
        // Repaints in every case so the drawing order follows the new focus.
        prepare();
    }

    public TextAnnotation findAnnotation(String annotationId, String documentId, int pageNo)
    {
        // Turns the document-relative page number into the absolute page index whose dao holds the
        // box.
        int absolutePageNo = getSettings().getPageNumber(documentId, pageNo, true);
        TextAnnotationDao textItem = (TextAnnotationDao)getItem(absolutePageNo);
        return (TextAnnotation)textItem.findById(annotationId);
    }

    public void clearFocus()
    {
        focusedAnnotation = null;
        // The selection tool is reset too, so no handles remain on the previously focused box.
        selectionTool.reset();
        prepare();
    }

    /**
     * Text boxes are drawn on the background layer, except the focused one, which the foreground
     * layer draws above the other annotations (AnnotationRenderer.collectVisibleTextBoxes).
     */
    public boolean isBackground(TextAnnotation annotation)
    {
        return !isFocusedOn(annotation);
    }

    /**
     * Whether the box's dialog is open on it (matched by title, as isFocusedOn does); its author
     * label is then not drawn (AuthorLabelRenderer).
     */
    public boolean isEditing(TextAnnotation annotation)
    {
        // isDialogOpen short-circuits, so a null dialog is never dereferenced.
        return isDialogOpen() && dialog.getWorkingAnnotation().getTitle().equals(annotation.getTitle());
    }

    public boolean isFocusedOn(TextAnnotation annotation)
    {
        if(focusedAnnotation == null)
        {
            return false;
        }
        // Titles are compared, so a copy of the focused box also counts as focused.
        return focusedAnnotation.getTitle().equals(annotation.getTitle());
    }

    public TextAnnotation getFocusedAnnotation()
    {
        return focusedAnnotation;
    }

    public boolean hasFocus()
    {
        return focusedAnnotation != null;
    }

    @Override
    public void prepare()
    {
        getState().getAnnotationLayer().repaint();
    }

    /**
     * Runs the pending updates of the page's annotation layer, where the text boxes are drawn, at
     * once, as the other controllers do when a page view becomes the active one.
     */
    public void refresh()
    {
        getState().getAnnotationLayer().getUpdateManager().performUpdate();
    }

    /**
     * Find the annotation at the specified location. If null is returned no
     * annotation was present at the location.
     *
     * @return an annotation or null
     */
    public TextAnnotation findAnnotationAt(int x, int y)
    {
        // Besides the hit test this opens the context menu for an editable box that was hit.
        TextAnnotation annotation = findAnnotationAtPage(x, y, getCurrentIndex());
        if(annotation != null)
        {
            selectAnnotation(annotation);
        }
        return annotation;
    }

    public void selectAnnotation(TextAnnotation annotation)
    {
        // Show context menu only if editable
        if(canEdit(annotation))
        {
            insertionHandler.setAnnotation(annotation);
            insertionHandler.show();
        }
    }

    public void updateAnnotation(TextAnnotation annotation, AnnotationVisibility visibility)
    {
        // The snapshot taken before the visibility change becomes the undo state of the
        // TextboxUpdateCommand.
        TextAnnotation oldAnnotation = annotation.copy();
        annotation.setColorMode(visibility);
        annotation.incrementChangeCount();
        // Bumping the change count first lets the stored row and the server see the update as
        // newer.
        updateAnnotationAsync(annotation);
        prepare();
        // Private boxes only report their position to the server; shared boxes are sent in full.
        if(visibility.isPrivate())
        {
            saveAnnotationPosition(annotation);
        }
        else
        {
            updateViewerAnnotation(annotation);
        }
        Page page = getSettings().findPageInfo(annotation.getDocumentId(), annotation.getPageNo());
        if(page != null)
        {
            getSettings().getUndoManager().pushAsync(new TextboxUpdateCommand(this, annotation, oldAnnotation, page));
        }
    }

    /**
     * @param x         the mouse x position
     * @param y         the mouse y position
     * @param pageIndex the page index
     */
    public TextAnnotation findAnnotationAtPage(int x, int y, int pageIndex)
    {
        // The focused box is checked first using its handle and overflow marker areas, so its
        // handles stay grabbable even when other boxes overlap it.
        if(focusedAnnotation != null && AnnotationMapper.hasAccess(focusedAnnotation, getSettings()))
        {
            Rectangle bounds = MarkerUtils.getHandleBounds(getSettings().getZoomLevel(), focusedAnnotation);
            Rectangle overflowBounds = MarkerUtils.getOverflowMarkerBounds(getSettings().getZoomLevel(), focusedAnnotation);
            if(bounds.contains(x, y) || (overflowBounds != null && overflowBounds.contains(x, y)))
            {
                return focusedAnnotation;
            }
        }

        List<TextAnnotation> list = new ArrayList<TextAnnotation>();
        // Works on a copy of the page's items filtered to those the user may access, so sorting
        // cannot reorder the dao's list.
        list.addAll(AnnotationMapper.filterByAccess(((TextAnnotationDao)getItem(pageIndex)).copyItems(), getSettings()));
        return findAnnotationInList(x, y, list, true);
    }

    private TextAnnotation findAnnotationInList(int x, int y, List<TextAnnotation> list, boolean contentOnly)
    {
        // The sort order decides which of several overlapping boxes is returned, since the first
        // match wins.
        MarkerUtils.sortAnnotations(list);
        for(TextAnnotation annotation : list)
        {
            // An overflow marker outside the box is hit before the box body is checked.
            Rectangle markerBounds = MarkerUtils.getOverflowMarkerBounds(getSettings().getZoomLevel(), annotation);
            if(markerBounds != null && markerBounds.contains(x, y))
            {
                return annotation;
            }
            float zoom = getSettings().getZoomLevel();
            // With contentOnly, as findAnnotationAtPage passes, only the clamped text area counts,
            // not the wider handle area.
            Rectangle bounds = contentOnly ? MarkerUtils.getClampedTextBounds(annotation) : MarkerUtils.getHandleBounds(zoom, annotation);
            if(bounds.contains(x, y))
            {
                return annotation;
            }
        }
        return null;
    }

    public TextBoxTool getTextBoxTool()
    {
        return textBoxTool;
    }

    public TextboxDragTool getDragTool()
    {
        return dragTool;
    }

    public TextSelectionTool getResizer()
    {
        return selectionTool;
    }

    public DeleteKeyListener getTool()
    {
        return hoverTool;
    }

    /** The key listener of the text box tool: its delete key listener, as getTool. */
    public DeleteKeyListener getKeyListener()
    {
        return getTool();
    }

    @Override
    public void dispose()
    {
        insertionHandler.dispose();
        super.dispose();
    }

    private Future<Void> updateAnnotationAsync(TextAnnotation annotation)
    {
        // Runs the annotation's update on the database asynchronously; a failure is only logged,
        // and callers do not wait on the returned future.
        return Database.executeAsync((SqlAction)annotation::update,
                                     (e) -> LOGGER.error(String.format("[Textbox] Failed to update annotation %s", annotation.getTitle()), e));
    }

    @Override
    public void viewerDataChange(CodedEvent e)
    {
        // Any coded event drops the current focus.
        if(focusedAnnotation != null)
        {
            LOGGER.debug("[Textbox] Page has been changed. Removing focus on textbox annotation.");
            clearFocus();
        }
        // Event type 300 also hides an open context menu on the UI thread.
        if(e.getType() == 300)
        {
            scheduleFocus();
        }
    }

    private void scheduleFocus()
    {
        SwtUtils.runOnUi((Runnable)() -> {
            if(insertionHandler != null && insertionHandler.isShowing())
            {
                insertionHandler.hide();
            }
        }, true);
    }

    /**
     * Builds an unsaved box for the current page with a random name, the viewer's default size and
     * colour, and author and session details.
     */
    private TextAnnotation createAnnotation()
    {
        // create a new annotation
        Page pageInfo = getSettings().getPageInfo(getCurrentIndex());
        TextAnnotation text = new TextAnnotation();
        text.setName(UUID.randomUUID().toString());
        text.setAuthorName(getSettings().getCurrentAuthorName());
        text.setPageNo(pageInfo.getPageNumber());
        text.setDocumentId(pageInfo.getPageType());
        text.setPrivate(getSettings().getDisplayMode().isPrivate());
        MeetingDetails currentMeeting = getSettings().getServerConnection().getUser();
        // Without a meeting connection the session meeting id stays unset.
        if(currentMeeting != null)
        {
            text.setSessionMeetingId(currentMeeting.getMeetingId());
        }
        text.setCreateDate(getSettings().getCreateDate());
        text.setChangeCount(getSettings().getInitialChangeCount());
        // New boxes start at the large text extent before being clamped to the page.
        text.setWidth(MarkerUtils.LARGE_TEXT_EXTENT.width);
        text.setHeight(MarkerUtils.LARGE_TEXT_EXTENT.height);
        text.setFontSize(getSettings().getTextBoxSize());
        text.setColor(getSettings().getTextBoxColour());
        SessionInfo si = SessionInfo.getCurrent();
        text.setAuthorId(si.getLastActive());
        text.setTitle(si.getUserName());
        text.setCreatedAt(si.getLastActive());
        text.setMeetingId(si.getServerUrl());
        return text;
    }

    public void placeAnnotation(Point location)
    {
        TextAnnotation annotation = createAnnotation();
        annotation.setPosX(location.x);
        annotation.setPosY(location.y);
        // The position is set first, then the whole bounds are moved or shrunk to fit the page.
        annotation.setBounds(MarkerUtils.constrainToBounds(getSettings().findPageInfo(annotation.getDocumentId(), annotation.getPageNo()),
                                                           annotation.getBounds()));
        // Nothing is stored yet; the box only reaches the dao if the dialog commits it.
        openDialog(annotation);
    }

    public void showEditor(TextAnnotation annotation)
    {
        openDialog(annotation);
    }

    private void openDialog(TextAnnotation annotation)
    {
        // Focus is cleared before opening, and the dialog becomes read-only when canEdit refuses.
        clearFocus();
        dialog = new TextboxDialog(this, annotation, !canEdit(annotation));
        dialog.open();
    }

    public boolean canEdit(TextAnnotation annotaion)
    {
        DocumentViewerData vd = getSettings();
        // A busy, locked or non-editing viewer forbids all edits, even for the author.
        if(vd.isBusy() || vd.isLocked() || !vd.isEditing())
        {
            return false;
        }
        // The author may always edit their own box once the viewer allows editing.
        if(SessionInfo.getCurrent().getLastActive() == annotaion.getAuthorId())
        {
            return true;
        }
        // Others may edit only in a session document that is neither restricted nor frozen and
        // whose role check allows editing; outside a session they never may.
        if(vd.isSessionDocument())
        {
            return !vd.isRestricted() && !vd.isFrozen()
                   && MeetingRoleChecker.isEditAllowed(vd.getDocumentInfo().isOrganiser(), vd.getDocumentInfo().getRoleId());
        }
        return false;
    }

    public void commitAnnotation(TextAnnotation annotation)
    {
        // Stores the box under its own visibility, so no visibility switch happens.
        applyTextChange(annotation, annotation.getColorMode());
    }

    public void updateSilently(TextAnnotation annotation)
    {
        // Same store path, but no undo command is pushed.
        storeAnnotation(annotation, false);
    }

    public void applyTextChange(TextAnnotation annotation, AnnotationVisibility newVisibility)
    {
        String newText = annotation.getText();
        // The count is raised first so the checks in storeAnnotation (>=) and eraseAnnotation (<)
        // accept this change: a stored count of 4 becomes 5 here, and 4 < 5 lets the erase go
        // through.
        annotation.incrementChangeCount();
        // Whitespace-only text counts as blank, so "  " deletes the box instead of saving it.
        if(StringUtils.isBlank(newText))
        {
            // The private flag doubles as the reload flag, and the erase is recorded for undo.
            eraseAnnotation(annotation.getDocumentId(), annotation.getPageNo(), annotation.getTitle(), annotation.getChangeCount(),
                            newVisibility.isPrivate(), true);
            if(!newVisibility.isPrivate())
            {
                saveAnnotationPosition(annotation);
            }
        }
        else
        {
            AnnotationVisibility oldVisibility = annotation.getColorMode();
            TextAnnotation target = annotation;
            // A visibility switch stores a copy carrying the new mode, leaving the passed
            // annotation's mode as the old one for the checks below.
            if(newVisibility != oldVisibility)
            {
                TextAnnotation copy = annotation.copy();
                copy.setColorMode(newVisibility);
                target = copy;
            }
            storeAnnotation(target, true);
            // Private to shared only reports the position; private to private sends nothing; a box
            // that was shared is sent in full.
            if(oldVisibility.isPrivate())
            {
                if(!newVisibility.isPrivate())
                {
                    saveAnnotationPosition(annotation);
                }
            }
            else
            {
                updateViewerAnnotation(annotation);
            }
        }
    }

    public void clearAnnotationText(TextAnnotation original)
    {
        // Committing an empty copy sends it down the blank-text path, which erases the box.
        TextAnnotation copy = original.copy();
        copy.setText("");
        commitAnnotation(copy);
    }

    public void storeAnnotation(TextAnnotation annotation, boolean record)
    {
        // Nothing happens at all when the page cannot be found.
        Page page = getSettings().findPageInfo(annotation.getDocumentId(), annotation.getPageNo());
        if(page != null)
        {
            int pageIndex = page.getPageIndex();
            AnnotationVisibility annotationVisibility = annotation.getColorMode();
            TextAnnotationDao dao = (TextAnnotationDao)getItem(pageIndex);
            UndoEvent command = null;
            if(dao != null)
            {
                TextAnnotation original = (TextAnnotation)dao.findById(annotation.getTitle());
                if(original != null)
                {
                    // The stored item must not be passed in, since it is about to be overwritten
                    // from the argument.
                    if(original == annotation)
                    {
                        throw new IllegalArgumentException("Must not pass the same object for updating!");
                    }
                    TextAnnotation old = original.copy();
                    // Stale updates are dropped silently: a stored count of 6 ignores an incoming
                    // 5, and no undo command is made.
                    if(annotation.getChangeCount() >= original.getChangeCount())
                    {
                        original.copyFrom(annotation);
                        original.setChangeCount(annotation.getChangeCount());
                        dao.updateItem(original);
                        command = new TextboxUpdateCommand(this, original, old, page);
                    }
                }
                else
                {
                    // A box not yet in the dao is added and saved, and undoing removes it again
                    // through NoteApplyCommand.
                    dao.addAndSave(annotation);
                    command = new NoteApplyCommand(getSettings(), dao, annotation, page.getPageIndex());
                }
                // Only recorded stores that actually changed the dao reach the undo manager.
                if(record && command != null)
                {
                    getSettings().getUndoManager().pushAsync(command);
                }
            }
            // The page is reloaded even when the update was stale or there was no dao.
            reload(pageIndex, annotationVisibility.isPrivate());
        }
    }

    public void eraseAnnotation(String docId, int pageNo, String name, int changeCount)
    {
        // Neither reloads with the private flag nor records undo.
        eraseAnnotation(docId, pageNo, name, changeCount, false, false);
    }

    /**
     * Removes the annotation if it has an older change count! Ignores request if same or greater!
     */
    public void eraseAnnotation(String docId, int pageNo, String name, int changeCount, boolean savePosition, boolean record)
    {
        LOGGER.info(String.format("[Textbox] Erasing annotation %s", name));
        Page page = getSettings().findPageInfo(docId, pageNo);
        if(page != null)
        {
            TextAnnotationDao dao = getTextDao(page);
            if(dao != null)
            {
                TextAnnotation item = (TextAnnotation)dao.findById(name);
                // Only a strictly newer request removes the box: a stored count of 5 survives a
                // request carrying 5 and goes only at 6.
                if(item != null && item.getChangeCount() < changeCount)
                {
                    dao.deleteItem(item);
                    // savePosition is passed through as the reload flag.
                    reload(page.getPageIndex(), savePosition);
                    if(record)
                    {
                        getSettings().getUndoManager().pushAsync(new UndoRemoveNoteCommand(getSettings(), page.getPageIndex(), dao, item, page));
                    }
                }
            }
        }
    }

    private TextAnnotationDao getTextDao(Page page)
    {
        return (TextAnnotationDao)getItem(page.getPageIndex());
    }

    private void saveAnnotationPosition(TextAnnotation annotation)
    {
        // Sends only the box's document, page, title and change count, not its content.
        getSettings().getServerConnection().updateTextBox(annotation.getDocumentId(), annotation.getPageNo(), annotation.getTitle(), annotation.getChangeCount());
    }

    private void updateViewerAnnotation(TextAnnotation annotation)
    {
        String docId = annotation.getDocumentId();
        int pageNo = annotation.getPageNo();
        Page pageInfo = getSettings().findPageInfo(docId, pageNo);
        if(pageInfo != null)
        {
            // A missing page only logs an error; nothing is sent.
            getSettings().getServerConnection().sendTextBox(annotation, pageInfo);
        }
        else
        {
            LOGGER.error("Couldn't find page info for page number " + pageNo + " from document " + docId);
        }
    }

    @Override
    public boolean accepts(AnnotationTypeSet allowedAnnotations)
    {
        return allowedAnnotations.containsTextBoxes();
    }

    public void setFontSize(float size)
    {
        // Stored both in AppContext and in the viewer settings; createAnnotation reads the
        // settings value.
        AppContext.setTextBoxSize(size);
        getSettings().setTextBoxSize(size);
    }

    public void setTextColor(Color color)
    {
        // Colours are kept as hex strings in both places.
        AppContext.setTextBoxColor(ColorUtils.toHexString(color));
        getSettings().setTextBoxColour(ColorUtils.toHexString(color));
    }

    public boolean isDialogOpen()
    {
        return dialog != null && dialog.isOpen();
    }

    @Override
    public void writeItem(Connection con, AnnotationRepository item, AnnotationVisibility wantPrivate, long sessionId)
    {
        saveAnnotation(con, (TextAnnotationDao)item, wantPrivate, sessionId);
    }

    public void saveAnnotation(Connection c, TextAnnotationDao dao, AnnotationVisibility layer, long sessionId)
    {
        // Writing deletes the dao's rows matching the layer and session id on the given
        // connection; nothing is inserted here.
        dao.deleteByFilter(c, layer, sessionId);
    }

    @Override
    public PrivacyIconRenderer getPrivacyIconRenderer()
    {
        // The marker layer that draws the text boxes also draws their privacy icons.
        return getRenderer();
    }

}
