/*
 * Ordered list of pending requests with typed helpers for the default control request, per-user
 * shared control requests and focus requests. The typed add and remove helpers wrap addRequest and
 * removeRequest. Queries either peek at the first request of a class or take it out. The local and
 * shared helpers select by Sharing scope, with BOTH matching either side. All copy methods return
 * a new RequestManager built by the copy constructor.
 */
package com.tortaro.request.control;

import com.tortaro.deque.ItemDeque;
import com.tortaro.deque.QueueDeque;
import com.tortaro.request.HolderList;

import java.util.Iterator;

/**
 * RequestManager holds the outstanding requests: the default control request,
 * control requests and focus requests.
 */
public class RequestManager extends HolderList<Request<?>>
{
    /**
     * Built once when the class is initialized, so every manager shares this instance. Its user id
     * is the one AppContext returned at that moment.
     */
    static private final RequestControlDefault defaultRequest = new RequestControlDefault();

    public RequestManager()
    {
        super();
    }

    protected RequestManager(RequestManager other)
    {
        super(other);
    }

    //Default.
    //
    public boolean hasDefaultRequest()
    {
        return containsType(RequestControlDefault.class);
    }

    public void releaseDefault()
    {
        removeDefault();
    }

    public void acquireDefault()
    {
        addRequest(defaultRequest);
    }

    public void removeDefault()
    {
        removeRequest(defaultRequest);
    }

    //Request for control.
    public boolean hasStringRequest()
    {
        return containsType(SharedControlRequest.class);
    }

    /**
     * Takes the first SharedControlRequest out of the list and returns its user id. Call
     * hasStringRequest first, because a missing request leaves nothing to read.
     */
    public String getStringRequest()
    {
        SharedControlRequest request = (SharedControlRequest)removeOfType(SharedControlRequest.class);
        return request.getValue();
    }

    /**
     * Like getStringRequest, but leaves the request in the list.
     */
    public String getStringRequestValue()
    {

        SharedControlRequest request = (SharedControlRequest)findOfType(SharedControlRequest.class);
        return request.getValue();
    }

    public void addStringRequest(String serverUserId)
    {
        addRequest(new SharedControlRequest(serverUserId));
    }

    /**
     * Builds a fresh request for the given id. Under ValueHolder.equals it equals any stored
     * request with the same id.
     */
    public void removeStringRequest(String serverUserId)
    {
        removeRequest(new SharedControlRequest(serverUserId));
    }

    public void clearStringRequests()
    {
        removeAllOfType(SharedControlRequest.class);
    }

    //Request for focus.
    public boolean hasFocusRequest()
    {
        return containsType(FocusRequest.class);
    }

    public DisplayRegion getFocusRequest()
    {
        // Takes the first FocusRequest out of the list and returns its region. hasFocusRequest
        // must be true beforehand.
        FocusRequest request = (FocusRequest)removeOfType(FocusRequest.class);
        return request.getValue();
    }

    public DisplayRegion getFocusRequestValue()
    {

        FocusRequest request = (FocusRequest)findOfType(FocusRequest.class);
        return request.getValue();
    }

    public void addFocusRequest(DisplayRegion region)
    {
        addRequest(new FocusRequest(region));
    }

    public void removeFocusRequest(DisplayRegion region)
    {
        removeRequest(new FocusRequest(region));
    }

    /**
     * Removes focus requests whose region is disabled and leaves other request kinds alone.
     */
    public void removeUnfocusedRequests()
    {
        for (Iterator<Request<?>> iterator = items.iterator(); iterator.hasNext(); ) {
            Request<?> request = iterator.next();
            if (request instanceof FocusRequest && !(((DisplayRegion)request.getValue()).isEnabled()))
                remove(request);
        }
    }

    public void clearFocusRequests()
    {
        removeAllOfType(FocusRequest.class);
    }

    //Query.
    public boolean hasLocalRequest()
    {
        return (getLocalRequest() != null);
    }

    public boolean hasSharedRequest()
    {
        return (getSharedRequest() != null);
    }

    public Request<?> getLocalRequest()
    {
        return findRequest(false);
    }

    public Request<?> getSharedRequest()
    {
        return findRequest(true);
    }

    /**
     * Returns the first request in list order whose scope matches, or null when none does. Because
     * BOTH matches either side, a FocusRequest ahead of a SharedControlRequest is returned by both
     * getLocalRequest and getSharedRequest.
     */
    private Request<?> findRequest(boolean isShared)
    {
        for (Request<?> request : items) {
            if ((isShared && request.getScope().isShared()) || (!isShared && request.getScope().isLocal()))
                return request;
        }

        return null;
    }

    //Update.
    //
    public void addRequest(Request<?> request)
    {
        add(request);
    }

    public void removeRequest(Request<?> request)
    {
        remove(request);
    }

    public void removeLocalRequests()
    {
        removeRequests(false);
    }

    public void removeSharedRequests()
    {
        removeRequests(true);
    }

    /**
     * Removes every request matching the side. removeLocalRequests also drops BOTH-scoped focus
     * and default requests, and removeSharedRequests drops those plus SharedControlRequests.
     */
    private void removeRequests(boolean isShared)
    {
        for (Iterator<Request<?>> iterator = items.iterator(); iterator.hasNext(); ) {
            Request<?> request = iterator.next();
            if ((isShared && request.getScope().isShared()) || (!isShared && request.getScope().isLocal()))
                remove(request);
        }
    }


    //RequestManager.
    //
    //Implement cloneable.

    @SuppressWarnings("unchecked")
    public RequestManager copyRequests()
    {
        return new RequestManager(this);
    }

    /**
     * All four copy methods are overridden so each yields a RequestManager rather than a plain
     * HolderList.
     */
    @SuppressWarnings("unchecked")
    @Override
    public HolderList copyList()
    {
        return copyRequests();
    }

    @SuppressWarnings("unchecked")
    @Override
    public QueueDeque copyAsQueue()
    {
        return (QueueDeque)copyRequests();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ItemDeque copy()
    {
        return (ItemDeque)copyRequests();
    }

    @Override
    public Object clone()
    {
        return copyRequests();
    }
}
