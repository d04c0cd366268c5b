/*
 * Builds an Annotation snapshot either from a loaded Conversation or from a
 * ConversationCrudNotification, and carries it as event data. Each constructor hands its input to
 * one private mapper and keeps the result in a final field, which getAnnotation returns. On the
 * notification path, ownership comes from comparing the notification's creator with the current
 * user id. The assigned flag on that path comes from a database query run during construction.
 */
package com.tortaro.anywherepad.event;

import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.conversations.db.conversation.CheckLatestVersionQuery;
import com.tortaro.conversations.net.rpc.api.notifications.ConversationCrudNotification;

import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConversationAnnotationEvent extends EventData {

    private static final Logger LOG = LoggerFactory.getLogger(ConversationAnnotationEvent.class);
    private static final long serialVersionUID = -2910598132890862420L;

    private final Annotation annotation;

    public ConversationAnnotationEvent(Conversation conversation, String authorName) {
        annotation = fromConversation(conversation, authorName);
    }

    public ConversationAnnotationEvent(ConversationCrudNotification notification, String authorName) {
        annotation = fromNotification(notification, authorName);
    }

    /**
     * Copies the conversation's fields across one by one. The assigned flag is taken from isHidden
     * and the status is copied as is. The rectangles are parsed from getAnnotations by
     * ConversationSessions.
     */
    private Annotation fromConversation(Conversation conversation, String authorName) {
        Annotation result = new Annotation(conversation.isCurrentUserCreator());
        result.setId(conversation.getConversationId());
        result.setAuthorName(authorName);
        result.setDocumentId(conversation.getDocId());
        result.setPageNo(conversation.getPageNo());
        result.setAssigned(conversation.isHidden());
        result.setColorName(conversation.getColor());
        result.setStatus(conversation.getStatus());
        result.setRectangles(ConversationSessions.parseAnnotationRectangles(conversation.getAnnotations()));
        return result;
    }

    private Annotation fromNotification(ConversationCrudNotification notification, String authorName) {
        // The creator is turned into text before comparing, and StringUtils.equals accepts null on
        // either side. It is true only when both sides are null or the texts match exactly.
        boolean isCreator = StringUtils.equals(String.valueOf(notification.creator), AppContext.getUserIdValue());
        Annotation result = new Annotation(isCreator);
        result.setId(notification.conv_id);
        result.setAuthorName(authorName);
        result.setDocumentId(notification.doc_id);
        // A notification with no page number is placed on page 0.
        result.setPageNo(notification.page_no == null ? 0 : notification.page_no);
        // Must stay after setAuthorName and setDocumentId, because isLatestVersion reads both
        // values back from result to build its query.
        result.setAssigned(isLatestVersion(result));
        result.setColorName(notification.annotation_color);
        // Annotations built from notifications are always marked COMPLETED, whatever their source
        // status.
        result.setStatus(DraftState.COMPLETED);
        result.setRectangles(ConversationSessions.parseAnnotationRectangles(notification.annotation_location));
        return result;
    }

    /**
     * Runs CheckLatestVersionQuery for the author and document. On SQLException it logs and
     * returns true, so a failed check counts as the latest version.
     */
    private boolean isLatestVersion(Annotation annotation) {
        CheckLatestVersionQuery checkLatestVersionQuery = new CheckLatestVersionQuery(annotation.getAuthorName(), annotation.getDocumentId());
        try {
            return checkLatestVersionQuery.execute();
        } catch (SQLException e) {
            LOG.error("An error occurred while checking if the conversation annotation is from a latest version.", e);
            return true;
        }
    }

    public Annotation getAnnotation() {
        return annotation;
    }
}
