/*
 * Narrows the inherited queue to Request elements, and clone returns this type by going through
 * the copy constructor.
 */
package com.tortaro.owlpad.request;

import com.tortaro.owlpad.controller.ControllerDataQueue;

public class RequestQueue<T extends Request<?>> extends ControllerDataQueue<T>
{
    public RequestQueue()
    {
        super();
    }

    protected RequestQueue(RequestQueue<T> requestQueue)
    {
        super(requestQueue);
    }

    @Override
    public RequestQueue<T> clone()
    {
        return new RequestQueue<>(this);
    }


}
