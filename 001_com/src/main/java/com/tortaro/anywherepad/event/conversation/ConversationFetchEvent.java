/*
 * Carries a fetched conversation together with its memos, files keyed by String, a name and a
 * replace flag. Unlike the sibling events, it keeps these values in its own fields, read through
 * getters, rather than in entries stored with set().
 */
package com.tortaro.anywherepad.event.conversation;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.Memo;
import com.tortaro.azelf.event.data.EventData;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ConversationFetchEvent extends EventData {

    private static final long serialVersionUID = -7793204635882016669L;
    private Conversation conversation;
    private List<Memo> memos;
    private Map<String, File> files;
    private String name;
    private boolean replace;

    public ConversationFetchEvent(Conversation conversation, List<Memo> memos, Map<String, File> files, String namne) {
        // The four-argument form defaults replace to false.
        this(conversation, memos, files, namne, false);
    }

    public ConversationFetchEvent(Conversation conversation, List<Memo> memos, Map<String, File> files, String name, boolean replace) {
        super();
        // References are stored as given, so the list and map are shared with the caller, not
        // copied.
        this.conversation = conversation;
        this.memos = memos;
        this.files = files;
        this.name = name;
        this.replace = replace;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public List<Memo> getMemos() {
        return memos;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public String getName() {
        return name;
    }

    public boolean isReplace() {
        return replace;
    }
}
