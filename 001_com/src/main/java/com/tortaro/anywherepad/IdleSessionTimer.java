package com.tortaro.anywherepad;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.utils.DialogPromptQueue;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.richtext.BareText;

import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IMPORTANT: Any changes made to this class must be reflected in
 * {@link MachineSleepPreventor} too if applicable.
 */
public class IdleSessionTimer {
    private static final Logger log = LoggerFactory.getLogger(IdleSessionTimer.class);

    private static final MachineSleepPreventor sleepPreventor = new MachineSleepPreventor();
    /**
     * Both the periodic check and its rescheduling run on this single thread.
     */
    private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private static ScheduledFuture<?> idleTask;
    private static volatile boolean suspended = false;
    /**
     * A value of 0 means no countdown is active, and checkIdleTimeout then does nothing.
     */
    private static volatile long lastActivityNanos = 0;

    private IdleSessionTimer() {
        // Disable constructor, class is meant to be used like singleton.
    }

    /**
     * Starts an idle session timer with length as is defined in Db config.
     */
    public static synchronized void startIdleTimer() {
        // skip if no user or if the timer is suspended
        if (AppContext.getLoginUser() == null || suspended) {
            return;
        }

        if (!SysPar.ENABLE_AUTO_LOGOUT_TIME.isEnabled()) {
            return;
        }

        // if any task was scheduled, cancel it.
        resetIdleTimer();

        long timeoutMillis = getAutoLogoutMillis();

        // timeoutMillis < 0 means no valid timeout is configured
        if (timeoutMillis > 0) {
            lastActivityNanos = System.nanoTime();
            idleTask = scheduler.scheduleAtFixedRate(
                () -> checkIdleTimeout(timeoutMillis),
                500, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Minutes to milliseconds; for example "1.5" gives 90,000. A non-numeric value throws
     * NumberFormatException after the earlier task was already cancelled.
     */
    private static long getAutoLogoutMillis() {
        String autoLogoutTimeValue = SysPar.AUTO_LOGOUT_TIME.getValue();
        if (StringUtils.isEmpty(autoLogoutTimeValue)) {
            log.warn("No valid value found for AUTO_LOGOUT_TIME.");
            return -1L;
        }
        Double autoLogoutTimeMinutes = Double.parseDouble(autoLogoutTimeValue);
        return (long)(autoLogoutTimeMinutes * 60 * 1000);
    }
    
    public static void startSleepPrevention() {
    	sleepPreventor.start();
    }
    
    public static void stopSleepPrevention() {
    	sleepPreventor.stop();
    }

    /**
     * Disables automatic logout, use for sessions that are a-okay with being
     * idle.
     */
    public static synchronized void suspendIdleTimer() {
        log.info("Idle session timer was suspended.");
        resetIdleTimer();
        // Must follow resetIdleTimer, which clears the flag.
        suspended = true;
        // start sleep prevention if idle time is suspended.
        sleepPreventor.start();
    }

    /**
     * Unsuspends idle session timer and set countdown to start from now.
     */
    public static synchronized void resumeIdleTimer(boolean stopSleepPreventor) {
    	log.info("Idle session timer was resumed. Stop sleep preventor is {}.", stopSleepPreventor);
        // Cleared first because startIdleTimer returns early while suspended.
        suspended = false;
        startIdleTimer();
        if (stopSleepPreventor) {
        	sleepPreventor.stop();
        }
    }
    
    public static void resumeIdleTimerKeepAwake() {
    	resumeIdleTimer(false);
    }

    /**
     * Also clears the suspended flag. cancel(false) lets a check already running finish.
     */
    public static synchronized void resetIdleTimer() {
        lastActivityNanos = 0;
        suspended = false;
        if (idleTask != null) {
            idleTask.cancel(false);
            idleTask = null;
        }
    }
    
    public static boolean isIdleTimerSuspended() {
    	return suspended;
    }


    private static void checkIdleTimeout(long timeoutMillis) {
        long started = lastActivityNanos;
        if (started > 0 && elapsedIdleMillis() >= timeoutMillis) {
        	boolean keepAwake = false;
        	// if some viewer is busy (progress bar etc)
        	if (SwtUtils.isActiveViewerBusy()) {
        		keepAwake = isLiveMeetingKeepingAwake();
        	} else {
        		// app is not busy but if current viewer is in webinar window,
        		// keep it awake
        		if (new SwtUtils().hasActiveMeetingViewer()
        				&& isInVideoWebinarMeeting()) {
        			keepAwake = true;
        		}
        	}
        	
        	synchronized (IdleSessionTimer.class) {
        		// A restart, suspend or reset made since this check began takes precedence.
        		if (lastActivityNanos != started) {
        			return;
        		}
        		if (keepAwake) {
        			// Restarts the countdown, so the next logout check needs a further full timeout
        			// of inactivity.
        			lastActivityNanos = System.nanoTime();
        		} else {
        			// Stops the periodic task before logging out, so the timeout fires only once.
        			resetIdleTimer();
        		}
        	}
        	if (!keepAwake) {
        		logoutOnTimeout();
        	}
        }
    }

    /**
     * Check if system is configured to keep the app awake if active viewer is
     * busy (with a meeting)
     */
    private static boolean isLiveMeetingKeepingAwake() {
    	// A blank setting counts as "Y", keeping busy viewers awake by default.
    	String noAutoLogoutConfig = StringUtils.defaultIfBlank(SysPar.NO_AUTO_LOGOUT_LIVE_MEET.getValue(), "Y");
		return "Y".equals(noAutoLogoutConfig);
	}
    
    /**
     * Check if system is configured to keep the app awake if the active viewer
     * is in a current web video session.
     */
    private static boolean isInVideoWebinarMeeting() {
		if (SysPar.NO_AUTO_LOGOUT_VW_IN_MEET_TIME.isEnabled()) {
			DocumentViewerData viewer = SwtUtils.getActiveViewer();
			if (viewer == null) {
				return false;
			}
			return viewer.isInWebinarWindow(Instant.now());
		} else {
			return false;
		}
	}

	/**
	 * Nanoseconds to milliseconds; for example 2,500,000,000 ns gives 2,500 ms.
	 */
	private static long elapsedIdleMillis() {
        // The measured idle time also indicates when the idle timer should
        // complete (subtract current system time from completion time to get
        // the ms before the countdown completes) if needed
        return (System.nanoTime() - lastActivityNanos) / 1000000;
    }

    private static void logoutOnTimeout() {
        log.error("Local application session has timeout.");
        // The check runs on the scheduler thread, so UI work is posted to the UI thread.
        SwtUtils.runOnUi(() -> {
            LoginManager.logoutWithMessage("Local application session has timeout.");

            // Release the focus lock if any.
            SwtUtils.focusLock.release();

            Shell mainShell = SwtUtils.getMainShell();
            DialogPromptQueue promptQueue = new DialogPromptQueue(mainShell);

            promptQueue.addPrompt(DialogFactory.createBuilderDefault(mainShell, DialogFactory.defaultButtons(), MessageKey.APP_TIMEOUT_MESSAGE, BareText.EMPTY)
                    .withImage(DialogFactory.getSystemImage(SWT.ICON_ERROR)).build());

            promptQueue.openPrompts();
        }, true);
    }
}
