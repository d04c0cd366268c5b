/*
 * Gates post-it note commands from the viewer and then sends them on the ServerConnection that the
 * DocumentViewerData returns. Commands first pass canEdit, which requires the post-it zone not to
 * be private and a meeting viewer to be active through SwtUtils. clearNotes, moveNote and
 * addNoteWithCallback also need hasNotePermission, and deleteNote checks only the active viewer.
 * addNoteIfEnabled and createNote can skip canEdit through their conditional argument. The
 * createNote overloads fill in defaults and chain down to createNote. createNote and
 * createNoteFromTemplate build a HighlightAnnotation locally and do not use the connection.
 */
package com.tortaro.anywherepad.ui.postit;

import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.constants.ViewerDefaults;
import com.tortaro.annotation.state.AnnotationVisibility;

import org.eclipse.swt.graphics.Point;

/**
 * Forwards note operations to the connection when editing is permitted.
 */
public class AnnotationNotifier
{
    /**
     * Supplies the connection, the note permission and the post-it zone that canEdit reads; it is
     * set once in the constructor.
     */
    private DocumentViewerData app;
    private SwtUtils prefs;

    public AnnotationNotifier(DocumentViewerData panel)
    {
        this(panel, new SwtUtils());
    }

    /**
     * Lets the caller supply the SwtUtils that isOnline consults; the public constructor passes a
     * new instance.
     */
    AnnotationNotifier(DocumentViewerData panel, SwtUtils prefs)
    {
        app = panel;
        this.prefs = prefs;
    }

    /**
     * Reaches the connection's addNoteDefault with the same key and defaultKey.
     */
    public void addNote(String key, int defaultKey)
    {
        if(!canEdit())
        {
            return;
        }
        getNoteService().addNoteDefault(key, defaultKey);
    }

    public void removeNote(String key, int defaultKey)
    {
        if(!canEdit())
        {
            return;
        }
        getNoteService().removeNote(key, defaultKey);
    }

    /**
     * Needs both canEdit and the viewer's note permission; if either fails nothing is sent, and if
     * both pass the connection's sendNext is called.
     */
    public void clearNotes()
    {
        if(!canEdit())
        {
            return;
        }
        if(app.hasNotePermission())
        {
            getNoteService().sendNext();
        }
    }

    public void moveNote(String key, int defaultKey)
    {
        if(!canEdit())
        {
            return;
        }
        if(app.hasNotePermission())
        {
            getNoteService().moveNote(key, defaultKey);
        }
    }

    /**
     * After canEdit and the note permission, this calls the connection's updateNote, while
     * updateNote here calls the connection's addNoteWithCallback; so update reaches the
     * connection's updateNote and save reaches its addNoteWithCallback.
     */
    public void addNoteWithCallback(String key, int defaultKey, PostItData callback)
    {
        if(!canEdit())
        {
            return;
        }
        if(app.hasNotePermission())
        {
            getNoteService().updateNote(key, defaultKey, callback);
        }
    }

    public void updateNote(String key, int defaultKey, PostItData callback)
    {
        if(!canEdit())
        {
            return;
        }
        getNoteService().addNoteWithCallback(key, defaultKey, callback);
    }

    /** Sends the note's data again (see addNoteWithCallback). */
    public void update(String key, int defaultKey, PostItData callback)
    {
        addNoteWithCallback(key, defaultKey, callback);
    }

    /** Saves the note's data to the meeting (see updateNote). */
    public void save(String key, int defaultKey, PostItData callback)
    {
        updateNote(key, defaultKey, callback);
    }

    /** Shows the previous note of the stack (sent as a move, see moveNote). */
    public void showPrevious(String key, int defaultKey)
    {
        moveNote(key, defaultKey);
    }

    /** Shows the next note of the stack (sent as a move, see moveNote). */
    public void showNext(String key, int defaultKey)
    {
        moveNote(key, defaultKey);
    }

    /** Clears the notes shown (see clearNotes). */
    public void clear()
    {
        clearNotes();
    }

    /**
     * Same as addNoteIfEnabled with conditional false, so canEdit decides; the connection call
     * made is deleteNote.
     */
    public void addNoteDefault(String key, int defaultKey)
    {
        addNoteIfEnabled(key, defaultKey, false);
    }

    /**
     * With conditional true the whole canEdit check is skipped, including its active-viewer part,
     * so the connection's deleteNote runs whatever the zone or meeting state.
     */
    public void addNoteIfEnabled(String key, int defaultKey, boolean conditional)
    {
        if(!canEdit() && !conditional)
        {
            return;
        }
        getNoteService().deleteNote(key, defaultKey);
    }

    /**
     * Checks only isOnline, so a note in a private zone still reaches deleteNote while a meeting
     * viewer is active.
     */
    public void deleteNote(String key, int defaultKey)
    {
        if(!isOnline())
        {
            return;
        }
        getNoteService().deleteNote(key, defaultKey);
    }

