package com.tortaro.anywherepad.conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.L.widgets.thread.MediaType;
import com.tortaro.anywherepad.actionitem.AssigneeService;
import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.status.SendStatus;
import com.tortaro.anywherepad.utils.DateTimeUtil;

/**
 * One message of a conversation. The memo number orders memos in a conversation and the sequence
 * orders the memos sent under one number; the memo id is the client-made key of the memo.
 */
public class Memo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String conversationId;
    private String memoId;
    private Long memoNumber;
    private Long sequence;
    private String text;
    private Long senderId;
    private Long sentTimestamp;
    private SendStatus annotation;
    private List<VoiceClip> attachments = new ArrayList<VoiceClip>();

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMemoId() {
        return memoId;
    }

    public void setMemoId(String memoId) {
        this.memoId = memoId;
    }

    /**
     * The memo id, the key of the memo's bubble in a thread.
     */
    public String getId() {
        return memoId;
    }

    public Long getMemoNumber() {
        return memoNumber;
    }

    public void setMemoNumber(Long memoNumber) {
        this.memoNumber = memoNumber;
    }

    public void setMemoNumber(long memoNumber) {
        this.memoNumber = Long.valueOf(memoNumber);
    }

    /**
     * The memo number as a position in the conversation; 0 when unset.
     */
    public long getIndex() {
        return memoNumber != null ? memoNumber.longValue() : 0L;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = Long.valueOf(sequence);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = Long.valueOf(senderId);
    }

    /**
     * The sender's user name, or the guest text with the sender id when the name is unknown.
     */
    public String getSenderDisplayName() {
        String name = AssigneeService.getUserNameById(String.valueOf(senderId));
        return StringUtils.isEmpty(name) ? UiText.CONVERSATION_GUEST_NUMBER.format(senderId) : name;
    }

    public Long getSentTimestamp() {
        return sentTimestamp;
    }

    public void setSentTimestamp(long sentTimestamp) {
        this.sentTimestamp = Long.valueOf(sentTimestamp);
    }

    /**
     * The sent day, for the date separators of a thread.
     */
    public String getSentDateText() {
        return DateFormatKey.DATE_FORMAT_LONG.format(DateTimeUtil.fromEpochMillis(sentTimestamp));
    }

    /**
     * The send state of the memo.
     */
    public SendStatus getAnnotation() {
        return annotation;
    }

    public void setAnnotation(SendStatus annotation) {
        this.annotation = annotation;
    }

    public List<VoiceClip> getAttachments() {
        return attachments;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setAttachments(List attachments) {
        this.attachments = attachments != null ? attachments : new ArrayList<VoiceClip>();
    }

    public void addAttachment(VoiceClip clip) {
        attachments.add(clip);
    }

    public boolean hasAttachments() {
        return attachments != null && !attachments.isEmpty();
    }

    /**
     * Attachments of which none is a voice clip this client plays (its name's MediaType): such a memo shows as
     * unsupported, while a memo with a voice clip gets its player (ConversationThreadPanel.bindMessage) and its
     * clip's length in the conversation list.
     */
    public boolean hasOnlyVoiceAttachment() {
        for (VoiceClip clip : attachments) {
            if (MediaType.fromMimeType(clip.getName()).isAudio()) {
                return false;
            }
        }
        return hasAttachments();
    }

    /**
     * Text memos can be edited; voice messages (attachments and no text) cannot.
     */
    public boolean isEditable() {
        return !(hasAttachments() && StringUtils.isEmpty(text));
    }

    /**
     * The same memo in the same state: same id, number, sequence, text and send state.
     */
    public boolean isSameMemo(Memo other) {
        return other != null && Objects.equals(memoId, other.memoId) && Objects.equals(memoNumber, other.memoNumber)
                && Objects.equals(sequence, other.sequence) && Objects.equals(text, other.text)
                && annotation == other.annotation;
    }

    @Override
    public String toString() {
        return "Memo [conversationId=" + conversationId + ", memoId=" + memoId + ", memoNumber=" + memoNumber
                + ", sequence=" + sequence + "]";
    }
}
