/*
 * Asks the DM server which post boxes have updates, then runs the enabled ones. A pass collects
 * the types of boxes that need no auth and are not yet enabled, posts them with device ids to the
 * checkUpdates endpoint, and marks each box enabled when the JSON reply names its type. It then
 * runs enabled boxes and stamps their times. Any exception in a pass sleeps the retry delay and
 * repeats the whole pass; an interrupt during that sleep ends run.
 */
package com.tortaro.anywherepad.events;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.events.sources.BackgroundTask;
import com.tortaro.anywherepad.events.sources.TaskType;
import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the DM server for updates of the given post boxes and updates their state.
 * Retries after a delay until the check succeeds or the thread is interrupted.
 *
 */
public class PostBoxUpdateChecker implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(PostBoxUpdateChecker.class);

    private static final String MESSAGE_TYPES_KEY = "MESSAGE_TYPES";
    /**
     * The checker reads and writes each box's enabled flag, name and times in place through these
     * shared objects.
     */
    protected List<BackgroundTask> postBoxes;
    private int retryDelayMillis;

    private final WipeRequestChecker wipeRequestChecker;

    /**
     * Instantiates a new POST box update checker.
     *
     * @param postBoxes
     *            the POST boxes
     * @param retryDelayMillis
     *            the retry delay
     */
    public PostBoxUpdateChecker(List<BackgroundTask> postBoxes, int retryDelayMillis) {
        this(postBoxes, retryDelayMillis, new WipeRequestChecker());
    }

    /**
     * Instantiates a new POST box update checker.
     *
     * @param postBoxes
     *            the POST boxes
     * @param retryDelayMillis
     *            the retry delay millis
     * @param wipeRequestChecker
     *            adds the device ids to the request parameters
     */
    PostBoxUpdateChecker(List<BackgroundTask> postBoxes, int retryDelayMillis, WipeRequestChecker wipeRequestChecker) {
        this.postBoxes = postBoxes;
        this.retryDelayMillis = retryDelayMillis;
        this.wipeRequestChecker = wipeRequestChecker;
    }

    @Override
    public void run() {
        boolean done = false;
        // A retry starts the pass over, so types are collected again; an interrupt is only noticed
        // while sleeping, not during a pass.
        while (!done) {
            try {
                String[] messageTypes = collectMessageTypes();
                // With no types to ask about no request is made, but boxes already enabled are
                // still run by updateTimestamps.
                if (messageTypes.length > 0) {
                    postCheckUpdates(messageTypes);
                }
                updateTimestamps();
                done = true;
            } catch (Exception e) {
                LOG.warn(e.getMessage(), e);
                try {
                    // An interrupt here ends run without another pass.
                    Thread.sleep(retryDelayMillis);
                } catch (InterruptedException e1) {
                    done = true;
                    LOG.info("Postbox interrupted. Returning.");
                }
            }
        }
    }

    private String[] collectMessageTypes() {
        List<String> messageTypes = new ArrayList<>();

        for (BackgroundTask postBox : postBoxes) {
            final TaskType type = postBox.getType();
            // A null type is skipped, so such a box is never asked about.
            if (!postBox.requiresAuth() && !postBox.isEnabled() && type != null)
                messageTypes.add(type.toString());
        }
        return messageTypes.toArray(new String[messageTypes.size()]);
    }

    private void postCheckUpdates(String... messageTypes) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, String[]> arrayParams = new HashMap<>();

        // One type goes in as a plain parameter, several as an array parameter under the same key;
        // for example [A] goes in params, while [A, B] goes in arrayParams.
        if (messageTypes.length == 1) {
            params.put(MESSAGE_TYPES_KEY, messageTypes[0]);
        } else {
            arrayParams.put(MESSAGE_TYPES_KEY, messageTypes);
        }
        wipeRequestChecker.addDeviceIds(params);
        HttpURLConnection conn = DmsConnector.openConnection(RequestData.builder().url(AppContext.getDmsUrl() + "/jsp/dm/servlet/checkUpdates").params(params).arrayParams(arrayParams)
                .build());

        // Only 2xx replies are applied; a null connection or another status leaves the boxes
        // unchanged and still counts as a successful pass.
        if (conn != null && conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
            InputStream is = conn.getInputStream();
            try {
                applyUpdateResponse(is);
            } finally {
                // The stream is closed even when applying the reply throws.
                is.close();
            }
        }
    }

    /**
     * Every box is updated, not only those asked about: a box whose type is absent from the reply
     * is disabled, even if it was enabled before.
     */
    void applyUpdateResponse(InputStream is) {
        List<String> lines = null;
        try {
            lines = IOUtils.readLines(is);
        } catch (UncheckedIOException e) {
            LOG.error("Unable to read input stream", e);
        }
        String json = "";
        if (lines != null && !lines.isEmpty()) {
            // Only the first line of the body is parsed; later lines are ignored.
            json = lines.get(0);
            LOG.info(String.format("[p709] Reading checkUpdates result: %s", json));
        }

        // parse json data
        JsonParser parser = new JsonParser();
        // A reply that is not a JSON object makes getAsJsonObject throw, which run treats as a
        // failed pass and retries.
        JsonObject parentObject = parser.parse(json).getAsJsonObject();

        for (BackgroundTask postBox : postBoxes) {
            final TaskType type = postBox.getType();
            final JsonElement jsonElement = type == null ? null : parentObject.get(type.toString());
            final boolean updateAvailable = jsonElement != null;
            postBox.setEnabled(updateAvailable);

            // set device name
            if (jsonElement != null && type.equals(TaskType.USER_DEVICE_SETTING)) {
                final String deviceName = jsonElement.getAsString();
                postBox.setName(deviceName);
            }
        }
    }

    private void updateTimestamps() {
        for (BackgroundTask postBox : postBoxes) {
            LOG.debug(postBox.getType() + " updates: " + postBox.isEnabled());

            if (!postBox.isEnabled())
                continue;

            // A one-off box whose feature is off is not executed; it is disabled and its start
            // time is set to now.
            if (!postBox.isRecurring() && !postBox.isFeatureEnabled()) {
                postBox.setEnabled(false);
                postBox.setStartTime(new Timestamp(new Date().getTime()));
                continue;
            }

            // The end time is stamped before execute, and the check below compares the start time
            // against it.
            postBox.setEndTime(new Timestamp(new Date().getTime()));
            boolean result = postBox.execute();
            if (result) {
                Timestamp startTime = postBox.getStartTime();
                // After a successful run the box is disabled when it has no start time or its
                // start time is earlier than the end time; for example, start 1000 and end 2000
                // disables it, while start 2500 keeps it enabled. A failed run leaves it enabled.
                if (startTime == null || startTime.getTime() < postBox.getEndTime().getTime()) {
                    postBox.setEnabled(false);
                }
            }
        }
    }

}
