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
    private DocumentViewerData app;
    private SwtUtils prefs;

    public AnnotationNotifier(DocumentViewerData panel)
    {
        this(panel, new SwtUtils());
    }

    /**
     * Package-private constructor that takes the SwtUtils instance instead of creating one.
     */
    AnnotationNotifier(DocumentViewerData panel, SwtUtils prefs)
    {
        app = panel;
        this.prefs = prefs;
    }

    /**
     * Returns silently unless editing is allowed, so callers get no signal that nothing was sent.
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
     * Needs both edit rights and note permission, and then sends the connection's sendNext
     * request.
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
     * After both checks, forwards to the connection's updateNote.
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

    /**
     * Only the edit check applies here; note permission is not required.
     */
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

    public void addNoteDefault(String key, int defaultKey)
    {
        addNoteIfEnabled(key, defaultKey, false);
    }

    /**
     * Passing conditional as true bypasses the edit check, so the request goes out even in private
     * mode or offline. What is sent is a delete for the key.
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
     * Needs only an active meeting viewer; private mode does not block this call.
     */
    public void deleteNote(String key, int defaultKey)
    {
        if(!isOnline())
        {
            return;
        }
        getNoteService().deleteNote(key, defaultKey);
    }

    public void createNoteSimple(String key, Point point, Long defaultKey, String value, int defaultValue, String key2, String value2, int defaultValue2)
    {
        createNoteWithFlag(key, point, defaultKey, value, defaultValue, key2, value2, defaultValue2, false);
    }

    /**
     * Overload chain. createNoteAt supplies an empty pending text, createNoteWithType a change
     * count of 0, createNoteSimple conditional false, and createNoteWithFlag flag false.
     */
    public void createNoteWithType(String key, Point point, Long defaultKey, String value, int defaultValue, String key2, String value2)
    {
        createNoteSimple(key, point, defaultKey, value, defaultValue, key2, value2, 0);
    }

    /** Selects the note: sent as addNote. */
    public void select(String key, int defaultKey)
    {
        addNote(key, defaultKey);
    }

    /** Shows a new note at the point (see createNoteAt). */
    public void showNew(String key, Point point, Long defaultKey, String value, int defaultValue, String key2)
    {
        createNoteAt(key, point, defaultKey, value, defaultValue, key2);
    }

    /** Shows the note with its data (see createNoteFromTemplate). */
    public void show(String key, Point point, Long defaultKey, String value, int defaultValue, String key2, int defaultValue2, PostItData callback)
    {
        createNoteFromTemplate(key, point, defaultKey, value, defaultValue, key2, defaultValue2, callback);
    }

    public void createNoteAt(String key, Point point, Long defaultKey, String value, int defaultValue, String key2)
    {
        createNoteWithType(key, point, defaultKey, value, defaultValue, key2, "");
    }

    /** Creates the note of file key2 on page defaultValue (createNoteAt). */
    public void createNoteSimple(String key, Point point, Long defaultKey, String value, String key2, int defaultValue)
    {
        createNoteAt(key, point, defaultKey, value, defaultValue, key2);
    }

    public void createNoteWithFlag(String key, Point point, Long defaultKey, String value, int defaultValue, String key2, String value2, int defaultValue2, boolean conditional)
    {
        createNote(key, point, defaultKey, value, defaultValue, key2, value2, defaultValue2, conditional, false);
    }

    public void createNoteFromTemplate(String key, Point point, Long defaultKey, String value, int defaultValue, String key2, int defaultValue2, PostItData callback)
    {
        if(!canEdit())
        {
            return;
        }
        HighlightAnnotation item = new HighlightAnnotation(ViewerDefaults.getRedColorItem());
        item.setAnnotationId(key);
        // Stores the point negated with zero size; for example, point (120, 45) becomes rect
        // (-120, -45, 0, 0).
        item.setRect(-point.x, -point.y, 0, 0);
        item.setAuthorId(defaultKey);
        item.setTitle(value);
        item.setColorMode(callback.getCallbackId());
        item.setPageNo(defaultValue);
        item.setDocumentId(key2);
        item.setChangeCount(defaultValue2);
        item.applyStyle(callback);
    }

    public void createNote(String key, Point point, Long defaultKey, String value, int defaultValue, String key2, String value2, int defaultValue2, boolean conditional, boolean flag)
    {
        if(!canEdit() && !conditional)
        {
            return;
        }
        HighlightAnnotation item = new HighlightAnnotation(ViewerDefaults.getRedColorItem());
        item.setAnnotationId(key);
        // With flag set, the annotation id is also used as the post-it id.
        if(flag)
        {
            item.setPostItId(key);
        }
        item.setRect(-point.x, -point.y, 0, 0);
        item.setAuthorId(defaultKey);
        item.setTitle(value);
        item.setColorMode(AnnotationVisibility.SHARED);
        item.setPageNo(defaultValue);
        item.setDocumentId(key2);
        item.setPendingText(value2);
        item.setChangeCount(defaultValue2);
        item.openPostItEditor();
    }

    private ServerConnection getNoteService()
    {
        return app.getConnection();
    }

    /**
     * Editing requires private mode to be off and an active meeting viewer.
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
