/*
 * Wraps one final payload as controller data, and defines equality as the same runtime class plus
 * equal payloads.
 */
package com.tortaro.owlpad.request;

import com.tortaro.owlpad.controller.ControllerData;

public class Request<T> implements ControllerData
{
    private final T requestData;

    public Request(T requestData)
    {
        this.requestData = requestData;
    }

    public T getRequestData()
    {
        return this.requestData;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof Request))
        {
            return false;
        }

        Request req = (Request) obj;
        Class<? extends Request> clazz = getClass();
        Class<? extends Request> reqClazz = req.getClass();
        // Subclasses with equal payloads stay unequal, so a ControlRequest and a
        // RequestControlRequest holding the same device id never match.
        if (!clazz.equals(reqClazz))
        {
            return false;
        }

        @SuppressWarnings("unchecked")
        T data = getRequestData();
        Object reqData = req.getRequestData();
        // The payload's own equals decides, so this side's payload must be non-null here.
        if(!data.equals(reqData))
        {
            return false;
        }

        return true;
    }
}
