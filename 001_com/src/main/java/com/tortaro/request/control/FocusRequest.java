/*
 * Request carrying the region to focus. Its BOTH scope makes it match both local and shared
 * lookups in RequestManager, and its kind is FOCUS.
 */
package com.tortaro.request.control;

import com.tortaro.annotation.state.NoticeBarMode;

public class FocusRequest extends Request<DisplayRegion>
{
    //ctor
    //
    public FocusRequest(DisplayRegion focusRegion)
    {
        super(focusRegion);
    }

    //Request
    //
    public Sharing getScope() { return Sharing.BOTH; }
    public ControlKind getKind() { return ControlKind.FOCUS; }
    public NoticeBarMode getRequestType() { return NoticeBarMode.FOCUS_REQUEST; }
}
