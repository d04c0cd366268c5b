/*
 * Handles the address query that ServiceResolver starts for one discovered host. The answer's
 * address bytes become an IP string, and a socket to that IP on the resolved port sends one
 * request. Responses are then read until code 5 brings a payload, which MeetingInfoHandler parses
 * into meeting details. Both callbacks set the host address, using null on failure, which marks
 * the service resolved and ends ServiceBrowseListener's polling.
 */
package com.tortaro.anywherepad.discovery;

import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.QueryListener;

import com.tortaro.anywherepad.network.discovery.DiscoveredService;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.meeting.actions.MeetingInfoHandler;
import com.tortaro.anywherepad.net.socket.SocketConnection;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingQueryListener implements QueryListener {

    private final Logger logger;
    private final DiscoveredService meetingInfo;

    private JSONSerializer serializer;
    private JSONDeserializer<Map<String, Object>> deserializer;

    public MeetingQueryListener(DiscoveredService meetingInfo) {
        this.meetingInfo = meetingInfo;
        this.logger = LoggerFactory.getLogger(MeetingQueryListener.class);

        this.serializer = new JSONSerializer();
        this.deserializer = new JSONDeserializer<>();
    }

    @Override
    public void queryAnswered(DNSSDService dnssdService, int flags, int ifIndex, String fullname, int rrtype, int rrclass, byte[] rdata, int ttl) {
        try {
            // getByAddress accepts 4 or 16 bytes and throws UnknownHostException for any other
            // length. In that case the socket work is skipped and a null address is set.
            final String ip = InetAddress.getByAddress(rdata).getHostAddress();
            try {
                SocketConnection socket = new SocketConnection(ip, meetingInfo.getPort());
                try {
                    socket.send(NetMessage.serialize(RequestFactory.deleteRequest(), this.serializer), null);
                    // The loop skips null responses, codes other than 5, and a code 5 response
                    // whose payload is null. Apart from the break, only an exception ends it.
                    while (true) {
                        NetMessage response = NetMessage.deserialize(socket.receive(null), this.deserializer);
                        if (response == null || 5 != response.getCode()) {
                            continue;
                        }
                        Object object = response.getPayload();
                        if (object != null) {
                            MeetingDetails meetingDetails = MeetingInfoHandler.parseMeeting(object);
                            meetingInfo.setDetails(meetingDetails);
                            break;
                        }
                    }
                } finally {
                    socket.close();
                }
            } catch (Exception e) {
                logger.error("Error while retrieving meeting information", e);
            }
            // This runs whether or not the socket work succeeded. If no details were set,
            // ServiceBrowseListener's getDetails check keeps the service unreported.
            meetingInfo.setHostAddress(ip);
            dnssdService.stop();
        } catch (UnknownHostException e) {
            logger.error("Error while retrieving meeting information", e);
            // Marks the service resolved without details, so the browse listener stops waiting.
            meetingInfo.setHostAddress(null);
        }
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        logger.error("Operation Failed while processing OwlPadQueryListener. [Error Code: " + errorCode + "]");
        meetingInfo.setHostAddress(null);
    }
}
