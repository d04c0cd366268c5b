package com.tortaro.conversations.net.rpc.api.params;

import com.tortaro.conversations.net.rpc.api.AnnotationRectangle;
import com.tortaro.conversations.net.rpc.api.ConversationVisibility;
import com.tortaro.conversations.net.rpc.api.MeetingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the parameters to the conversationUpdate request. Use
 * {@link ConversationUpdateParamsBuilder} to construct an instance.
 *
 *
 */
public class ConversationUpdateParams {
    /**
     * The conversation ID
     */
    public final String conv_id;
    /**
     * The new title, may be null
     */
    public final String title;
    /**
     * The new visibility of the conversation, shared or private, may be null
     */
    public final String visibility;
    /**
     * The new list of user IDs who are participants, may be null
     */
    public final List<Long> participants;
    /**
     * A new meeting ID, may be null
     */
    public final String meeting_id;
    /**
     * The new meeting type of the meeting, may be null
     */
    public final String meeting_type;
    /**
     * The new document ID, may be null
     */
    public final String doc_id;
    /**
     * the new page number of the annotation in the document, may be null
     */
    public final Integer page_no;
    /**
     * The new location/rectangle(s) of the annotation in the document, may be
     * null
     */
    public final List<AnnotationRectangle> annotation_location;
    /**
     * A highlight color represented in the annotation rectangles, may be null
     */
    public final String annotation_color;
    /**
     * The new state about the conversation being considered resolved or not
     */
    public final Boolean resolved_flag;
    /**
     * The highlight ID of the annotation, may be null
     */
    public final String highlight_id;
    /**
     * Metadata for the conversation
     */
    public final Map<String, Object> metadata;

