package com.tortaro.annotation.state;

import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks "following" state of the viewer.
 * 
 * 
 */
public class FollowingState {

    /** Logger. */
    private static final Logger log = LoggerFactory
            .getLogger(FollowingState.class);
    /** Controlling viewer. */
    private final DocumentViewerData viewer;
    /**
     * If held whether it was following the presenter previously.
     */
    private boolean presenterFollowing;
    /**
     * Whether the state is currently held
     */
    private boolean held;
    /**
     * Following flag saved while held.
     */
    private boolean wasFollowing;

    /**
     * Create new instance.
     * 
     * @param viewer Controlling viewer.
     */
    FollowingState(DocumentViewerData viewer) {
        this.viewer = viewer;
        this.presenterFollowing = false;
        this.held = false;
        this.wasFollowing = false;
    }

    /**
     * Hold the current following state.
     */
    synchronized void hold() {
        // checkUiThread only logs a warning with a stack trace. The call still goes ahead on any
        // thread.
        checkUiThread();
        // Don't have to push if already held
        if (this.held) {
            return;
        }
        // Get the previous following state and check if currently following
        // presentation.
        this.wasFollowing = this.viewer.isFollowing();
        this.held = true;
        // Outside presentation mode this is always true. Inside it, it records whether the viewer
        // was following the presenter. The flag on the viewer is turned off next.
        this.presenterFollowing = !this.viewer.isPresentationMode()
                || this.viewer.isSharedSessionFlag();
        this.viewer.setFollowingPresenter(false);

        log.info(
                "Following state was held. Previously following presenter {} and current annotation mode is {}.",
                this.presenterFollowing, this.viewer.getAnnotationTool());
    }

    /**
     * Resume from held state.
     */
    synchronized void resume() {
        checkUiThread();
        if (this.held) {
            log.info(
                    "Resume previous following state. Previously following presenter {}.",
                    this.presenterFollowing);
            // Only a non-presenter in presentation mode that was following gets moved to a page.
            if (!this.viewer.isPresenter() && this.viewer.isPresentationMode()
                    && this.presenterFollowing) {
                if (this.viewer.isBrowserMode()) {
                    BrowserLauncher.openBrowser(true);
                }
                // When the presentation state is 0, the viewer goes to the presenter page, and -1
                // is shown as page 0. Otherwise it goes to the presentation page.
                this.viewer.showPage(
                        this.viewer.getPresentationState() == 0
                          ? this.viewer.getResolvedPage() == -1
                                                         ? 0
                                                         : this.viewer
                                                                 .getResolvedPage()
                          : this.viewer.getRestoredPage());
                SwtUtils.getViewer().getScreen().getMainViewerController().refresh();
            }
            // The saved flags are put back on the viewer, then reset to false so a later hold
            // starts clean.
            this.viewer.setFollowingPresenter(this.presenterFollowing);
            this.held = false;
            this.presenterFollowing = false;
            this.viewer.setFollowing(this.wasFollowing);
            this.wasFollowing = false;
        }
    }

    /**
     * Check if state is currently held.
     * 
     * @return True if state is held.
     */
    boolean isHeld() {
        return this.held;
    }

    /**
     * This has no effect unless the state is held. resume then treats the viewer as following the
     * presenter.
     */
    synchronized void markFollowingPresenter() {
        if (this.held) {
            this.presenterFollowing = true;
        }
    }

    boolean isFollowingPresenter() {
        return this.held && this.presenterFollowing;
    }

    /**
     * Release held state.
     */
    synchronized void release() {
        // Unlike resume, this leaves the viewer's following flags as they are. The saved values
        // stay until the next hold overwrites them.
        if (this.held) {
            this.held = false;
        }
    }

    /**
     * Set whether the host was following.
     * 
     * @param wasFollowing True if was following.
     */
    synchronized void setWasFollowing(boolean wasFollowing) {
        this.wasFollowing = wasFollowing;
    }

    /**
     * Get whether host was following before the state was held.
     * 
     * @return True if was following.
     */
    boolean getWasFollowing() {
        return this.wasFollowing;
    }

    private void checkUiThread() {
        if (!SwtUtils.isUiThread()) {
            log.warn(
                    "Call to following state isn't done on the UI thread. This may cause deadlock. Logging callstack.",
                    new Exception());
        }
    }
}
