package com.tortaro.anywherepad.conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * An ordered list of conversations: the overview, a document's conversations or the navigation
 * list of a thread panel. Conversations are matched by their id.
 */
public class ConversationList implements Serializable
{
    private static final long serialVersionUID = 1L;

    private List<Conversation> conversations = new ArrayList<Conversation>();

    public List<Conversation> getConversations() {
        return conversations;
    }

    /**
     * A null list leaves this list empty.
     */
    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations != null ? new ArrayList<Conversation>(conversations) : new ArrayList<Conversation>();
    }

    public void addConversation(Conversation conversation) {
        conversations.add(conversation);
    }

    public Conversation getConversation(int index) {
        return conversations.get(index);
    }

    /**
     * Null when no conversation has the id.
     */
    public Conversation getConversation(String conversationId) {
        for (Conversation c : conversations) {
            if (StringUtils.equals(c.getConversationId(), conversationId))
                return c;
        }
        return null;
    }

    public Conversation getConversationById(String conversationId) {
        return getConversation(conversationId);
    }

    public Conversation findConversation(String conversationId) {
        return getConversation(conversationId);
    }

    /**
     * The conversations of the given document (owner), in list order.
     */
    public List<Conversation> findConversationsByOwner(String ownerId) {
        List<Conversation> result = new ArrayList<Conversation>();
        for (Conversation c : conversations) {
            if (StringUtils.equals(c.getDocId(), ownerId))
                result.add(c);
        }
        return result;
    }

    /**
     * The id of the owner's conversation with the latest activity, or "" when the owner has none.
     */
    public String findLatestConversationId(String ownerId) {
        Conversation latest = null;
        for (Conversation c : findConversationsByOwner(ownerId)) {
            if (latest == null || c.isNewerThan(latest))
                latest = c;
        }
        return latest != null ? latest.getConversationId() : "";
    }

    /**
     * Removes the conversation with the id; returns it, or null when none had it.
     */
    public Conversation removeConversation(String conversationId) {
        Conversation c = getConversation(conversationId);
        if (c != null)
            conversations.remove(c);
        return c;
    }

    /**
     * Position of the conversation with the same id, -1 when absent.
     */
    public int indexOf(Conversation conversation) {
        if (conversation == null)
            return -1;
        Conversation c = getConversation(conversation.getConversationId());
        return c != null ? conversations.indexOf(c) : -1;
    }

    public int size() {
        return conversations.size();
    }

    public boolean isEmpty() {
        return conversations.isEmpty();
    }
}
