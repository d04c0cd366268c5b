package com.tortaro.conversations.net.rpc.api.params;

import com.tortaro.conversations.net.rpc.api.AnnotationRectangle;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.MeetingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the parameters to the conversationInsert request.<br>
 * Use {@link ConversationInsertParamsBuilder} to construct an instance.<br>
 * A conversation optionally contains memos, and optionally a highlight in
 * a document.<br>
 * It also contains user IDs as participants.
 *
 */
public class ConversationInsertParams {
    /**
     * The conversation Id
     */
    public final String conv_id;
    /**
     * The title of the conversation.
     */
    public final String title;
    /**
     * Visibility - shared or private
     */
    public final String visibility;
    /**
     * A list of user IDs who are participants
     */
    public final List<Long> participants;
    /**
     * The Meeting Id of the meeting to be highlighted, may be null
     */
    public final String meeting_id;
    /**
     * The Meeting Type of the meeting to be highlighted, may be null
     */
    public final String meeting_type;
    /**
     * The document ID, may be null
     */
    public final String doc_id;
    /**
     * Page number where the highlight is to be shown, may be null
     */
    public final Integer page_no;
    /**
     * The location/rectangle(s) in the Document element of the memo's text being
     * annotated
     */
    public final List<AnnotationRectangle> annotation_location;
    /**
     * A highlight color that is represented in the annotation rectangles
     */
    public final String annotation_color;
    /**
     * The memo or list of memos for the conversation, may be null
     */
    public final Object new_memo;
    /**
     * The highlight ID, may be null
     */
    public final String highlight_id;
    /**
     * Metadata for the conversation
     */
    public final Map<String, Object> metadata;

