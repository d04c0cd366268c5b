package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.net.message.model.ConnectionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Collects the participant list of a meeting from its connection map.
 */
public class ParticipantCollector {

    /**
     * Retrieve all the connected users.
     *
     * @param document the current meeting.
     * @return the list of users, or null if no participant map is available.
     */
    public static List<Participant> listParticipants(DocumentViewerData document) {
        // With a null comparator, Collections.sort uses Participant's compareTo ordering.
        return listParticipants(document, null);
    }

    /**
     * Retrieve all the connected users.
     *
     * @param document the current meeting.
     * @param comparator any comparator to sort the users
     * @return the list of users, or null if no participant map is available.
     */
    public static List<Participant> listParticipants(DocumentViewerData document, Comparator<Participant> comparator) {
        List<Participant> participants = new ArrayList<Participant>();
        Map<String, ConnectionInfo> connectionMap = getParticipantMap(document);
        if (connectionMap == null) {
            // Null means no map was found, which is distinct from an empty list.
            return null;
        }

        for (String path : connectionMap.keySet()) {
            ConnectionInfo connection = connectionMap.get(path);
            // entries without a rank are placed after all ranked ones
            int rank = (connection.getPort() <= 0) ? (connectionMap.keySet().size() + 1) : connection.getPort();
            // Arguments are positional, so the connection field at each position fills the
            // matching constructor parameter. The map key becomes the participant path.
            participants.add(new Participant(
                    connection.getPassword(),
                    path, connection.getHost(),
                    connection.getDomain(),
                    connection.getPath(),
                    rank,
                    connection.getSecure(),
                    connection.getToken(),
                    connection.getReadOnly(),
                    connection.getLabel()
                    ));
        }

        Collections.sort(participants, comparator);

        return participants;
    }

    private static Map<String, ConnectionInfo> getParticipantMap(DocumentViewerData document) {
        // Fall back to the session's map when the meeting has no connection map
        Map<String, ConnectionInfo> sessionInfo = document.getConnectionMap();
        if (sessionInfo == null) {
            sessionInfo = document.getConnection().getChannels();
        }
        return sessionInfo;
    }
}
