/*
 * Shows a timed popup built from a text resource and its arguments. execute switches to the UI
 * thread, escapes the arguments for XML, truncates one chosen argument in the middle so the text
 * fits the viewer's message width, and dispatches a data-change event carrying the popup settings.
 * The timeout is 2000 ms unless set.
 */
package com.tortaro.invite;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.popup.MessagePopup;
import com.tortaro.anywherepad.ui.popup.PopupConfig;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.text.TextWrapper;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.graphics.Font;
import org.unbescape.xml.XmlEscape;

public class MessageTask {
    /**
     * Used by getTimeout while timeout is null.
     */
    private static final Integer DEFAULT_TIMEOUT = 2000;
    private final DocumentViewerData session;
    private final EventDispatcher dispatcher;
    private final UiText resource;
    /**
     * The varargs array is rewritten in place by escapeArguments, so an array passed in directly
     * is changed for the caller too.
     */
    private final Object[] messageArgs;
    /**
     * Must be a valid index into messageArgs, or escapeArguments throws when it reads that slot.
     */
    private final int messageIndex;

    private Integer timeout;

    public MessageTask(DocumentViewerData session, EventDispatcher dispatcher, UiText resource, int messageIndex, Object... args) {
        this.dispatcher = dispatcher;
        this.resource = resource;
        this.messageArgs = args;
        this.session = session;
        this.messageIndex = messageIndex;
    }

    public void execute() {
        SwtUtils.runOnUi(() -> {
            escapeArguments();
            PopupConfig config = new PopupConfig();
            config.setMessage(resource.formatMessage(messageArgs));
            config.setTimeoutMs(this.getTimeout());

            dispatcher.dispatchDataChange(new CodedEvent(this, 1070, config, null));
        }, true);
    }

    // Escapes every argument; the argument at messageIndex is also truncated to the width left by the others.
    private void escapeArguments() {
        Font font = MessagePopup.FONT;

        // Starts from the width of the resource text and adds each other escaped argument, giving
        // the space already taken on the line.
        int headerWidth = SwtUiUtils.measureTextWidth(resource.getText(), font);

        for (int i = 0; i < messageArgs.length; i++) {
            if (i == messageIndex) { continue; }

            String escapedMessage = XmlEscape.escapeXml10(String.valueOf(messageArgs[i]));
            headerWidth += SwtUiUtils.measureTextWidth(escapedMessage, font);
            messageArgs[i] = escapedMessage;
        }

        // The chosen argument gets the width left over: with a message width of 500 and a header
        // width of 200, it is cut to one line of 300 pixels by removing its middle.
        String message = TextWrapper.wrapLimitedAndTruncate(true, 1, font, String.valueOf(messageArgs[messageIndex]),
          session.getDisplayMetrics().getMessageWidth() - headerWidth, true,
          TruncationMode.TRUNCATE_MIDDLE);
        // Escaped after truncation, so the width is measured on the raw text rather than on entity
        // sequences.
        messageArgs[messageIndex] = XmlEscape.escapeXml10(message);
    }

    public Integer getTimeout() {
        return timeout == null ? DEFAULT_TIMEOUT : timeout;
    }

    /**
     * Passing null returns the task to the 2000 ms default.
     */
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
