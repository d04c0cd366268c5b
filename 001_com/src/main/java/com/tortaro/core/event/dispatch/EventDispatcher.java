/*
 * Routes coded data-change events and lifecycle events to registered listeners. Data listeners sit
 * in a two-level table: the first key is the event type and the second is an ExtendedListener's
 * status, or -1 for any other listener. dispatchDataChange picks lists from that table by the
 * event's type and, for a ViewEvent, by its index. Lifecycle listeners sit in one flat list, and
 * each of them sees every lifecycle event. Inner maps and lists stay in place once created, even
 * when emptied, until clear drops them.
 */
package com.tortaro.core.event.dispatch;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;
import com.tortaro.viewer.event.ExtendedListener;
import com.tortaro.viewer.event.ViewEvent;
import com.tortaro.viewer.lifecycle.LifecycleEvent;
import com.tortaro.viewer.lifecycle.LifecycleListener;
import com.tortaro.viewer.lifecycle.command.model.ViewerCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Given an event, updates all listeners that listen to that event.
 *
 */
public class EventDispatcher {

    private final static Logger log = LoggerFactory.getLogger(EventDispatcher.class);

    /**
     * Outer key is the event type and inner key the value from getListenerKey. A listener
     * registered for types 4 and 7 with status 2 appears in the lists at [4][2] and [7][2].
     */
    private final Map<Integer,Map<Integer,List<CodedListener>>> listenersByType = Collections.synchronizedMap(new HashMap<Integer,Map<Integer,List<CodedListener>>>());
    /**
     * Screen listeners are kept without any type filter, because the eventTypes arguments of
     * addScreenListener and removeScreenListener are ignored.
     */
    private final List<LifecycleListener> screenListeners = Collections.synchronizedList(new ArrayList<LifecycleListener>());


    /**
     * Registers the listener once per given type, creating the inner map and list on first use.
     * The method is synchronized, so two concurrent addListener calls cannot both create and
     * overwrite the same inner map. Adding the same listener twice stores it twice, and it is then
     * called twice per event. With no types given, nothing is registered.
     */
    public synchronized void addListener(CodedListener listener, int... eventTypes) {
        for (int t : eventTypes) {
            Map<Integer,List<CodedListener>> eventListenerMap = listenersByType.get(t);
            if (eventListenerMap == null) {
                eventListenerMap = Collections.synchronizedMap(new HashMap<Integer,List<CodedListener>>());
                listenersByType.put(t, eventListenerMap);
            }

            int status = getListenerKey(listener);
            List<CodedListener> listeners = eventListenerMap.get(status);
            if (listeners == null) {
                listeners = Collections.synchronizedList(new ArrayList<CodedListener>());
                eventListenerMap.put(status, listeners);
            }

            listeners.add(listener);
        }
    }

    /**
     * The key is read both at registration and at removal. An ExtendedListener whose status
     * changes in between is therefore looked up under the new key by removeListener and stays
     * registered under the old one.
     */
    private int getListenerKey(CodedListener listener) {
        int status = -1;
        if (listener instanceof ExtendedListener) {
            status = ((ExtendedListener)listener).getStatus();
        }
        return status;
    }

    /**
     * Only a ViewEvent carries an index. Any other event gets -1, which dispatchDataChange treats
     * as a broadcast to all listeners of the type.
     */
    private int getEventKey(CodedEvent event) {
        int index = -1;
        if (event instanceof ViewEvent) {
            index = ((ViewEvent)event).getIndex();
        }
        return index;
    }


    /**
     * Removes one occurrence of the listener per type from the list under its current key. Types
     * or keys that were never registered are skipped silently.
     */
    public void removeListener(CodedListener listener, int... eventTypes) {
        for (int t : eventTypes) {
            Map<Integer,List<CodedListener>> eventListenerMap = listenersByType.get(t);
            if (eventListenerMap == null) {
                continue;
            }

            int status = getListenerKey(listener);
            List<CodedListener> listeners = eventListenerMap.get(status);
            if (listeners == null) {
                continue;
            }

            listeners.remove(listener);
        }
    }

    /**
     * Builds a bare CodedEvent with this dispatcher as source and null for the two remaining
     * arguments. It therefore has no index and reaches every listener of the type.
     */
    public void fireDataChange(int type) {
        CodedEvent event = new CodedEvent(this, type, null, null);
        dispatchDataChange(event);
    }

