/*
 * Carries a FocusRequestInfo as a FOCUS viewer request that targets both local and shared mode and
 * is tied to the focus-request notice bar mode.
 */
package com.tortaro.owlpad.request.viewer;

import com.tortaro.owlpad.info.viewer.NoticeBarMode;

public class FocusRequest extends ViewerRequest<FocusRequestInfo>
{
    public FocusRequest(FocusRequestInfo focusRequestInfo)
    {
        super(focusRequestInfo);
    }

    @Override
    public For getFor()
    {
        return For.BOTH;
    }

    @Override
    public Type getType()
    {
        return Type.FOCUS;
    }

    @Override
    public NoticeBarMode getRelatedNoticeBarMode()
    {
        return NoticeBarMode.FOCUS_REQUEST;
    }


}
