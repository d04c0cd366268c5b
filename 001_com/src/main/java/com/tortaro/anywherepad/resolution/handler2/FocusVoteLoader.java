/*
 * Handles a call-for-vote server message by moving the document viewer's focus to the named
 * resolution. handleResponse reads the resolution id and calls loadFocusVote, which first waits
 * while the app is in legacy mode. It then resets the focus state, selects the resolution and
 * clears the registry ids. Unless focus is locked, it switches the viewer into focus-vote mode,
 * and it queues FocusVoteCleanup on the UI thread when a browser is open or a refresh is pending.
 * loadFocusVote and resetFocusVote both synchronize on this handler instance.
 */
package com.tortaro.anywherepad.resolution.handler2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.SyncOperation;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.state.NoticeBarMode;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FocusVoteLoader extends ResponseHandler {

    public FocusVoteLoader(int op, Object dataBeans, ServerConnection srcConn) {
        super(op, dataBeans, srcConn);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse(int op, Object dataBeans) {
        Map<String, String> m = (Map<String, String>) dataBeans;
        String resId = m.get("resId");
        // A null or empty resId ends handling without touching the viewer.
        if (StringUtils.isEmpty(resId)) {
            return;
        }
        loadFocusVote(resId, SyncOperation.CALL_FOR_VOTE);
    }
        private synchronized void loadFocusVote(String newId, SyncOperation operation)
        {
            boolean warned = false;
            // Polls every 300 ms until legacy mode ends and logs the wait only once; this blocks
            // the thread that called handleResponse.
            while (AppContext.isLegacyMode())
            {
                if (!warned)
                {
                    log.info("Waiting for user to stop annotating before proceeding with focus vote.");
                    warned = true;
                }
                try
                {
                    Thread.sleep(300L);
                }
                catch (InterruptedException ex)
                {
                    log.info("FocusVoteLoaderThread has been interrupted");
                    // On interrupt the whole focus change is abandoned, and cleanup is not
                    // scheduled.
                    return;
                }
            }
            if(warned)
            {
                log.info("Done waiting. Now processing focus vote.");
            }
        
            DocumentViewerData viewer = SwtUtils.getViewer().getViewerData();
            viewer.getFocusState().reset();
            viewer.setFocusedResolution(viewer.findResolution(newId));
            ResolutionRegistry.clearCurrentIds();
            
            // A locked focus keeps the current viewer mode, but cleanup is still considered below.
            if(!viewer.isFocusLocked())
            {       
                resetFocusVote(viewer, operation);
            }
            scheduleCleanup();          
        }        
        
            private void scheduleCleanup() {
                final DocumentViewerData viewer = SwtUtils.getViewer().getViewerData();
                // Cleanup is queued only when a browser is open or a refresh is pending; otherwise
                // nothing runs.
                boolean noRefresh = BrowserLauncher.isBrowserOpen() || viewer.isRefreshPending();

                if (noRefresh) {
                    SwtUtils.runOnUi(new FocusVoteCleanup(this, viewer), true);
                }
            }
        
        private synchronized void resetFocusVote(DocumentViewerData viewer, SyncOperation operation)
        {
            // Only CALL_FOR_VOTE changes the viewer; any other operation leaves it as it is.
            if (SyncOperation.CALL_FOR_VOTE != operation) {
                return;
            }
            // The paused state is read before the notice bar is set to NONE and the view is
            // refreshed, so that PAUSED can be restored afterwards.
            boolean paused = viewer.isPaused();
            viewer.setNoticeBarMode(NoticeBarMode.NONE);
            viewer.setFileSource(FileSource.LOCAL);
            viewer.setFocusVote(true);
            viewer.refreshView();
            if (paused)
            {
                if (!StringUtils.isBlank(viewer.getActiveItemId()))
                {
                    viewer.setActiveItemId(null);
                }
                viewer.setNoticeBarMode(NoticeBarMode.PAUSED);
            }
            else
            {
                viewer.setActiveItemId(null);
            }
        }
        
}
