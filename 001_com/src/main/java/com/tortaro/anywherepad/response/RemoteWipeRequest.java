/*
 * Plain bean for one remote wipe entry holding its queue id, apuid and user id. It does no
 * validation, so each field is null until set.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.marker.Marker;

public class RemoteWipeRequest implements Marker {
    private String remoteWipeQueueId;
    private String apuid;
    private String userId;

    public String getRemoteWipeQueueId() {
        return remoteWipeQueueId;
    }

    public void setRemoteWipeQueueId(final String remoteWipeQueueId) {
        this.remoteWipeQueueId = remoteWipeQueueId;
    }

    public String getApuid() {
        return apuid;
    }

    public void setApuid(final String apuid) {
        this.apuid = apuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }
}
