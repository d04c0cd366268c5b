/*
 * Carries a device id as a CONTROL viewer request that targets shared mode only and is tied to the
 * control-request notice bar mode.
 */
package com.tortaro.owlpad.request.viewer;

import com.tortaro.owlpad.info.viewer.NoticeBarMode;

public class ControlRequest extends ViewerRequest<String>
{
    public ControlRequest(String deviceId)
    {
        super(deviceId);
    }

    @Override
    public For getFor()
    {
        return For.SHARED;
    }

    @Override
    public Type getType()
    {
        return Type.CONTROL;
    }

    @Override
    public NoticeBarMode getRelatedNoticeBarMode()
    {
        return NoticeBarMode.CONTROL_REQUEST;
    }

}
