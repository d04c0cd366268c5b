package com.tortaro.anywherepad.resolution.handler;

class RefreshTask implements Runnable {
    final String actionType;
    final Boolean manualRefresh;
    final ResolutionRefreshHandler owner;

    RefreshTask(final ResolutionRefreshHandler owner, final String actionType, final Boolean manualRefresh) {
        this.owner = owner;
        this.actionType = actionType;
        this.manualRefresh = manualRefresh;
    }

    @Override
    public void run() {
        try {
            owner.fetchResolutions(actionType, manualRefresh);
        } catch (Exception e) {
            ResolutionRefreshHandler.logger.error("An error encountered while retrieving resolutions.", e);
        }
    }
}
