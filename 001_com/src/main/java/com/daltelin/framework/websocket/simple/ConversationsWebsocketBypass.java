/*
 * Reads the running flag of a socket's network layer by casting down to the concrete connection
 * and network types.
 */
package com.daltelin.framework.websocket.simple;

import com.daltelin.framework.websocket.WebSocket;
import com.daltelin.framework.websocket.WebSocketConnection;

public final class ConversationsWebsocketBypass {
    private ConversationsWebsocketBypass(){}

    public static boolean isRunning(WebSocket socket) {
        // The cast through Object lets the compiler accept the conversion; a mismatched type
        // throws ClassCastException at run time.
        NetworkSocket network = (NetworkSocket) (Object) ((WebSocketConnection)socket).getNetwork();
        return network.isRunning;
    }
}
