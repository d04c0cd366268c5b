/*
 * Builds a list of link entries from an array of maps and passes the whole list to the response
 * event manager in one call.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.network.message.impl.LinkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinkSendToSpeakerResponseHandler extends IncomingResponseHandler {
    public LinkSendToSpeakerResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    @Override
    protected void processResponse(int netMessageCode, Object response) {
        List<LinkInfo> l = new ArrayList<LinkInfo>();
        ArrayList<?> responseArray = (ArrayList<?>) response;
        // An empty array still fires the event, with an empty list.
        for (Object obj : responseArray) {

            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) obj;
            LinkInfo info = new LinkInfo();
            // LinksPageNum must be an Integer; LinksPrivate marks an entry private only when it
            // equals Integer 1, so a missing key or any other value leaves it not private.
            info.setLinkPageNo((Integer) map.get("LinksPageNum"));
            info.setPrivate(Integer.valueOf(1).equals(map.get("LinksPrivate")));
            l.add(info);
        }

        this.getClient().getResponseEventManager().processLinkToSpeaker(this.getClient(), l);
    }
}
