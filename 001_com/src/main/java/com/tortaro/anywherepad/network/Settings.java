/*
 * Holds the settings list read from stgs XML and derives the conversation flag from it, scanning
 * the list once and caching the outcome.
 */
package com.tortaro.anywherepad.network;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * POJO for the {@code stgs} settings list.
 */
@Root(name = "stgs", strict = false)
public class Settings
    implements Serializable {

    private static final long serialVersionUID = -6885341291391400401L;

    @ElementList(name = "stgs", inline = true, required = false)
    private List<Setting> settingList;

    private static final String ENABLE_CONVERSATION_KEY = "ENABLE_CONVERSATION";

    /**
     * Set after the first scan, so a list filled in directly on the field, as by deserialization,
     * is scanned on the first query and not again.
     */
    private boolean resolved = false;

    private Boolean conversationEnabled;

    /**
     * @return the settingList
     */
    public List<Setting> getSettingList() {
        return settingList;
    }

    /**
     * @param settingList the settingList to set
     */
    public void setSettingList(List<Setting> settingList) {
        this.settingList = settingList;
        this.resolve();
    }

    public boolean isConversationEnabled() {
        this.resolveIfUnset(this.conversationEnabled);
        if (this.conversationEnabled == null) {
            // No ENABLE_CONVERSATION entry means disabled.
            return false;
        }
        return this.conversationEnabled;
    }

    private void resolveIfUnset(Object prop) {
        if (prop == null && !this.resolved) {
            this.resolve();
        }
    }

    public void resolve() {
        if (this.settingList != null) {
            for (Setting setting : this.settingList) {
                // Only the first matching entry counts, and a flag already set is kept. Text " Y "
                // gives true after trimming, while "y" or "N" gives false.
                if (this.conversationEnabled == null && StringUtils.equals(setting.getName(), ENABLE_CONVERSATION_KEY)) {
                    this.conversationEnabled = StringUtils.equals("Y", StringUtils.trim(setting.getText()));
                }
            }
        }
        this.resolved = true;
    }

}
