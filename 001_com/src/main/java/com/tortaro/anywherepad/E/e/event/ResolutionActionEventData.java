/*
 * Event payload naming a resolution and the SyncOperation to perform on it, under the keys
 * resolutionId and actionType.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.resolution.SyncOperation;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionActionEventData extends EventData {

    private static final long serialVersionUID = -6432778504439024210L;

    /**
     * With no operation given, actionType defaults to SyncOperation.CALL_FOR_VOTE.
     */
    public ResolutionActionEventData(String resolutionId) {
        set("resolutionId", resolutionId);
        set("actionType", SyncOperation.CALL_FOR_VOTE);
    }

    public ResolutionActionEventData(String resolutionId, SyncOperation actionType) {
        set("resolutionId", resolutionId);
        set("actionType", actionType);
    }
}
