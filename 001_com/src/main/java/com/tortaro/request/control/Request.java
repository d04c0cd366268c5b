/*
 * Value holder for a pending request. Each subclass states the request's sharing scope, control
 * kind and notice bar mode.
 */
package com.tortaro.request.control;

import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.request.ValueHolder;

public abstract class Request<T> extends ValueHolder<T>
{
    //ctor
    //
    public Request(T value)
    {
        super(value);
    }

    public abstract Sharing getScope();
    public abstract ControlKind getKind();
    public abstract NoticeBarMode getRequestType();
}
