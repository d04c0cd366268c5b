/*
 * Control request for a given server user id. Its SHARED scope means local lookups and
 * removeLocalRequests pass it by.
 */
package com.tortaro.request.control;

import com.tortaro.annotation.state.NoticeBarMode;

public class SharedControlRequest extends Request<String>
{
    //ctor
    //
    public SharedControlRequest(String serverUserId)
    {
        super(serverUserId);
    }

    //Request
    //
    public Sharing getScope() { return Sharing.SHARED; }
    public ControlKind getKind() { return ControlKind.CONTROL; }
    public NoticeBarMode getRequestType() { return NoticeBarMode.CONTROL_REQUEST; }
}
