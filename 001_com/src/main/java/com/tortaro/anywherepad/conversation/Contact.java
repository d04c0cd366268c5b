package com.tortaro.anywherepad.conversation;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * A participant of a conversation: the user id, the name, and the e-mail as a fallback name.
 */
public class Contact implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String fallbackName;
    private boolean active;
    private boolean creator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The participant's user id, the same value as {@link #getId()}.
     */
    public String getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFallbackName() {
        return fallbackName;
    }

    public void setFallbackName(String fallbackName) {
        this.fallbackName = fallbackName;
    }

    /**
     * The name, or the fallback name when the name is empty.
     */
    public String getDisplayName() {
        return StringUtils.isEmpty(name) ? fallbackName : name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }
}
