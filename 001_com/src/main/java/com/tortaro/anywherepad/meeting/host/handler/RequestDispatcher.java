/*
 * Reads messages for one connected participant and dispatches each by its numeric code to a
 * handler class chosen from a static table. Handlers are built by reflection with the code,
 * payload and participant; a few codes run on the calling thread, the rest go to a single-thread
 * pool so they run one after another. The connection is kept while the participant's last-update
 * time is under 29 whole seconds old, and close disconnects the participant and stops the pool.
 */
package com.tortaro.anywherepad.meeting.host.handler;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.net.message.AbstractSocketReader;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.session.handler.AddSessionHandler;
import com.tortaro.anywherepad.session.handler.ClearActiveHandler;
import com.tortaro.anywherepad.session.handler.CloseHandler;
import com.tortaro.anywherepad.session.handler.ConfiguredHandler;
import com.tortaro.anywherepad.session.handler.DisableRelayHandler;
import com.tortaro.anywherepad.session.handler.DmsLoginHandler;
import com.tortaro.anywherepad.session.handler.EmptyHandler;
import com.tortaro.anywherepad.session.handler.EnableHandler;
import com.tortaro.anywherepad.session.handler.FileInfoHandler;
import com.tortaro.anywherepad.session.handler.FinishHandler;
import com.tortaro.anywherepad.session.handler.IndexedHandler;
import com.tortaro.anywherepad.session.handler.NoOpHandler;
import com.tortaro.anywherepad.session.handler.PageSelectHandler;
import com.tortaro.anywherepad.session.handler.PassThroughHandler;
import com.tortaro.anywherepad.session.handler.RefreshHandler;
import com.tortaro.anywherepad.session.handler.RelayHandler;
import com.tortaro.anywherepad.session.handler.ReleaseHandler;
import com.tortaro.anywherepad.session.handler.ResetHandler;
import com.tortaro.anywherepad.session.handler.RsaKeyParseHandler;
import com.tortaro.anywherepad.session.handler.SessionInitHandler;
import com.tortaro.anywherepad.session.handler.SetLevelHandler;
import com.tortaro.anywherepad.session.handler.SetModeHandler;
import com.tortaro.anywherepad.session.handler.SetNameEnableHandler;
import com.tortaro.anywherepad.session.handler.SetSessionNameHandler;
import com.tortaro.anywherepad.session.handler.SetSessionUrlHandler;
import com.tortaro.anywherepad.session.handler.SwitchSessionHandler;
import com.tortaro.anywherepad.session.handler.TimestampHandler;
import com.tortaro.anywherepad.session.handler.ToggleViewHandler;
import com.tortaro.anywherepad.session.handler.UpdateIndexHandler;
import com.tortaro.anywherepad.session.handler.VerifyHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import lombok.SneakyThrows;

public class RequestDispatcher extends AbstractSocketReader {

    /**
     * Package-visible so MessageThreadFactory can read it when naming the pool thread; set in the
     * constructor.
     */
    IncomingClient participant;
    /**
     * Maps a code, as its decimal string, to a handler class, so -1 is stored as "-1". Each class
     * must be a Runnable with a public (int, Object, IncomingClient) constructor; several codes
     * share one class, which then receives the code it was built for.
     */
    private static Map<String, Class<?>> handlerClasses = new HashMap<String, Class<?>>();
    static {
        handlerClasses.put(String.valueOf(-1), SetLevelHandler.class);
        handlerClasses.put(String.valueOf(0), TimestampHandler.class);
        handlerClasses.put(String.valueOf(1), ClearActiveHandler.class);
        handlerClasses.put(String.valueOf(4), CloseHandler.class);
        handlerClasses.put(String.valueOf(202), DisableRelayHandler.class);
        handlerClasses.put(String.valueOf(105), FileInfoHandler.class);
        handlerClasses.put(String.valueOf(108), ToggleViewHandler.class);
        handlerClasses.put(String.valueOf(109), EnableHandler.class);
        handlerClasses.put(String.valueOf(110), SetNameEnableHandler.class);
        handlerClasses.put(String.valueOf(114), SetModeHandler.class);
        handlerClasses.put(String.valueOf(6), DmsLoginHandler.class);
        handlerClasses.put(String.valueOf(402), SwitchSessionHandler.class);
        handlerClasses.put(String.valueOf(403), AddSessionHandler.class);
        handlerClasses.put(String.valueOf(300), PageSelectHandler.class);
        handlerClasses.put(String.valueOf(301), PageSelectHandler.class);
        handlerClasses.put(String.valueOf(303), ResetHandler.class);
        handlerClasses.put(String.valueOf(304), RelayHandler.class);
        handlerClasses.put(String.valueOf(305), UpdateIndexHandler.class);
        handlerClasses.put(String.valueOf(306), ReleaseHandler.class);
        handlerClasses.put(String.valueOf(400), SetSessionUrlHandler.class);
        handlerClasses.put(String.valueOf(401), SetSessionNameHandler.class);
        handlerClasses.put(String.valueOf(201), FinishHandler.class);
        handlerClasses.put(String.valueOf(502), PassThroughHandler.class);
        handlerClasses.put(String.valueOf(500), PassThroughHandler.class);
        handlerClasses.put(String.valueOf(501), PassThroughHandler.class);
        handlerClasses.put(String.valueOf(603), EmptyHandler.class);
        handlerClasses.put(String.valueOf(607), ConfiguredHandler.class);
        handlerClasses.put(String.valueOf(608), ConfiguredHandler.class);
        handlerClasses.put(String.valueOf(604), ConfiguredHandler.class);
        handlerClasses.put(String.valueOf(605), ConfiguredHandler.class);
        handlerClasses.put(String.valueOf(606), ConfiguredHandler.class);
        handlerClasses.put(String.valueOf(616), ConfiguredHandler.class);
        handlerClasses.put(String.valueOf(600), EmptyHandler.class);
        handlerClasses.put(String.valueOf(601), EmptyHandler.class);
        handlerClasses.put(String.valueOf(602), EmptyHandler.class);
        handlerClasses.put(String.valueOf(609), EmptyHandler.class);
        handlerClasses.put(String.valueOf(610), EmptyHandler.class);
        handlerClasses.put(String.valueOf(611), ConfiguredHandler.class);
        handlerClasses.put(String.valueOf(670), EmptyHandler.class);
        handlerClasses.put(String.valueOf(671), EmptyHandler.class);
        handlerClasses.put(String.valueOf(612), IndexedHandler.class);
        handlerClasses.put(String.valueOf(613), EmptyHandler.class);
        handlerClasses.put(String.valueOf(614), EmptyHandler.class);
        handlerClasses.put(String.valueOf(617), NoOpHandler.class);
        handlerClasses.put(String.valueOf(802), SessionInitHandler.class);
        handlerClasses.put(String.valueOf(801), SessionInitHandler.class);
        handlerClasses.put(String.valueOf(900), RsaKeyParseHandler.class);
        handlerClasses.put(String.valueOf(903), VerifyHandler.class);
        handlerClasses.put(String.valueOf(906), RefreshHandler.class);
    }
    /**
     * One worker thread, created in the constructor and shut down by close, so pooled handlers
     * never overlap each other.
     */
    private ExecutorService executor;

