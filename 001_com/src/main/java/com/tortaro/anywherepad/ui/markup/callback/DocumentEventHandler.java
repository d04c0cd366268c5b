/*
 * Listener that applies incoming annotation callbacks to a TextboxTool. setConfig stamps the text
 * annotation with the connection user's meeting id and with the current session's server URL and
 * last-active time, then passes it to updateSilently. setBounds forwards its document, file, page
 * and shape values to eraseAnnotation.
 */
package com.tortaro.anywherepad.ui.markup.callback;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;

public class DocumentEventHandler extends EmptyListener
{
    private TextboxTool presenter;

    public DocumentEventHandler(TextboxTool presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void setConfig(final ServerConnection info, final TextAnnotation textAnnotation)
    {
        textAnnotation.setSessionMeetingId(info.getUser().getMeetingId());
        // SessionInfo.getCurrent() is read on each call, so the values come from whichever session
        // is current at that moment.
        final SessionInfo sessionInfo = SessionInfo.getCurrent();
        textAnnotation.setServerId(sessionInfo.getServerUrl());
        textAnnotation.setCreatedAt(sessionInfo.getLastActive());
        presenter.updateSilently(textAnnotation);
    }

    @Override
    public void setBounds(final ServerConnection info, final String documentId, final String filePath,
        final int pageNumber, final int shapeIndex)
    {
        // Arguments are passed in a different order than they are received: filePath, pageNumber,
        // documentId, shapeIndex.
        presenter.eraseAnnotation(filePath, pageNumber, documentId, shapeIndex);
    }

    protected DocumentViewerData getViewerHandler()
    {
        return presenter.getSettings();
    }
}
