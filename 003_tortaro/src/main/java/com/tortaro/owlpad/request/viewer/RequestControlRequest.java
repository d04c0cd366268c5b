/*
 * Represents this device asking for control: the payload is the engine's device id, read at
 * construction, and the request is of type REQUEST_CONTROL, targeting both local and shared mode.
 */
package com.tortaro.owlpad.request.viewer;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;

public class RequestControlRequest extends ViewerRequest<String>
{
    public RequestControlRequest()
    {
        super(AnywherePadEngine.getDeviceId());
    }

    @Override
    public For getFor()
    {
        return For.BOTH;
    }

    @Override
    public Type getType()
    {
        return Type.REQUEST_CONTROL;
    }

    @Override
    public NoticeBarMode getRelatedNoticeBarMode()
    {
        return NoticeBarMode.REQUEST_CONTROL_REQUEST;
    }

}
