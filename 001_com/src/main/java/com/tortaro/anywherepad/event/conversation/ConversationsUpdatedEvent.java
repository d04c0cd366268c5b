/*
 * Keyed event data carrying a map from String keys to Long values, plus a flag that forces an
 * overview update.
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.azelf.event.data.EventData;

import java.util.HashMap;

public class ConversationsUpdatedEvent extends EventData {

    private static final long serialVersionUID = -7518995510744465113L;

    public ConversationsUpdatedEvent(HashMap<String, Long> convsUpdated) {
        // The one-argument form leaves forceOverviewUpdate false, so a caller that needs a forced
        // overview refresh must use the two-argument form.
        this(convsUpdated, false);
    }

    public ConversationsUpdatedEvent(HashMap<String, Long> convsUpdated, boolean forceOverviewUpdate) {
        set("convsUpdated", convsUpdated);
        set("forceOverviewUpdate", forceOverviewUpdate);
    }
}
