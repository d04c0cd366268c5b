/*
 * Applies a page navigation message from the meeting. It adjusts the received page for next and
 * previous codes and records the result as the speaker's page. It then asks the response event
 * manager to jump there, except when the result is page 0 and the local viewer is on the meeting
 * cover page.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.constants.NetMessageCode;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;

public class PageNavigationResponseHandler extends IncomingResponseHandler
{

    public PageNavigationResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client)
    {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response)
    {
        // The response must be an Integer, since any other type fails the cast.
        int pageNo = ((Integer) response).intValue();
        ViewerData data = null;
        // With no viewer, data stays null and the cover-page check below is skipped.
        if (SWTUtils.getViewer() != null)
        {
            data = SWTUtils.getViewer().getData();
        }

        // AZDOC_NEXT_PAGE moves one page forward and AZDOC_PREV_PAGE one page back from the received page; any other
        // code jumps to it as is.
        if (NetMessageCode.AZDOC_NEXT_PAGE == netMessageCode)
        {
            pageNo++;
        }
        else if (NetMessageCode.AZDOC_PREV_PAGE == netMessageCode)
        {
            pageNo--;
        }

        // E.g. AZDOC_PREV_PAGE with 1 gives 0; while the local page is the cover page only the
        // speaker page is recorded and no jump is made.
        if (pageNo == 0 && data != null && data.isInMeetingCoverPage(data.getLocalPageNo()))
        {
            getClient()._setSpeakerPage(pageNo);
            return;
        }

        // All three branches do the same thing: record the speaker page, then request the jump.
        switch (netMessageCode)
        {
            case NetMessageCode.AZDOC_NEXT_PAGE:
                getClient()._setSpeakerPage(pageNo);
                getClient().getResponseEventManager().processJumpToPage(getClient(), pageNo);
                break;
            case NetMessageCode.AZDOC_PREV_PAGE:
                getClient()._setSpeakerPage(pageNo);
                getClient().getResponseEventManager().processJumpToPage(getClient(), pageNo);
                break;
            default:
                getClient()._setSpeakerPage(pageNo);

                getClient().getResponseEventManager().processJumpToPage(getClient(), pageNo);
                break;
        }

    }

}
