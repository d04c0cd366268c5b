package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.resolution.event.data.ProgressSemaphoreEvent;
import com.tortaro.anywherepad.resolution.data.DeltaRefreshEventData;
import com.tortaro.anywherepad.resolution.data.RefreshActionData;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.utils.DeltaIdType;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionRefreshHandler extends LogicEventHandler {
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    final static Logger logger = LoggerFactory.getLogger(ResolutionRefreshHandler.class);

    @Override
    public void handleEvent(LogicEvent event) {
        final IEventData eventData = event.getEventData();
        final String actionType = (String) eventData.get("actionType");
        final Boolean manualRefresh = (Boolean) eventData.get("MANUAL_REFRESH");

        executor.submit(new RefreshTask(this, actionType, manualRefresh));
    }

    @SneakyThrows
    final void fetchResolutions(final String actionType, final Boolean manualRefresh) {
        // get data from local db first
        final Semaphore sem = new Semaphore(0);
        Application.raiseEvent(Events.newDatabaseEvent(VotingEvent.GET_RESOLUTIONS_FROM_DB,
                new ProgressSemaphoreEvent(sem)).build());
        sem.acquire();

        // get delta id for resolution
        User user = AppContext.getLoginUser();
        String deltaId = DeltaIdType.RESOLUTION.getDeltaId();
        if (StringUtils.isEmpty(deltaId)) {
            RefreshActionData refreshData = new RefreshActionData(actionType, user, manualRefresh);
            Application.raiseEvent(Events.newNetworkEvent(VotingEvent.GET_RESOLUTIONS_FROM_PORTAL, refreshData)
                    .build());
        } else {
            // delta refresh resolutions
            DeltaRefreshEventData deltaRefreshData = new DeltaRefreshEventData(deltaId, actionType, user, manualRefresh);
            Application.raiseEvent(Events.newNetworkEvent(VotingEvent.GET_DELTA_RESOLUTION_FROM_PORTAL,
                    deltaRefreshData).build());
        }
    }
}
