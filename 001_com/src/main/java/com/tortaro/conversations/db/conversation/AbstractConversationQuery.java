/*
 * Shared base for the two meeting-conversation reads. The constructor binds the caller, server and
 * meeting as named parameters, and mapResult turns every result row into a Conversation collected
 * in a ConversationList. Subclasses only supply the query name, so both read the same column
 * layout. The meeting id is kept from the parameters rather than read from each row. A row that
 * fails to map is logged and dropped, and the remaining rows are still read.
 */
package com.tortaro.conversations.db.conversation;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.conversation2.ConversationSessions;
import com.tortaro.anywherepad.status.DraftState;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;
import com.tortaro.database.NamedParam;
import com.tortaro.query.ReadQuery;

import java.sql.ResultSet;
import java.sql.Types;

import lombok.SneakyThrows;
import org.apache.commons.lang3.BooleanUtils;

public abstract class AbstractConversationQuery extends ReadQuery<ConversationList> {
    private static final String AGENDA_TITLE_COLUMN = "AGENDA_TITLE";
    private static final String LATEST_VERSION_DOC_ID_COLUMN = "LATEST_VERSION_DOC_ID";
    private static final String LATEST_VERSION_COLUMN = "LATEST_VERSION";
    private static final String IS_AGENDA_RESTRICTED_COLUMN = "IS_AGENDA_RESTRICTED";
    private static final String IS_FILE_RESTRICTED_COLUMN = "IS_FILE_RESTRICTED";
    private static final String PRIMARY_LANG_COLUMN = "PRIMARY_LANG";
    /**
     * MEETING_ID_COLUMN is protected and also serves as the name of the meeting parameter bound in
     * the constructor.
     */
    protected static final String MEETING_ID_COLUMN = "MEETING_ID";
    /** The meeting whose conversations this query reads; each mapped conversation carries it. */
    private final String meetingId;

    public AbstractConversationQuery(SubscriptionStartParams params, String serverId, String createdBy) {
        // createdBy is bound twice, under CREATE_BY and PARTICIPANT_ID, so the query text can use
        // the same user id in both roles.
        addNamedParam(new NamedParam("CREATE_BY", createdBy, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        addNamedParam(new NamedParam(MEETING_ID_COLUMN, params.id, Types.VARCHAR));
        meetingId = params.id;
        addNamedParam(new NamedParam("PARTICIPANT_ID", createdBy, Types.VARCHAR));
    }

    /**
     * SneakyThrows lets an SQLException from rs.next() escape undeclared, and such a failure ends
     * the whole read. A failure while mapping one row is different: the inner catch absorbs it.
     */
    @SneakyThrows
    protected ConversationList parseConversations(ResultSet rs) {
        var conversations = new ConversationList();
        while (rs.next()) {
            try {
                // If anything in this block throws, including DraftState.fromCode, the row is
                // logged and skipped, and the loop moves on to the next row.
                var status = DraftState.fromCode(rs.getString("STATUS"));
                var conversation = new Conversation(status);

                var conversationId = rs.getString("CONV_ID");
                var memoNumber = rs.getString("VISIBILITY");
                conversation.setConversationId(conversationId);
                conversation.setMeetingId(meetingId);
                conversation.setCreatorId(rs.getString("CREATOR"));
                conversation.setSubject(memoNumber);
                // getInt returns 0 for SQL NULL, and BooleanUtils maps 0 to false and any other
                // number to true.
                conversation.setResolved(BooleanUtils.toBoolean(rs.getInt("IS_RESOLVED")));
                var lastSeenTimeStamp = rs.getString("LATEST_MEMO_SEEN");
                // LATEST_MEMO_SEEN is read as text and parsed. NULL stays null, while text that
                // isn't a whole number throws NumberFormatException and drops the row.
                conversation.setLastSeenTimestamp(lastSeenTimeStamp == null ? null : Long.valueOf(lastSeenTimeStamp));
                conversation.setPointX(rs.getInt("CONV_X_LOCATION"));
                conversation.setPointY(rs.getInt("CONV_Y_LOCATION"));
                conversation.setAgendaId(rs.getString("MTG_AGENDA_ID"));
                conversation.setFolderName(rs.getString("DISPLAY_NO"));
                conversation.setDefaultTitle(rs.getString(AGENDA_TITLE_COLUMN));
                conversation.setAuthorName(rs.getString("TITLE"));
                conversation.setDocId(rs.getString("DOC_ID"));
                conversation.setFileName(rs.getString("NAME"));
                // The three-argument toBoolean maps "Y" to true and "N" to false and throws for
                // anything else, including NULL, so such a value also drops the row. The same
                // holds for the locked and restricted flags below.
                conversation.setHidden(
                        BooleanUtils.toBoolean(rs.getString(LATEST_VERSION_COLUMN), "Y", "N")
                );
                conversation.setPageNo(rs.getInt("FILE_PAGE_NUMBER"));
                conversation.setLatestTimestamp(rs.getLong("LATEST_MEMO_NUMBER"));
                conversation.setDocumentName(rs.getString(LATEST_VERSION_DOC_ID_COLUMN));
                conversation.setAnnotations(
                        ConversationSessions.parseAnnotationRectangles(
                                rs.getString("HIGHLIGHT_RECT")
                        )
                );
                conversation.setColor(rs.getString("ANNOTATION_COLOR"));
                conversation.setSubtitle(rs.getString("DRAFT_TEXT"));
                conversation.setCreateTimestamp(rs.getLong("CREATE_TIMESTAMP"));
                conversation.setNote(rs.getString("POST_IT_ID"));
                conversation.setTag(rs.getString("POST_IT_QUOTED_MSG"));

                conversation.setLocked(
                        BooleanUtils.toBoolean(
                                rs.getString(IS_AGENDA_RESTRICTED_COLUMN), "Y", "N"
                        )
                );
                conversation.setRestricted(
                        BooleanUtils.toBoolean(
                                rs.getString(IS_FILE_RESTRICTED_COLUMN), "Y", "N"
                        )
                );
                conversation.setTitleField(rs.getString(PRIMARY_LANG_COLUMN));
                conversations.addConversation(conversation);
            } catch (Exception e) {
                log2.error("Something went wrong while creating a conversation object from the query", e);
            }
        }
        return conversations;
    }

    @Override
    protected ConversationList mapResult(ResultSet rs) {
        return parseConversations(rs);
    }
}
