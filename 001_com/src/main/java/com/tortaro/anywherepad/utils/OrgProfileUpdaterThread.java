/*
 * A background thread that calls ServerSetup.fetchAllOrgs and then runs its optional callback on
 * the same thread.
 */
package com.tortaro.anywherepad.utils;

class OrgProfileUpdaterThread extends Thread
{
    private Runnable task;

    final OrgProfileUpdater owner;

    public OrgProfileUpdaterThread(OrgProfileUpdater owner, Runnable task)
    {
        super();
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run()
    {
        OrgProfileUpdater.logger.info("Now updating all org details.");
        ServerSetup.fetchAllOrgs();
        // The callback runs only after fetchAllOrgs returns. If that call throws, the callback is
        // skipped.
        if (this.task != null)
        {
            this.task.run();
        }
    }
}