    /** Publishes the event to its listeners (dispatchDataChange). */
    public void publish(CodedEvent event) {
        dispatchDataChange(event);
    }

    /**
     * Example: a listener with status 3 and a plain listener are both registered for type 7. A
     * ViewEvent of type 7 with index 3 reaches both, and one with index 5 reaches only the plain
     * listener. A plain CodedEvent of type 7 reaches both. An event of a type with no
     * registrations returns at once.
     */
    public void dispatchDataChange(CodedEvent event) {
        int type = event.getType();
        Map<Integer,List<CodedListener>> eventListenerMap = listenersByType.get(type);
        if (eventListenerMap == null || eventListenerMap.isEmpty()) {
            return;
        }

        int status = getEventKey(event);
        if (status == -1) {
            // Events without an index go to every listener of this type
            for (Map.Entry<Integer,List<CodedListener>> entry : eventListenerMap.entrySet()) {
                List<CodedListener> listenerList = entry.getValue();
                // Each list is copied before the loop, so listeners added or removed by a callback
                // do not disturb this pass.
                for (CodedListener listener : new ArrayList<>(listenerList)) {
                    listener.viewerDataChange(event);
                }
            }
        } else {
            // Indexed events go to the unkeyed listeners and to those keyed by the index
            List<CodedListener> listenerList = eventListenerMap.get(-1);
            // Unkeyed listeners run first, then those keyed by the index. These loops read the
            // live list and its size on each pass, so a listener appended by a callback is also
            // called in this dispatch.
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    CodedListener listener = listenerList.get(i);
                    listener.viewerDataChange(event);
                }
            }
            listenerList = eventListenerMap.get(status);
            if (listenerList != null) {
                for (int i = 0; i < listenerList.size(); i++) {
                    CodedListener listener = listenerList.get(i);
                    listener.viewerDataChange(event);
                }
            }
        }
    }

    /**
     * A page's command (PrivacyMouseHandler's drag commit). No listener of the program takes page commands, so it
     * reaches no CodedListener of its code.
     */
    public void dispatchDataChange(ViewerCommand command) {
        // Only logs the command's source at debug level. No listener table is consulted.
        log.debug("Page command from {}", command.getSource());
    }

    /**
     * A listener added twice receives each lifecycle event twice.
     */
    public void addScreenListener(LifecycleListener listener, int... eventTypes) {
        screenListeners.add(listener);
    }

    public void removeScreenListener(LifecycleListener listener, int... eventTypes) {
        screenListeners.remove(listener);
    }

    /**
     * Maps the event type to a callback: 0 create, 1 destroy, 2 start, 3 stop, 4 pause, 5 resume.
     * Any other type logs a warning once per registered listener, and nothing is logged when there
     * are no screen listeners.
     */
    public void dispatchLifecycleEvent(LifecycleEvent event) {
        for (LifecycleListener listener : screenListeners) {
            switch (event.getType()) {
                case 0 : listener.onCreate(event); break;
                case 1 : listener.onDestroy(event); break;
                case 2 : listener.onStart(event); break;
                case 3 : listener.onStop(event); break;
                case 4 : listener.onPause(event); break;
                case 5 : listener.onResume(event); break;
                default :
                    log.warn("Unhandled screenevent " + event.getType());
            }
        }
    }

    /**
     * Removes the listener from every event type it is registered under once the delay (in
     * milliseconds) has passed; until then events still reach it.
     */
    public void removeDelayed(CodedListener listener, int delayMillis) {
        // The removal runs later on an asynchronous executor thread, not on the caller's thread.
        // The type keys are copied first so the loop does not walk the live map. Each type loses
        // one occurrence of the listener.
        CompletableFuture.delayedExecutor(delayMillis, TimeUnit.MILLISECONDS).execute(() -> {
            for (Integer type : new ArrayList<>(listenersByType.keySet())) {
                removeListener(listener, type);
            }
        });
    }

    /** Posts a screen (lifecycle) event to the screen listeners, as dispatchLifecycleEvent. */
    public void post(LifecycleEvent event) {
        dispatchLifecycleEvent(event);
    }

    /**
     * Drops every data and screen listener, including the inner per-type maps, so later
     * addListener calls start from empty tables.
     */
    public void clear() {
        listenersByType.clear();
        screenListeners.clear();
    }
}
