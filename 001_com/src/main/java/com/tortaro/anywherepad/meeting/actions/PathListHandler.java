/*
 * Passes a page's path strings to onPathList, taking either a full list or a single path from the
 * payload.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;

import java.util.ArrayList;
import java.util.Map;

public class PathListHandler extends AnnotationHandler {
    public PathListHandler(int commandId, Object data, ServerConnection serverHook) {
        super(commandId, data, serverHook);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void process(int  participantId, Object data) {
        Map<String, Object> dataMap = (Map<String, Object>) data;
        int pageNo = (Integer) dataMap.get("PAGE_NO");
        ArrayList<String> pathList;

        // ALL_PATHS carries a whole list; otherwise the single PATH entry is wrapped in a
        // one-element list, so listeners always receive a list.
        if (dataMap.containsKey("ALL_PATHS")) {
            pathList = (ArrayList<String>) dataMap.get("ALL_PATHS");

        } else {

            pathList = new ArrayList<>();
            String path = dataMap.get("PATH").toString();
            pathList.add(path);
        }
        getParticipant().getListeners().onPathList(getParticipant(), pageNo, pathList);
    }


}
