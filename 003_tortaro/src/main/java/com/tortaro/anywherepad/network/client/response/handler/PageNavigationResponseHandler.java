package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;

/**
 * This ResponseHandler processes any page navigation related command that server sends to client. It includes
 * synchronizing page to next/previous/specific page.
 *
 */
public class PageNavigationResponseHandler extends IncomingResponseHandler {

    public PageNavigationResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    protected void processResponse(int netMessageCode, Object response) {
        // The payload is the page the speaker moved from, so the stored speaker page is adjusted.
        // For example, code 500 with 4 stores 5, while the event still receives 4.
        int pageNo = (Integer) response;
        switch (netMessageCode) {
            case 500:
                getClient()._setSpeakerPage(pageNo + 1);
                getClient().getResponseEventManager().processNextPage(getClient(), pageNo);
                break;
            case 501:
                getClient()._setSpeakerPage(pageNo - 1);
                getClient().getResponseEventManager().processPrevPage(getClient(), pageNo);
                break;
            // Every code other than 500 and 501 is treated as a jump, with the payload taken as
            // the absolute page.
            default:
                getClient()._setSpeakerPage(pageNo);
                getClient().getResponseEventManager().processJumpToPage(getClient(), pageNo);
                break;
        }
    }
}
