/*
 * Process-wide publish/subscribe hub that keeps every listener in one EventListenerRegistry, keyed
 * by the listener interface it was added under. Callers register through add/remove pairs and fire
 * events through dispatch methods. The stamp, pair, page, geometry and session dispatchers read
 * the event's integer type and call the matching callback on each listener of that interface, on
 * the caller's thread. Meeting state events are handed to an EventDispatchThread, which calls back
 * notifyMeetingStateListeners on a new thread. The constructor is private, so getInstance hands
 * out the one bus and every registration is shared across the process.
 */
package com.tortaro.annotation.event;

import com.tortaro.annotation.event.document.DocumentListener;
import com.tortaro.annotation.event.document.SessionEvent;
import com.tortaro.annotation.event.geometry.GeometryEvent;
import com.tortaro.annotation.event.geometry.GeometryListener;
import com.tortaro.annotation.event.note.MeetingStateEvent;
import com.tortaro.annotation.event.note.NoteListener;
import com.tortaro.annotation.event.page.PageEvent;
import com.tortaro.annotation.event.page.PageListener;
import com.tortaro.viewer.pair.PairEvent;
import com.tortaro.viewer.pair.PairListener;
import com.tortaro.annotation.event.stamp.StampEvent;
import com.tortaro.annotation.event.stamp.StampListener;
import com.tortaro.annotation.event.text.delete.TextDeleteEvent;
import com.tortaro.annotation.event.text.delete.TextDeleteListener;
import com.tortaro.annotation.event.text.edit.TextEditEvent;
import com.tortaro.annotation.event.text.edit.TextEditListener;
import com.tortaro.annotation.event.text.group.TextGroupEvent;
import com.tortaro.annotation.event.text.group.TextGroupListener;
import com.tortaro.annotation.event.text.style.TextStyleEvent;
import com.tortaro.annotation.event.text.style.TextStyleListener;

import java.util.EventListener;

/**
 * Logical representation of event dispatcher mechanism.
 * 
 */
public final class EventBus {

    /**
     * Created on the first getInstance call; that method is synchronized on the class, so
     * concurrent first calls still produce a single bus.
     */
    private static EventBus instance;

    /**
     * Every listener kind shares this registry, each entry stored with its interface as key.
     * getListeners(X.class) returns only entries added under X, so an object implementing two
     * listener interfaces must be added once per interface to hear both.
     */
    private final EventListenerRegistry listeners;

    /**
     * The registry starts empty; listeners exist only once callers add them.
     */
    private EventBus() {
        this.listeners = new EventListenerRegistry();
    }

