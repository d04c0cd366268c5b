/*
 * Keeps a queue of pending viewer requests, with typed add, remove, peek and pop calls for the
 * three kinds, plus searches and bulk removals by target mode. Typed removals wrap the argument in
 * a fresh request and depend on Request.equals, so they match a queued request of the same class
 * and payload. The mode scans walk the inherited array in order, and a BOTH request counts for
 * local and shared checks alike.
 */
package com.tortaro.owlpad.request.viewer;

import com.tortaro.owlpad.request.RequestQueue;

public class ViewerRequestQueue extends RequestQueue<ViewerRequest<?>>
{
    /**
     * This one shared instance is both added and removed, so removal matches it by identity as
     * well as by equals.
     */
    private static final RequestControlRequest RCR = new RequestControlRequest();

    public ViewerRequestQueue()
    {
        super();
    }

    protected ViewerRequestQueue(ViewerRequestQueue viewerRequestQueue)
    {
        super(viewerRequestQueue);
    }

    public boolean hasPendingRequestControlRequest()
    {
        return containsTypeOf(RequestControlRequest.class);
    }

    /**
     * Unlike the other pop methods, this returns nothing; it only removes the request-control
     * entry.
     */
    public void popRequestControlRequest()
    {
        removeRequestControlRequest();
    }

    public void addRequestControlRequest()
    {
        add(RCR);
    }

    public void removeRequestControlRequest()
    {
        remove(RCR);
    }

    public boolean hasPendingControlRequest()
    {
        return containsTypeOf(ControlRequest.class);
    }

    public String popFirstControlRequest()
    {
        // The result is dereferenced without a null check, so call hasPendingControlRequest first.
        ControlRequest request = popFirst(ControlRequest.class);
        return request.getRequestData();
    }

    public String getFirstControlRequest()
    {
        ControlRequest request = getFirst(ControlRequest.class);
        return request.getRequestData();
    }

    public void addControlRequest(String deviceId)
    {
        add(new ControlRequest(deviceId));
    }

    public void removeControlRequest(String deviceId)
    {
        remove(new ControlRequest(deviceId));
    }

    public void removeAllControlRequest()
    {
        removeAll(ControlRequest.class);
    }

    public boolean hasPendingFocusRequest()
    {
        return containsTypeOf(FocusRequest.class);
    }

    public FocusRequestInfo popFirstFocusRequest()
    {
        FocusRequest request = popFirst(FocusRequest.class);
        return request.getRequestData();
    }

    public FocusRequestInfo getFirstFocusRequest()
    {
        FocusRequest request = getFirst(FocusRequest.class);
        return request.getRequestData();
    }

    public void addFocusRequest(FocusRequestInfo focusRequestInfo)
    {
        add(new FocusRequest(focusRequestInfo));
    }

    public void removeFocusRequest(FocusRequestInfo focusRequestInfo)
    {
        remove(new FocusRequest(focusRequestInfo));
    }

    public void removeAllPendingSharedFocusRequest()
    {
        // Only focus requests with isFromLocal false are removed; ones made on this device stay
        // queued.
        for (ViewerRequest<?> request : array)
        {
            if(request instanceof FocusRequest)
            {
                FocusRequestInfo focusRequestInfo = (FocusRequestInfo) request.getRequestData();
                if(!focusRequestInfo.isFromLocal())
                {
                    remove(request);
                }
            }
        }
    }

    public void removeAllFocusRequest()
    {
        removeAll(FocusRequest.class);
    }

    public boolean hasPendingLocalModeRequest()
    {
        return getLocalPendingRequest() != null;
    }

    public boolean hasPendingSharedModeRequests()
    {
        return getSharedPendingRequest() != null;
    }

    public ViewerRequest<?> getLocalPendingRequest()
    {
        return getPendingRequest(false);
    }

    public ViewerRequest<?> getSharedPendingRequest()
    {
        return getPendingRequest(true);
    }

    /**
     * Returns the earliest request whose target covers the asked mode, or null if there is none.
     * For example, with [ControlRequest, FocusRequest], the local search skips the SHARED control
     * request and returns the BOTH focus request.
     */
    private ViewerRequest<?> getPendingRequest(boolean forShared)
    {
        for(ViewerRequest<?> request : array)
        {
            if((forShared && request.getFor().shared()) ||
                    (!forShared && request.getFor().local()))
            {
                return request;
            }
        }

        return null;
    }

    public void removePendingLocalModeRequest(ViewerRequest<?> request)
    {
        remove(request);
    }

    public void removePendingSharedModeRequest(ViewerRequest<?> request)
    {
        remove(request);
    }

    public void removeAllPendingLocalModeRequest()
    {
        removeAllPendingRequest(false);
    }

    public void removeAllPendingSharedModeRequest()
    {
        removeAllPendingRequest(true);
    }

    /**
     * Applies the same mode test as getPendingRequest, so either the local or the shared bulk
     * removal drops a BOTH request.
     */
    private void removeAllPendingRequest(boolean forShared)
    {
        for (ViewerRequest<?> request : array)
        {
            boolean needRemove = (forShared && request.getFor().shared()) ||
                    (!forShared && request.getFor().local());

            if (needRemove)
            {
                remove(request);
            }
        }
    }

    @Override
    public ViewerRequestQueue clone()
    {
        return new ViewerRequestQueue(this);
    }
}
