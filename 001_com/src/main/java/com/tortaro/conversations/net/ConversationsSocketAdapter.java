/*
 * Abstracts a socket that reads raw bytes, writes JSON text and ping payloads, and closes; the
 * nested supplier opens new connections and exposes the base URI and the user, client and server
 * identifiers.
 */
package com.tortaro.conversations.net;

import java.net.URI;

public interface ConversationsSocketAdapter {
    public byte[] read() throws Exception;

    public void write(String json) throws Exception;

    public void writePing(String payload) throws Exception;

    public void close() throws Exception;

    public interface ConversationsSocketConnectionSupplier {
        public ConversationsSocketAdapter newSocketConnection() throws Exception;

        public URI getBaseUri();

        public Long getUserId();

        public String getClientId();

        public String getServerId();
    }
}