    public RequestDispatcher(Connection2 connection, IncomingClient client) {
        super(connection);
        // The pool is built before participant is set, which works because MessageThreadFactory
        // reads participant only when the first thread is created, on the first execute.
        executor = new MessagePoolExecutor(this, 1, new MessageThreadFactory(this));
        participant = client;
        // participant is assigned first so the ActivityUpdater handed to send holds the client
        // whose last-update time it sets when invoked.
        send(new ActivityUpdater(this,participant));
    }

    @Override
    @SneakyThrows
    protected void onMessage(NetMessage message) {
        int messageCode = -999;
        Object messageObject = null;

        try {
            messageCode = message.getCode();
            messageObject = message.getPayload();
            // Unknown codes, including codes in the inline range that have no entry such as 907,
            // are logged at debug level and dropped.
            Class<?> handlerClazz = handlerClasses.get(String.valueOf(messageCode));
            if (handlerClazz == null) {
                this.getLogger().debug("requestHandlerClass is null for key " + messageCode + ",value =" + messageObject);
                return;
            } else {
                this.getLogger().debug("requestHandlerClass is found for key " + messageCode + ",value =" + messageObject);
            }
            // getConstructor and newInstance throw checked exceptions that @SneakyThrows rethrows
            // undeclared, so a missing constructor or a failing handler constructor escapes
            // onMessage instead of being logged here. A class that is not a Runnable fails the
            // cast and lands in the ClassCastException catch.
            Runnable requestHandler = (Runnable) handlerClazz.getConstructor(new Class[] { Integer.TYPE, Object.class, IncomingClient.class }).newInstance(
                    new Object[] { messageCode, messageObject, participant });
            // timestamps, clear-active and the 900-907 range are handled inline, the rest on the pool
            if (messageCode == 0 || messageCode == 1 || (messageCode >= 900 && messageCode <= 907)) {
                // Inline handlers run on the calling thread, so onMessage returns only after they
                // finish; a ClassCastException they throw is caught below, other exceptions leave
                // onMessage.
                requestHandler.run();
            } else {
                // Pooled handlers queue behind each other; their exceptions are not seen here but
                // logged by MessagePoolExecutor.afterExecute.
                executor.execute(requestHandler);
            }
        } catch (final ClassCastException e) {
            getLogger().info("Classcast Exception ignored, Message: " + message, e);
        }

    }

    @Override
    public void close() {
        try {
            // A RuntimeException from disconnect is logged and does not prevent the pool shutdown
            // in finally.
            participant.disconnect(participant.isDisconnectRequested());
        } catch (RuntimeException e) {
            getLogger().info("Error in closing client", e);
        } finally {
            // shutdownNow interrupts the worker and drops queued handlers that have not started.
            executor.shutdownNow();
        }
    }

    @Override
    protected boolean shouldContinue() {
        // -1 means no update time has been set, and this check then never ends the connection.
        long lastUpdate = participant.getLastUpdate();
        if (lastUpdate != -1) {
            // Whole seconds, rounded down: 28999 ms gives 28 and continues, 29000 ms gives 29 and
            // returns false, so the limit is effectively 29 seconds.
            long delta = (System.currentTimeMillis() - lastUpdate) / 1000;
            if (delta > 28) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String describeConnection() {
        return participant.toString();
    }

    @Override
    public SymmetricCipher getDestination() {
        // The cipher comes from the participant rather than from this dispatcher.
        return participant.getAlternativeTarget();
    }
}