    /**
     * Passes conditional false to createNoteWithFlag, so canEdit decides whether the note is
     * built.
     */
    public void createNoteSimple(String annotationId, Point point, Long authorId, String title, int pageNo, String documentId, String pendingText, int changeCount)
    {
        createNoteWithFlag(annotationId, point, authorId, title, pageNo, documentId, pendingText, changeCount, false);
    }

    /**
     * Fills changeCount with 0 before calling createNoteSimple.
     */
    public void createNoteWithType(String annotationId, Point point, Long authorId, String title, int pageNo, String documentId, String pendingText)
    {
        createNoteSimple(annotationId, point, authorId, title, pageNo, documentId, pendingText, 0);
    }

    /** Selects the note: sent as addNote. */
    public void select(String key, int defaultKey)
    {
        addNote(key, defaultKey);
    }

    /** Shows a new note at the point (see createNoteAt). */
    public void showNew(String annotationId, Point point, Long authorId, String title, int pageNo, String documentId)
    {
        createNoteAt(annotationId, point, authorId, title, pageNo, documentId);
    }

    /** Shows the note with its data (see createNoteFromTemplate). */
    public void show(String annotationId, Point point, Long authorId, String title, int pageNo, String documentId, int changeCount, PostItData callback)
    {
        createNoteFromTemplate(annotationId, point, authorId, title, pageNo, documentId, changeCount, callback);
    }

    /**
     * Start of the shortest chain: empty pendingText here, then changeCount 0, conditional false
     * and flag false are added on the way to createNote.
     */
    public void createNoteAt(String annotationId, Point point, Long authorId, String title, int pageNo, String documentId)
    {
        createNoteWithType(annotationId, point, authorId, title, pageNo, documentId, "");
    }

    /** Creates the note of file documentId on page pageNo (createNoteAt). */
    public void createNoteSimple(String annotationId, Point point, Long authorId, String title, String documentId, int pageNo)
    {
        // Differs from the eight-argument overload only in taking documentId before pageNo; it
        // goes through createNoteAt, so pendingText is empty and changeCount is zero.
        createNoteAt(annotationId, point, authorId, title, pageNo, documentId);
    }

    /**
     * Adds flag false, so createNote never sets the post-it id on this path.
     */
    public void createNoteWithFlag(String annotationId, Point point, Long authorId, String title, int pageNo, String documentId, String pendingText, int changeCount, boolean conditional)
    {
        createNote(annotationId, point, authorId, title, pageNo, documentId, pendingText, changeCount, conditional, false);
    }

    /**
     * Builds and styles a HighlightAnnotation from the callback without sending anything to the
     * connection; callback must be non-null because its callback id becomes the color mode.
     */
    public void createNoteFromTemplate(String annotationId, Point point, Long authorId, String title, int pageNo, String documentId, int changeCount, PostItData callback)
    {
        if(!canEdit())
        {
            return;
        }
        HighlightAnnotation item = new HighlightAnnotation(ViewerDefaults.getRedColorItem());
        item.setAnnotationId(annotationId);
        // Both coordinates are negated and the rect has zero width and height, as in createNote,
        // so a point (120, 40) becomes rect (-120, -40, 0, 0).
        item.setRect(-point.x, -point.y, 0, 0);
        item.setAuthorId(authorId);
        item.setTitle(title);
        item.setColorMode(callback.getCallbackId());
        item.setPageNo(pageNo);
        item.setDocumentId(documentId);
        item.setChangeCount(changeCount);
        item.applyStyle(callback);
    }

    /**
     * With flag true, annotationId is also copied into the post-it id. The color mode here is
     * always AnnotationVisibility.SHARED, whereas createNoteFromTemplate takes it from the
     * callback.
     */
    public void createNote(String annotationId, Point point, Long authorId, String title, int pageNo, String documentId, String pendingText, int changeCount, boolean conditional, boolean flag)
    {
        if(!canEdit() && !conditional)
        {
            return;
        }
        HighlightAnnotation item = new HighlightAnnotation(ViewerDefaults.getRedColorItem());
        item.setAnnotationId(annotationId);
        if(flag)
        {
            item.setPostItId(annotationId);
        }
        item.setRect(-point.x, -point.y, 0, 0);
        item.setAuthorId(authorId);
        item.setTitle(title);
        item.setColorMode(AnnotationVisibility.SHARED);
        item.setPageNo(pageNo);
        item.setDocumentId(documentId);
        item.setPendingText(pendingText);
        item.setChangeCount(changeCount);
        item.openPostItEditor();
    }

    private ServerConnection getNoteService()
    {
        return app.getConnection();
    }

    /**
     * The zone test runs first, so isOnline is not evaluated for a private zone; both parts must
     * pass for true.
     */
    private boolean canEdit()
    {
        return !app.getPostItHandler().getPostItData().getZone().isPrivate() && isOnline();
    }

    private boolean isOnline()
    {
        return prefs.hasActiveMeetingViewer();
    }
}
