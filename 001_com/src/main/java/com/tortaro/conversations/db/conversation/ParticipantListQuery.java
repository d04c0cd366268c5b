/*
 * Lists the participants of one conversation as Contact objects, marking which one is the current
 * participant. The constructor binds the creator, server and conversation ids, plus an
 * IS_RESOLUTION flag for resolution meetings, before calling registerDefaults. mapResult then
 * converts each row.
 */
package com.tortaro.conversations.db.conversation;

import com.tortaro.anywherepad.conversation.Contact;
import com.tortaro.conversations.net.rpc.api.MeetingType;
import com.tortaro.conversations.net.rpc.api.params.SubscriptionStartParams;
import com.tortaro.database.NamedParam;
import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;

public class ParticipantListQuery extends ReadQuery<List<Contact>> {
    private String currentParticipantId;

    public ParticipantListQuery(String conversationId, SubscriptionStartParams params, String serverId,
                                String creatorId, String currentParticipantId) {
        this.currentParticipantId = currentParticipantId;

        // IS_RESOLUTION is bound only for the Resolution meeting type; for other types the
        // parameter is absent rather than set to "N".
        if (MeetingType.Resolution == MeetingType.getMeetingTypeOf(params.type)) {
            addNamedParam(new NamedParam("IS_RESOLUTION", "Y", Types.VARCHAR));
        }
        addNamedParam(new NamedParam("CREATE_BY", creatorId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
        addNamedParam(new NamedParam("CONV_ID", conversationId, Types.VARCHAR));
        registerDefaults();
    }

    @SneakyThrows
    protected List<Contact> parseParticipants(ResultSet rs) {
        var participants = new ArrayList<Contact>();
        // Unlike the conversation mapping, there is no per-row catch here, so a failure on any row
        // ends the whole read.
        while (rs.next()) {
            var participant = new Contact();
            var participantId = rs.getString("PARTICIPANT_ID");
            participant.setId(participantId);
            // StringUtils.equals is null-safe. If both ids are null the contact is still marked
            // active, and a null on one side only gives false.
            participant.setActive(StringUtils.equals(participantId, currentParticipantId));
            participant.setName(rs.getString("NAME"));
            participant.setFallbackName(rs.getString("EMAIL"));
            participants.add(participant);
        }
        return participants;
    }

    @Override
    protected QueryName queryName() {
        return ConversationQueryType.RETRIEVE_CONVERSATION_PARTICIPANTS;
    }


    @Override
    protected List<Contact> mapResult(ResultSet rs) {
        return parseParticipants(rs);
    }
}
