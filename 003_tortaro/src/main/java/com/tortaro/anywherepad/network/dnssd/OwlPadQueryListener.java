package com.tortaro.anywherepad.network.dnssd;

import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.QueryListener;
import com.tortaro.anywherepad.network.client.response.handler.MeetingInfoResponseHandler;
import com.tortaro.anywherepad.network.constants.NetMessageCode;
import com.tortaro.anywherepad.network.conn.TCPSocketConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.service.OwlPadService;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Once the record is queried if available this method is called with the IP
 * Address. The next step is to query through meeting information with a new
 * connection established with the server side. The result is then parsed and
 * then the meeting information is made available to populate in the meeting
 * list.
 *
 */
public class OwlPadQueryListener implements QueryListener {
    /** The service from which we're pulling meeting name and ID for. */
    private final OwlPadService service;
    /** JSON serializer for message payload inside the socket connection. */
    private JSONSerializer serializer;
    /** JSON deserializer for message payload inside the socket connection. */
    private JSONDeserializer<Map<String, Object>> deserializer;
    /** Network logger. */
    private final Log logger;

    /**
     * Default constructor.
     * @param theService
     *            the service object that contains host and meeting information.
     */
    public OwlPadQueryListener(OwlPadService theService) {
        // The same service instance is shared with the browse and resolve listeners, which read
        // the results written here.
        service = theService;

        logger = LogFactory.getLog(OwlPadQueryListener.class);

        serializer = new JSONSerializer();
        deserializer = new JSONDeserializer<Map<String, Object>>();
    }

    @Override
    public void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype, int rrclass,
            byte[] rdata, int ttl) {
        try {
            // rdata is the address record's raw bytes; a length other than 4 or 16 throws
            // UnknownHostException, and then no IP is set.
            String ipAddress = InetAddress.getByAddress(rdata).getHostAddress();

            // Must open a socket connection to the host to find out its meeting name and ID.
            TCPSocketConnection ipConn;
            try {
                // The port comes from the earlier resolve step, which must have set it before this
                // query was started.
                ipConn = new TCPSocketConnection(ipAddress, service.getPort());

                try {
                    // Query the server for the meeting information
                    ipConn.write(NetMessage.getPacket(NetMessageFactory.genRequestMeetingInfoMessageDetectOnly(), serializer), null);

                    // Read the returned information as an NetMessage
                    byte[] returnMessageBuffer;
                    NetMessage packedMsg;

                    // Replies with other message codes, or that cannot be unpacked, are skipped;
                    // only an AZRESP_MEETING_INFO with a non-null payload ends the loop, so a
                    // silent host keeps this thread inside read.
                    do {
                        returnMessageBuffer = ipConn.read(null);
                        packedMsg = NetMessage.getDataFromPacket(returnMessageBuffer, deserializer);

                        if (packedMsg != null) {
                            int msgCode = packedMsg.getMessageCode();
                            if (NetMessageCode.AZRESP_MEETING_INFO == msgCode) {
                                // Retrieve the payload and get the desired data
                                Object payload = packedMsg.getPayload();
                                if (payload != null) {
                                    OwlPadServiceMeetingInfo meetingInfo = MeetingInfoResponseHandler.parseMeetingInfoResponse(payload);

                                    // Add Meeting Information
                                    service.setMeetingInfo(meetingInfo);
                                    break;
                                }
                            }
                        }

                        // keep looping until we receive meeting info
                    } while (true);
                } finally {
                    // Close message socket connection once completed
                    ipConn.close();
                }
            } catch (Exception e) {
                // The IP is still set below even if meeting info could not be read, so the browse
                // loop waiting on the IP can finish.
                logger.error("Error while retrieving meeting information" , e);
            }

            // Set IP to the Service
            service.setIpAddress(ipAddress);

            // Explicitly stop the query once answered.
            query.stop();
        } catch (UnknownHostException e) {
            // Reaching here leaves the service without an IP, so a caller polling for it keeps
            // waiting.
            logger.error("Error while retrieving meeting information" , e);
        }
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        // Query failed
        logger.error("Operation Failed while processing OwlPadQueryListener. [Error Code: " + errorCode + "]");
    }

}