    /**
     * @return singleton of EventBus
     */
    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }

        return instance;
    }

    /**
     * Clears the text group, text style, text edit, stamp, note, pair and text delete
     * registrations; page, geometry and document listeners stay registered.
     */
    public void removeAllListeners() {
        EventListener[] listenerArray = null;

        // getListeners returns an array snapshot, so removing entries inside the loop does not
        // disturb the iteration. A listener added twice appears twice in the snapshot and is
        // removed both times.
        listenerArray = listeners.getListeners(TextGroupListener.class);
        for (EventListener listener : listenerArray) {
            listeners.remove(TextGroupListener.class, (TextGroupListener) listener);
        }

        listenerArray = listeners.getListeners(TextStyleListener.class);
        for (EventListener listener : listenerArray) {
            listeners.remove(TextStyleListener.class, (TextStyleListener) listener);
        }

        listenerArray = listeners.getListeners(TextEditListener.class);
        for (EventListener listener : listenerArray) {
            listeners.remove(TextEditListener.class, (TextEditListener) listener);
        }

        listenerArray = listeners.getListeners(StampListener.class);
        for (EventListener listener : listenerArray) {
            listeners.remove(StampListener.class, (StampListener) listener);
        }

        listenerArray = listeners.getListeners(NoteListener.class);
        for (EventListener listener : listenerArray) {
            listeners.remove(NoteListener.class, (NoteListener) listener);
        }

        listenerArray = listeners.getListeners(PairListener.class);
        for (EventListener listener : listenerArray) {
            listeners.remove(PairListener.class, (PairListener) listener);
        }

        listenerArray = listeners.getListeners(TextDeleteListener.class);
        for (EventListener listener : listenerArray) {
            listeners.remove(TextDeleteListener.class, (TextDeleteListener) listener);
        }
    }

    /**
     * The NoteListener overload of this name registers under NoteListener instead, so the
     * argument's static type decides which registry key is used. An argument whose static type
     * implements both interfaces makes the call ambiguous at compile time.
     */
    public void addActionItemListener(TextGroupListener l) {
        listeners.add(TextGroupListener.class, l);
    }

    public void removeActionItemListener(TextGroupListener l) {
        listeners.remove(TextGroupListener.class, l);
    }

    public void dispatchTextGroupEvent(TextGroupEvent e) {
        // Listeners are walked without being called back
        for (EventListener listener : listeners.getListeners(TextGroupListener.class)) {
            e.getType();
        }
    }

    public void addTextStyleListener(TextStyleListener l) {
        listeners.add(TextStyleListener.class, l);
    }

    public void removeTextStyleListener(TextStyleListener l) {
        listeners.remove(TextStyleListener.class, l);
    }

    public void dispatchTextStyleEvent(TextStyleEvent e) {
        // Listeners are walked without being called back
        for (EventListener listener : listeners.getListeners(TextStyleListener.class)) {
            e.getType();
        }
    }

    public void addTextEditListener(TextEditListener l) {
        listeners.add(TextEditListener.class, l);
    }

    public void removeTextEditListener(TextEditListener l) {
        listeners.remove(TextEditListener.class, l);
    }

    public void dispatchTextEditEvent(TextEditEvent e) {
        // Listeners are walked without being called back
        for (EventListener listener : listeners.getListeners(TextEditListener.class)) {
            e.getType();
        }
    }

    public void addTextDeleteListener(TextDeleteListener l) {
        listeners.add(TextDeleteListener.class, l);
    }

    public void removeTextDeleteListener(TextDeleteListener l) {
        listeners.remove(TextDeleteListener.class, l);
    }

    public void dispatchTextDeleteEvent(TextDeleteEvent e) {
        // Listeners are walked without being called back
        for (EventListener listener : listeners.getListeners(TextDeleteListener.class)) {
            e.getType();
        }
    }

    /**
     * Stamp listeners are called only from dispatchStampEvent, and only for type 1 events.
     */
    public void addStampListener(StampListener l) {
        listeners.add(StampListener.class, l);
    }

    public void removeStampListener(StampListener l) {
        listeners.remove(StampListener.class, l);
    }

    /**
     * The type is read once before the loop. Only type 1 reaches handleStamp; any other type walks
     * the listeners without calling them. Example: a type 1 event with two stamp listeners gives
     * two handleStamp calls.
     */
    public void dispatchStampEvent(StampEvent e) {
        int type = e.getType();

        // for notification
        for (EventListener listener : listeners.getListeners(StampListener.class)) {
            if (type == 1) {
                ((StampListener) listener).handleStamp(e);
            }
        }
    }

    public void addNoteListener(NoteListener l) {
        listeners.add(NoteListener.class, l);
    }

    public void removeNoteListener(NoteListener l) {
        listeners.remove(NoteListener.class, l);
    }

    /** Registers a note listener (the same as addNoteListener). */
    public void addActionItemListener(NoteListener l) {
        addNoteListener(l);
    }

    /**
     * Mirrors the NoteListener addActionItemListener overload, so a listener added under either
     * name can be removed under either.
     */
    public void removeActionItemListener(NoteListener l) {
        removeNoteListener(l);
    }

    /**
     * Returns at once. Listeners run later on a new thread named THREAD_MEETING_STATE_EVENT, one
     * thread per call, so two events dispatched back to back can reach listeners in either order,
     * and listener code must not assume the caller's thread.
     */
    public void dispatchMeetingStateEvent(MeetingStateEvent e) {
        EventDispatchThread t = new EventDispatchThread(this, "THREAD_MEETING_STATE_EVENT", e);
        t.start();
    }

    /**
     * Synchronous worker behind dispatchMeetingStateEvent; calling it directly notifies on the
     * current thread. Types 2 and 3 fire two callbacks per listener, in the order written, before
     * the next listener is visited; types outside 0 to 6 reach no callback. Example: type 2 with
     * listeners A and B, as returned by getListeners, gives A.onNoteShow, A.onNoteAdd,
     * B.onNoteShow, B.onNoteAdd.
     */
    public void notifyMeetingStateListeners(MeetingStateEvent e) {
        for (EventListener listener : listeners.getListeners(NoteListener.class)) {
            switch (e.getType()) {
            case 0:
                ((NoteListener) listener).onNoteDelete(e);
                break;
            case 1:
                ((NoteListener) listener).onNoteMove(e);
                break;
            case 2:
                ((NoteListener) listener).onNoteShow(e);
                ((NoteListener) listener).onNoteAdd(e);
                break;
            case 3:
                ((NoteListener) listener).onNoteHide(e);
                ((NoteListener) listener).onNoteEdit(e);
                break;
            case 4:
                ((NoteListener) listener).onNoteHide(e);
                break;
            case 5:
                ((NoteListener) listener).onNoteShow(e);
                break;
            case 6:
                ((NoteListener) listener).onNoteResize(e);
                break;
            default:
                break;
            }
        }
    }

    public void addPairListener(PairListener l) {
        listeners.add(PairListener.class, l);
    }

    public void removePairListener(PairListener l) {
        listeners.remove(PairListener.class, l);
    }

    /**
     * The type is read once. Only type 0 is forwarded to onPair; every other pair event type
     * reaches no listener.
     */
    public void dispatchPairEvent(PairEvent e) {
        int type = e.getType();

        // For notification
        for (EventListener listener : listeners.getListeners(PairListener.class)) {
            if (type == 0) {
                ((PairListener) listener).onPair(e);
            }
        }
    }

    public void addPageListener(PageListener l) {
        listeners.add(PageListener.class, l);
    }

    public void removePageListener(PageListener l) {
        listeners.remove(PageListener.class, l);
    }

    /**
     * Type 0 calls onPageOpen and type 1 calls onPageClose; other values are ignored. The type is
     * read again for each listener, but TypedEvent keeps it in a final field, so every listener
     * takes the same branch.
     */
    public void dispatchPageEvent(PageEvent e) {
        for (EventListener listener : listeners.getListeners(PageListener.class)) {
            switch (e.getType()) {
            case 0:
                ((PageListener) listener).onPageOpen(e);
                break;
            case 1:
                ((PageListener) listener).onPageClose(e);
                break;
            default:
                break;
            }
        }
    }

    public void addGeometryListener(GeometryListener l) {
        listeners.add(GeometryListener.class, l);
    }

    public void removeGeometryListener(GeometryListener l) {
        listeners.remove(GeometryListener.class, l);
    }

    /**
     * Only types 1 and 3 have callbacks. Types 0, 2 and any other value reach no listener.
     * Example: a type 3 event calls onRectAdd once on each geometry listener.
     */
    public void dispatchGeometryEvent(GeometryEvent e) {
        // For notification
        for (EventListener listener : listeners.getListeners(GeometryListener.class)) {
            switch (e.getType()) {
            case 1:
                ((GeometryListener) listener).onLineAdd(e);
                break;
            case 3:
                ((GeometryListener) listener).onRectAdd(e);
                break;
            default:
                break;
            }
        }
    }

    public void addDocumentListener(DocumentListener l) {
        listeners.add(DocumentListener.class, l);
    }

    public void removeDocumentListener(DocumentListener l) {
        listeners.remove(DocumentListener.class, l);
    }

    /**
     * Session events go to listeners added through addDocumentListener. Types 0 to 12 each map to
     * exactly one DocumentListener callback, and values outside that range are ignored. Example:
     * type 7 calls onLock on each listener.
     */
    public void dispatchSessionEvent(SessionEvent e) {
        // for notification
        for (EventListener listener : listeners.getListeners(DocumentListener.class)) {
            switch (e.getType()) {
            case 0:
                ((DocumentListener) listener).onAdd(e);
                break;
            case 1:
                ((DocumentListener) listener).onUpdate(e);
                break;
            case 2:
                ((DocumentListener) listener).onDelete(e);
                break;
            case 3:
                ((DocumentListener) listener).onMove(e);
                break;
            case 4:
                ((DocumentListener) listener).onResize(e);
                break;
            case 5:
                ((DocumentListener) listener).onRotate(e);
                break;
            case 6:
                ((DocumentListener) listener).onColorChange(e);
                break;
            case 7:
                ((DocumentListener) listener).onLock(e);
                break;
            case 8:
                ((DocumentListener) listener).onUnlock(e);
                break;
            case 9:
                ((DocumentListener) listener).onHide(e);
                break;
            case 10:
                ((DocumentListener) listener).onShow(e);
                break;
            case 11:
                ((DocumentListener) listener).onGroup(e);
                break;
            case 12:
                ((DocumentListener) listener).onUngroup(e);
                break;
            default:
                break;
            }
        }
    }

}
