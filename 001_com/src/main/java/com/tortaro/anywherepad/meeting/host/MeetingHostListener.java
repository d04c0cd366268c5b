/*
 * Accepts connections on the host's server socket on its own thread, wraps each accepted socket as
 * an IncomingClient and adds it to the host's client list. After each successful accept it makes
 * sure one PingSpeaker and one DownloadCoordinator are running, creating or replacing them when
 * missing or dead. The loop ends when accept throws, and shutdown then interrupts both helpers and
 * stops the host unless its socket was already closed.
 */
package com.tortaro.anywherepad.meeting.host;

import com.tortaro.anywherepad.net.socket.SocketConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingHostListener extends Thread {
    private final Logger                      log;
    private final ServerManager               host;
    /**
     * Taken from the host at construction, so clients added here go into the list object that
     * server.getClients() returned.
     */
    private final List<IncomingClient>        clients;
    /**
     * Both helper fields are read and replaced only in run and shutdown, which run on this thread,
     * so no locking guards them.
     */
    private PingSpeaker                       pingSpeaker;
    private DownloadCoordinator               messageThread;
    /**
     * Remembered so shutdown can check whether the server socket is already closed and skip
     * host.stop in that case.
     */
    private ServerSocket                      listenSocket;

    public MeetingHostListener(final ServerManager server) {
        super("MEETING_HOST_HANDLER");
        this.host = server;
        this.clients = server.getClients();
        this.log = LoggerFactory.getLogger(getClass());
    }

    @Override
    public void run() {
        try {
            ServerSocket serverSocket = this.host.getServerSocket();
            this.listenSocket = serverSocket;
            while (true) {
                Socket client = serverSocket.accept();
                try {
                    // A setup failure closes only that socket and keeps accepting; the failed
                    // client is never added to the list.
                    this.clients.add(this.createParticipant(client));
                } catch (final IOException e) {
                    this.log.info("IO exception setting up client", e);
                    try {
                        client.close();
                    } catch (final IOException ce) {
                        this.log.debug("IO exception closing client", ce);
                    }
                    continue;
                }
                // Helpers start only after the first client is accepted, and a helper that has
                // ended is replaced by a new thread, since a finished Thread cannot be started
                // again.
                if ((this.pingSpeaker == null) || (!this.pingSpeaker.isAlive())) {
                    this.pingSpeaker = this.createPingSpeaker();
                    this.pingSpeaker.start();
                }
                if ((this.messageThread == null) || (!this.messageThread.isAlive())) {
                    this.messageThread = this.createMessageThread();
                    this.messageThread.start();
                }
            }
        } catch (final SocketException e) {
            this.log.info("Server socket is closed", e);
        } catch (final IOException e) {
            this.log.info("IO exception in host", e);
        } finally {
            // Runs on every exit path, so the helpers are interrupted and the host is stopped even
            // after an unexpected IOException, unless its server socket was already closed.
            this.shutdown();
        }
        return;
    }

    /**
     * Interrupts and forgets both helpers first; if getServerSocket itself failed, listenSocket is
     * still null and host.stop is still called.
     */
    private void shutdown() {
        if (this.pingSpeaker != null) {
            this.pingSpeaker.interrupt();
            this.pingSpeaker = null;
        }
        if (this.messageThread != null) {
            this.messageThread.interrupt();
            this.messageThread = null;
        }
        if ((this.listenSocket != null) && this.listenSocket.isClosed()) {
            return;
        }
        try {
            this.host.stop();
        } catch (final IOException ie) {
            this.log.debug("IO exception stopping broadcast of host", ie);
        }
    }

    private IncomingClient createParticipant(final Socket client) throws IOException {
        return new IncomingClient(new SocketConnection(client), this);
    }

    private PingSpeaker createPingSpeaker() {
        return new PingSpeaker(this.host);
    }

    private DownloadCoordinator createMessageThread() {
        return new DownloadCoordinator(this.host);
    }

    public final ServerManager getHost() {
        return this.host;
    }
}
