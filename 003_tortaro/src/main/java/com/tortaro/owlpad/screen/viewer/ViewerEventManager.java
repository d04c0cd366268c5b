package com.tortaro.owlpad.screen.viewer;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEventListener;
import com.tortaro.owlpad.event.viewer.viewer.ViewerScreenEvent;
import com.tortaro.owlpad.event.viewer.viewer.ViewerScreenEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes data events to listeners registered per event type, and screen events to every screen
 * listener.
 */
public class ViewerEventManager
{
  private final Map<Integer,List<ViewerDataEventListener>> viewerDataEventListenerMap = Collections.synchronizedMap(new HashMap<Integer,List<ViewerDataEventListener>>());
  private final List<ViewerScreenEventListener> viewerScreenEventListenerList = Collections.synchronizedList(new ArrayList<ViewerScreenEventListener>());

  /**
   * A listener passed several types is stored once under each type; adding the same listener twice
   * for a type makes it fire twice.
   */
  public void addViewerDataEventListener(ViewerDataEventListener listener, int ... eventTypes)
  {
    for(int eventType:eventTypes)
    {
      List<ViewerDataEventListener> listeners = viewerDataEventListenerMap.get(eventType);
      if(listeners==null)
      {
        // Each per-type list is synchronized because fireViewerDataEvent copies it under its own
        // lock.
        listeners = Collections.synchronizedList(new ArrayList<ViewerDataEventListener>());
        viewerDataEventListenerMap.put(eventType, listeners);
      }
      listeners.add(listener);
    }
  }

  /**
   * Types with no list are skipped; only the first matching entry is removed per type.
   */
  public void removeViewerDataEventListener(ViewerDataEventListener listener, int ... eventTypes)
  {
    for(int eventType:eventTypes)
    {
      List<ViewerDataEventListener> listeners = viewerDataEventListenerMap.get(eventType);
      if(listeners!=null)
        listeners.remove(listener);
    }
  }

  public void fireViewerDataEvent(ViewerDataEvent ev)
  {
    int eventType = ev.getEventType();
    List<ViewerDataEventListener> listeners = viewerDataEventListenerMap.get(eventType);
    // No listener was ever registered for this type.
    if(listeners==null)
      return;

    // The listeners are called from a copy taken under the list lock, not under the lock itself:
    // a listener that waits for the event thread (the page toast's dispose) would otherwise hold
    // the list while the event thread adds a new page view's listener to it.
    for(ViewerDataEventListener listener:new ArrayList<ViewerDataEventListener>(listeners))
      listener.viewerDataChange(ev);
  }

  /**
   * The event types are ignored; every screen listener receives every screen event.
   */
  public void addViewerScreenEventListener(ViewerScreenEventListener listener, int ... eventTypes)
  {
    // later provide filter for particular event types
    viewerScreenEventListenerList.add(listener);
  }

  public void removeViewerScreenEventListener(ViewerScreenEventListener listener, int ... eventTypes)
  {
    // later provide filter for particular event types
    viewerScreenEventListenerList.remove(listener);
  }

  public void fireViewerScreenEvent(ViewerScreenEvent ev)
  {
    // As on the data-event path, the listeners are called from a copy taken under the list lock.
    for(ViewerScreenEventListener listener:new ArrayList<ViewerScreenEventListener>(viewerScreenEventListenerList))
    {
      // Type 0 requests a main repaint, type 1 a full repaint; other types reach no callback.
      switch(ev.getEventType())
      {
        case ViewerScreenEvent.ON_REQUEST_REPAINT_MAIN:
        {
          listener.onRequestRepaintMain(ev);
          break;
        }
        case ViewerScreenEvent.ON_REQUEST_REPAINT_ALL:
        {
          listener.onRequestRepaintAll(ev);
          break;
        }
      }
    }
  }
}
