/*
 * Shows a busy-presenter dialog when control cannot be forced.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.utils.SWTUtils;

public class ViewerForcePassControlUnableResponseHandler extends IncomingResponseHandler
{

    public ViewerForcePassControlUnableResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client)
    {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response)
    {
        // Both arguments are resource keys, for the prompt text and the title, and the response
        // content is not used.
        SWTUtils.displaySWTMessage("viewer.dialog.busy_presenter.prompt", "viewer.dialog.busy_presenter.title");
    }
}
