/*
 * Control request whose value is the server user id read from AppContext when the instance is
 * built. Its BOTH scope means it answers both local and shared lookups.
 */
package com.tortaro.request.control;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.annotation.state.NoticeBarMode;

public class RequestControlDefault extends Request<String>
{
    //ctor
    //
    public RequestControlDefault()
    {
        super(AppContext.getServerUserId());
    }

    //Request
    //
    public Sharing getScope() { return Sharing.BOTH; }
    public ControlKind getKind() { return ControlKind.REQUEST_CONTROL; }
    public NoticeBarMode getRequestType() { return NoticeBarMode.REQUEST_CONTROL_REQUEST; }
}
