package com.tortaro.conversations.net.rpc.api;

import com.google.gson.JsonElement;

/**
 * Represents the envelope that the server puts around all notifications it sends
 * including RPC responses.
 *
 */
public class ServerNotificationEnvelope {

    // server notification sequence number. may be null.
    public final Integer notification_seq_num;

    // notification type.
    public final ServerNotificationType notification_type;

    /*
     *  the raw JSON object corresponding to the POJO representation of this notification.
     *  the type of this object depends on the type of RPC: it doesn't make sense to get
     *  notifications from the server if we don't know what RPC we sent.
     */
    public final JsonElement message;

    /**
     * @param notification_type
     * @param notification_seq_num
     * @param message
     */
    public ServerNotificationEnvelope(
            ServerNotificationType notification_type,
            Integer notification_seq_num,
            JsonElement message ) {

        // The parameters come in the order type then sequence number, the reverse of the field
        // declarations.
        super();
        this.notification_type = notification_type;
        // Boxed Integer, so null can mean no sequence number; unboxing it without a null check
        // throws.
        this.notification_seq_num = notification_seq_num;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ServerNotificationEnvelope [notification_type="
                + notification_type + ", notification_seq_num="
                + notification_seq_num + ", message=" + message + "]";
    }



}
