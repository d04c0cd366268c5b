/*
 * Keeps one lazily created instance that refreshes all organisation profiles on a background
 * OrgProfileUpdaterThread. A new update is refused while the previous thread is still alive. An
 * optional callback runs after each update finishes.
 */
package com.tortaro.anywherepad.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrgProfileUpdater
{
    /**
     * Package-private so that OrgProfileUpdaterThread can log through the same logger.
     */
    static final Logger       logger          = LoggerFactory.getLogger(OrgProfileUpdater.class);
    private static OrgProfileUpdater instance =null;
    private OrgProfileUpdaterThread        updaterThread;

    private OrgProfileUpdater()
    {
        // singleton
    }

    /**
     * @return the instance
     */
    public static synchronized OrgProfileUpdater getInstance()
    {
        // getInstance is synchronized, so threads calling it at the same time still get a single
        // instance.
        if (instance == null)
        {
            instance = new OrgProfileUpdater();
        }
        return instance;
    }

    /**
     * Starts the update process on a separate thread.
     * @param callback the task auto-run on completion.
     */
    public void startUpdate(Runnable callback)
    {
        // When an update is still running, the request is dropped and this call's callback never
        // runs.
        if (updaterThread != null && updaterThread.isAlive())
        {
            logger.info ("Org profiles are still being updated. Update not restarted.");
        }
        else
        {
            this.updaterThread = new OrgProfileUpdaterThread(this, callback);
            this.updaterThread.start();
            logger.info("OrgProfileUpdaterThread started.");
        }
    }

}