    /**
     * Enums are reduced to their rpcValue strings here, and null stays null. The lists and memo
     * object are stored as given, not copied. The builder's setters make the list copies.
     */
    public ConversationInsertParams(String conv_id, String title, ConversationVisibility visibility, List<Long> participants,
            String meeting_id, MeetingType meeting_type, String doc_id, Integer page_no,
            List<AnnotationRectangle> annotation_location, String annotation_color, Object new_memo,
            String highlight_id, Map<String, Object> metadata) {
        super();
        this.conv_id = conv_id;
        this.title = title;
        this.highlight_id = highlight_id;
        // A null visibility is sent as null rather than failing on rpcValue.
        this.visibility = (visibility == null) ? null : visibility.rpcValue;
        this.participants = participants;
        this.meeting_id = meeting_id;
        this.meeting_type = (meeting_type == null) ? null : meeting_type.rpcValue;
        this.doc_id = doc_id;
        this.page_no = page_no;
        this.annotation_location = annotation_location;
        this.annotation_color = annotation_color;
        this.new_memo = new_memo;
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ConversationInsertParams [conv_id=").append(conv_id).append(", title=").append(title)
                .append(", visibility=").append(visibility).append(", participants=").append(participants)
                .append(", meeting_id=").append(meeting_id).append(", meeting_type=").append(meeting_type).append(", doc_id=")
                .append(doc_id).append(", page_no=").append(page_no).append(", annotation_location=")
                .append(annotation_location).append(", annotation_color=").append(annotation_color).append(", new_memo=")
                .append(new_memo).append(", highlight_id=").append(highlight_id).append(", metadata=").append(metadata)
                .append("]").toString();
    }

    /**
     * Use this to begin constructing a conversationInsert params
     *
     * @return a new builder
     */
    public static ConversationInsertParamsBuilder newBuilder() {
        return new ConversationInsertParamsBuilder();
    }

    /**
     * Allows to construct a {@link ConversationInsertParams} params
     */
    public static class ConversationInsertParamsBuilder {
        /**
         * There is no default, so conv_id stays null unless setConvId is called.
         */
        private String conv_id;
        private String title;
        private ConversationVisibility visibility;
        /**
         * Starts as an empty list, so built params never carry null participants.
         * setParticipants(null) throws a NullPointerException instead.
         */
        private List<Long> participants = Collections.emptyList();
        private String meeting_id;
        private MeetingType meeting_type;
        private String doc_id;
        private Integer page_no;
        /**
         * Starts as an empty list, like participants. setAnnotation with a null list throws a
         * NullPointerException.
         */
        private List<AnnotationRectangle> annotation_location = Collections.emptyList();
        private String annotation_color;
        /**
         * Null means no memo was set. This differs from an empty list, which setNewMemo(null)
         * leaves behind.
         */
        private List<ConversationMemoSendParams> new_memo = null;
        private String highlight_id;
        private Map<String, Object> metadata;

        /**
         * Return a conversationInsert params. A single memo is sent on its own,
         * several memos as a list.
         */
        public ConversationInsertParams build() {
            // The memo field is collapsed by count. Null stays null, one memo is sent as that
            // object alone, and 0 or 2+ memos are sent as the list. For example, setNewMemo(a)
            // gives a, and adding b gives [a, b]. If the only element is a null added by
            // addNewMemo, new_memo is null.
            Object finalNewMemo;
            if (new_memo == null) {
                finalNewMemo = null;
            } else if (new_memo.size() == 1) {
                finalNewMemo = new_memo.get(0);
            } else {
                finalNewMemo = new_memo;
            }
            return new ConversationInsertParams(conv_id, title, visibility, participants, meeting_id, meeting_type, doc_id,
                    page_no, annotation_location, annotation_color, finalNewMemo, highlight_id, metadata);
        }

        /**
         * Sets the title of the Conversation.
         *
         * @param title
         *            The title of the conversation.
         * @return this
         */
        public ConversationInsertParamsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the visibility of the Conversation.
         *
         * @param visibility
         *            The visibility of the conversation
         * @return this
         */
        public ConversationInsertParamsBuilder setVisibility(ConversationVisibility visibility) {
            this.visibility = visibility;
            return this;
        }

        /**
         * Set the participants in the conversation.
         *
         * @param participants
         *            A list of user IDs who are participants.
         * @return this
         */
        public ConversationInsertParamsBuilder setParticipants(List<Long> participants) {
            // This copies the list, so later changes to the caller's list do not reach the params.
            this.participants = new ArrayList<Long>(participants);
            return this;
        }

        /**
         * Associates an existing meeting or vote with the conversation.
         *
         * @param meetingId
         *            The Meeting/vote Id of the meeting/vote
         * @param meetingType
         *            The Meeting Type of the meeting/vote
         * @return this
         */
        public ConversationInsertParamsBuilder setMeeting(String meetingId, MeetingType meetingType) {
            this.meeting_id = meetingId;
            this.meeting_type = meetingType;
            return this;
        }

        /**
         * Associates an existing document with the conversation.
         *
         * @param docId
         *            The document ID
         * @return this
         */
        public ConversationInsertParamsBuilder setDocument(String docId) {
            this.doc_id = docId;
            return this;
        }

        /**
         * Sets the location of an annotation in the document.
         *
         * @param annotationLocation
         *            The rectangle(s) in the Document element of the memo's text
         *            being annotated.
         * @param annotationColor
         *            A highlight color that is represented in the annotation
         *            rectangles
         *
         * @return this
         */
        public ConversationInsertParamsBuilder setAnnotation(List<AnnotationRectangle> annotationLocation,
                String annotationColor) {
            // This copies the rectangles, so later changes to the caller's list do not reach the
            // params. The color may be null.
            this.annotation_location = new ArrayList<AnnotationRectangle>(annotationLocation);
            this.annotation_color = annotationColor;
            return this;
        }

        /**
         * Specifies the conversation ID.
         *
         * @param convId
         *            The conversation Id
         * @return this
         */
        public ConversationInsertParamsBuilder setConvId(String convId) {
            this.conv_id = convId;
            return this;
        }

        /**
         * Page number where the highlight is to be shown.
         *
         * @param pageNo
         *            The Page number in the Document element
         * @return this
         */
        public ConversationInsertParamsBuilder setPageNo(Integer pageNo) {
            this.page_no = pageNo;
            return this;
        }

        /**
         * Sets a memo for the newly created conversation, replacing any memos
         * added before.
         *
         * @param newMemo
         *            A first memo for the conversation
         * @return this
         */
        public ConversationInsertParamsBuilder setNewMemo(ConversationMemoSendParams newMemo) {
            // This always replaces the list, dropping any memos added before. With a null argument
            // the list stays empty, and build sends it as an empty list, not null.
            this.new_memo = new ArrayList<ConversationMemoSendParams>();
            if (newMemo != null) {
                this.new_memo.add(newMemo);
            }
            return this;
        }

        /**
         * Adds an additional memo.
         *
         * @param newMemo
         *            An additional memo for the conversation
         * @return this
         */
        public ConversationInsertParamsBuilder addNewMemo(ConversationMemoSendParams newMemo) {
            // The list is created on first use. A null argument is added as an element without a
            // check.
            if (this.new_memo == null) {
                this.new_memo = new ArrayList<ConversationMemoSendParams>();
            }
            this.new_memo.add(newMemo);
            return this;
        }

        /**
         * Sets a metadata property on the conversation.
         *
         * @param key
         *            The property key
         * @param value
         *            The property value
         *
         * @return this
         */
        public ConversationInsertParamsBuilder setProp(String key, Object value) {
            // Metadata stays null until the first setProp. Setting the same key again overwrites
            // the earlier value.
            if (this.metadata == null) {
                this.metadata = new HashMap<String, Object>();
            }

            // build passes this map itself, not a copy. Later setProp calls therefore also show up
            // in params already built from this builder.
            this.metadata.put(key, value);
            return this;
        }

        /**
         * Sets the highlight ID of the annotation.
         *
         * @param highlightId
         *            The highlight ID
         *
         * @return this
         */
        public ConversationInsertParamsBuilder setHighlightId(String highlightId) {
            this.highlight_id = highlightId;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ConversationVisibility getVisibility() {
            return visibility;
        }

        /**
         * Returns the builder's own list, so changes to it affect the next build.
         */
        public List<Long> getNewParticipants() {
            return participants;
        }

        public String getMeetingId() {
            return meeting_id;
        }

        public MeetingType getMeetingType() {
            return meeting_type;
        }

        public List<AnnotationRectangle> getAnnotationLocation() {
            return annotation_location;
        }

        public String getDocId() {
            return doc_id;
        }

        public Integer getPageNo() {
            return page_no;
        }

        /**
         * Returns the uncollapsed list, which may differ from what build sends, such as a single
         * memo.
         */
        public List<ConversationMemoSendParams> getNewMemo() {
            return new_memo;
        }

        public String getAnnotationColor() {
            return annotation_color;
        }

        public String getHighlightId() {
            return highlight_id;
        }
    }
}
