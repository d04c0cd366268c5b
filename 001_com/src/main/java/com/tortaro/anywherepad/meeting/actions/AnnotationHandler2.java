/*
 * Turns annotation messages from the server into listener notifications. process casts the payload
 * to a map and sends code 670 to addAnnotation and code 671 to deleteAnnotation; any other code is
 * dropped without a log line. Both paths read plain keys from the map and pass the values to the
 * participant's listeners, and addAnnotation first resolves the creation time through
 * parseCreateDate.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.network.async.CommonUtils;

import java.time.LocalDateTime;
import java.util.Map;

public class AnnotationHandler2 extends AnnotationHandler {

    public AnnotationHandler2(int code, Object payload, ServerConnection connection) {
        super(code, payload, connection);
    }

    @Override
    protected void process(int code, Object payload) {
        Map map = (Map) payload;
        switch (code) {
        case 670:
            addAnnotation(map);
            break;
        case 671:
            deleteAnnotation(map);
            break;
        }
    }

    /**
     * annotDt may already be a LocalDateTime or may be text for CommonUtils.parseTimestamp. A
     * missing value, any other type, or a parse exception all fall back to the current time.
     */
    @Override
    protected LocalDateTime parseCreateDate(Map<String, ?> obj) {
        try {
            Object name = obj.get("annotDt");
            if (name instanceof LocalDateTime) {
                return (LocalDateTime) name;
            } else if (name instanceof String) {
                return CommonUtils.parseTimestamp((String) name);
            }
        } catch (Exception e) {
            // NOP
        }
        return LocalDateTime.now();
    }

    private void addAnnotation(Map<String, ?> map) {
        // pageNo must be present and an Integer: a missing value fails on unboxing, and another
        // numeric type fails on the cast.
        int pageNo = (Integer) map.get("pageNo");
        String authorName = (String) map.get("createByName");
        Object createBy = map.get("createBy");
        LocalDateTime createDate = parseCreateDate(map);

        Long createById = null;
        if (createBy != null) {
            // Any value whose text is a whole number works, e.g. 42 or "42". A Double 42.0 prints
            // as "42.0", and Long.valueOf throws NumberFormatException on it.
            createById = Long.valueOf(createBy.toString());
        }

        String meetingId = (String) map.get("meetingId");
        String id = (String) map.get("id");
        String docId = (String) map.get("docId");

        String imageData = (String) map.get("sigImg");

        // Coordinates go through toInt, so missing values or values of unexpected types become 0
        // instead of failing.
        int x = toInt(map.get("x"));
        int y = toInt(map.get("y"));
        int width = toInt(map.get("w"));
        int height = toInt(map.get("h"));

        getParticipant().getListeners().notifyAnnotationAdded(getParticipant(), id, imageData, pageNo, authorName,
                createById, meetingId, docId, createDate, x, y, width, height);
    }

    /**
     * Truncates Double and Float toward zero, e.g. 12.9 becomes 12 and -3.7 becomes -3. Null,
     * Long, String and any other type yield 0.
     */
    private int toInt(Object obj) {
        int retVal = 0;
        if (obj instanceof Double) {
            retVal = ((Double) obj).intValue();
        } else if (obj instanceof Float) {
            retVal = ((Float) obj).intValue();
        } else if (obj instanceof Integer) {
            retVal = (Integer) obj;
        }
        return retVal;
    }

    /**
     * A delete reads only the three identifiers; no page, author or geometry is needed.
     */
    private void deleteAnnotation(Map<String, ?> map) {
        String id = (String) map.get("id");
        String meetingId = (String) map.get("meetingId");
        String docId = (String) map.get("docId");

        getParticipant().getListeners().notifyAnnotationDeleted(getParticipant(), id, meetingId, docId);
    }

}