    /**
     * Unlike insert, both lists are copied here, so builder changes after build do not reach these
     * params. The metadata map is not copied.
     */
    public ConversationUpdateParams(String conv_id, String title, ConversationVisibility visibility, List<Long> participants,
            String meeting_id, MeetingType meeting_type, String doc_id, Integer page_no, List<AnnotationRectangle> loc,
            String annotation_color, Boolean resolved_flag, String highlight_id, Map<String, Object> metadata) {
        super();
        this.conv_id = conv_id;
        this.title = title;
        this.highlight_id = highlight_id;
        // A null visibility is sent as null rather than failing on rpcValue.
        this.visibility = (visibility == null) ? null : visibility.rpcValue;
        // The copy keeps null distinct from an empty list. Null stays null, while an empty list
        // stays empty.
        this.participants = (participants == null) ? null : new ArrayList<Long>(participants);
        this.meeting_id = meeting_id;
        this.meeting_type = (meeting_type == null) ? null : meeting_type.rpcValue;
        this.doc_id = doc_id;
        this.page_no = page_no;
        this.annotation_location = (loc == null) ? null : new ArrayList<AnnotationRectangle>(loc);
        this.annotation_color = annotation_color;
        this.resolved_flag = resolved_flag;
        // This is the builder's map itself, so later setProp calls on the builder also show up
        // here.
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ConversationUpdateParams [conv_id=").append(conv_id).append(", title=").append(title)
                .append(", visibility=").append(visibility).append(", participants=").append(participants)
                .append(", meeting_id=").append(meeting_id).append(", meeting_type=").append(meeting_type).append(", doc_id=")
                .append(doc_id).append(", page_no=").append(page_no).append(", annotation_location=")
                .append(annotation_location).append(", annotation_color=").append(annotation_color).append(", resolved_flag=")
                .append(resolved_flag).append(", highlight_id=").append(highlight_id).append(", metadata=").append(metadata)
                .append("]").toString();
    }

    /**
     * Use this to construct a conversationUpdate request
     *
     * @param conversationId
     *            A conversation ID to be updated
     * @return a new builder
     */
    public static ConversationUpdateParamsBuilder newBuilder(String conversationId) {
        return new ConversationUpdateParamsBuilder(conversationId);
    }

    /**
     * Allows to construct a {@link ConversationUpdateParams} params
     */
    public static class ConversationUpdateParamsBuilder {
        private final String conversationId;
        private String title;
        private ConversationVisibility visibility;
        /**
         * Defaults to null, unlike insert's empty list, so "not set" stays distinguishable from
         * "set to no one".
         */
        private List<Long> participants = null;
        private String meeting_id;
        private MeetingType meeting_type;
        private String doc_id;
        private Integer page_no;
        /**
         * Starts as null. Once set, it cannot go back to null, because setAnnotation(null, ...)
         * throws a NullPointerException.
         */
        private List<AnnotationRectangle> annotation_location = null;
        private String annotation_color;
        /**
         * Boolean rather than boolean, so "not set" (null) differs from false.
         */
        private Boolean resolved_flag;
        private String highlight_id;
        private Map<String, Object> metadata;

        /**
         * This is reachable only through newBuilder. The conversation ID is fixed for the
         * builder's lifetime.
         */
        private ConversationUpdateParamsBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        public ConversationUpdateParams build() {
            return new ConversationUpdateParams(conversationId, title, visibility, participants, meeting_id, meeting_type,
                    doc_id, page_no, annotation_location, annotation_color, resolved_flag, highlight_id, metadata);
        }

        /**
         * Set the new title of the Conversation.
         *
         * @param title
         *            The new title, may be null
         * @return this
         */
        public ConversationUpdateParamsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the new visibility (private/shared) of the Conversation.
         *
         * @param visibility
         *            The new visibility, may be null
         * @return this
         */
        public ConversationUpdateParamsBuilder setVisibility(ConversationVisibility visibility) {
            this.visibility = visibility;
            return this;
        }

        /**
         * Set the new participants of the Conversation
         *
         * @param participants
         *            The new list of user IDs who are participants, may be
         *            null
         * @return this
         */
        public ConversationUpdateParamsBuilder setParticipants(List<Long> participants) {
            // The reference is stored, and null is accepted. The copy is made in the params
            // constructor at build time.
            this.participants = participants;
            return this;
        }

        /**
         * Sets a new meeting or vote with the conversation.
         *
         * @param meetingId
         *            The new meeting ID
         * @param meetingType
         *            The new meeting type associated with the meeting ID
         * @return this
         */
        public ConversationUpdateParamsBuilder setMeeting(String meetingId, MeetingType meetingType) {
            this.meeting_id = meetingId;
            this.meeting_type = meetingType;
            return this;
        }

        /**
         * Sets a new document in the conversation
         *
         * @param docId
         *            The new document ID
         * @return this
         */
        public ConversationUpdateParamsBuilder setDocument(String docId) {
            this.doc_id = docId;
            return this;
        }

        /**
         * Sets a new location of the annotation in the document of this
         * conversation.
         *
         * @param location
         *            The new location/rectangle(s) of the annotation
         * @param annotationColor
         *            A highlight color represented in the annotation rectangles,
         *            may be null
         * @return this
         */
        public ConversationUpdateParamsBuilder setAnnotation(List<AnnotationRectangle> location, String annotationColor) {
            // This copies the rectangles. A null location list throws a NullPointerException.
            this.annotation_location = new ArrayList<AnnotationRectangle>(location);
            this.annotation_color = annotationColor;
            return this;
        }

        /**
         * Sets a new "resolved" state for the conversation.
         *
         * @param resolved_flag
         *            The new state about the conversation being considered
         *            resolved or not
         * @return this
         */
        public ConversationUpdateParamsBuilder setResolvedFlag(Boolean resolved_flag) {
            this.resolved_flag = resolved_flag;
            return this;
        }

        /**
         * Sets a page number for the conversation
         *
         * @param pageNo
         *            A new page number of the annotation in the document
         * @return this
         */
        public ConversationUpdateParamsBuilder setPageNo(Integer pageNo) {
            this.page_no = pageNo;
            return this;
        }

        /**
         * Sets the highlight ID of the new annotation
         *
         * @param highlightId
         *            The highlight ID
         * @return this
         */
        public ConversationUpdateParamsBuilder setHighlightId(String highlightId) {
            this.highlight_id = highlightId;
            return this;
        }

        /**
         * Sets a metadata property on the conversation. Overrides any property
         * with the same name set on this builder.
         *
         * @param key
         *            The property key
         * @param value
         *            The property value to be set
         *
         * @return this
         */
        public ConversationUpdateParamsBuilder setProp(String key, Object value) {
            // Creates the map on first use. Metadata stays null in built params until a property
            // is set.
            if (this.metadata == null) {
                this.metadata = new HashMap<String, Object>();
            }

            this.metadata.put(key, value);
            return this;
        }

        public String getConversationId() {
            return conversationId;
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

        public Boolean getResolvedFlag() {
            return resolved_flag;
        }

        public String getDocId() {
            return doc_id;
        }

        public Integer getPageNo() {
            return page_no;
        }

        public String getAnnotationColor() {
            return annotation_color;
        }

        public String getHighlightId() {
            return highlight_id;
        }
    }
}
