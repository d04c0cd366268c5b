/*
 * Unpacks a highlight message and hands its fields to the client's response event manager through
 * processHighlight. Because the class extends AnnotationResponseHandler, processResponse first
 * jumps the client to the PAGE_NO page and only then calls processAnnotationResponse here. The
 * outer map carries the page number, document id and page file page id, while the highlight's own
 * fields sit in the nested DICT_OBJ map.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Response handler for the highlight message. This adds a highlight annotation.
 * 
 */
public class AnnotationHighlightResponseHandler extends AnnotationResponseHandler {

    public AnnotationHighlightResponseHandler(int netMessageCode,
    		Object data,
            OutgoingClientConnection client) {
        super(netMessageCode, data, client);
    }

    /**
     * Overrides response processing behavior for annotation responses.
     *
     * @param response the data that contains annotation event info.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void processAnnotationResponse(int netMessageCode, Object response) {
        Map<String, Object> responseMap = (Map<String, Object>) response;

        // Every field from here down to meetingId is read from DICT_OBJ, not from the outer map.
        Map<String, Object> dictObj = (Map<String, Object>) responseMap.get("DICT_OBJ");
        int pageNo = (Integer) responseMap.get("PAGE_NO");
        String highlightId = dictObj.get("highlightId").toString();
        ArrayList<String> highlightRects =
                (ArrayList<String>) dictObj.get("highlightRects");
        int color = (Integer) dictObj.get("color");
        // The flag is parsed from its string form, so a Boolean true or the text "true" in any
        // case gives true, and any other value gives false.
        boolean isPrivate =
                Boolean.valueOf(dictObj.get("isPrivate").toString());
		// The flag stays false when the key is absent or the value is neither a Boolean nor an
		// Integer. Only the Integer 1 counts as true, so 0 or 2 give false.
		boolean isImportant = false;
        if (dictObj.containsKey("important")) {
			Object importantInd = dictObj.get("important");
			if (importantInd instanceof Boolean) {
				isImportant = ((Boolean) importantInd).booleanValue();
			} else if (importantInd instanceof Integer) {
				isImportant = ((Integer) importantInd).intValue() == 1;
			}
		}
		Object authorIdStr = dictObj.get("createBy");
        // When createBy is absent, authorId stays null. A number or a numeric string both work,
        // because the value goes through toString first.
        Long authorId = authorIdStr == null ? null : Long.valueOf(authorIdStr.toString());
        String author = dictObj.get("author").toString();
        String postIt = dictObj.get("postIt").toString();
        Date postItDate = null;
        String postItDateStr = (String) dictObj.get("postItDate");
        String meetingId = (String) dictObj.get("meetingId");
  
        String documentId = (String) responseMap.get("documentId");
        
        // The page file page id is shifted down by one before dispatch, so 5 becomes 4.
        int documentPageNo = ((Integer)responseMap.get("pageFilePageId")) -1;
        
        int changeCount = 0;

        // When changeCount is absent, it keeps its default of 0.
        if (dictObj.get("changeCount") != null)  {
	        changeCount = ((Integer) dictObj.get("changeCount")).intValue();
        }
        
        // A missing or empty postItDate leaves the date null, so no conversion is attempted.
        if (StringUtils.isNotEmpty(postItDateStr)) {
            postItDate = NetworkUtils.convertJSONDateToDate(postItDateStr);
        }

        getClient().getResponseEventManager()
                .processHighlight(getClient(),
                highlightId,
                highlightRects,
                isPrivate,
                postIt,
                color,
                author,
                authorId,
                pageNo,
                postItDate,
                meetingId, isImportant, documentId, documentPageNo, changeCount);
    }
}
