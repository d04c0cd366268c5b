/*
 * Builds comment objects from server messages: process sends code 650 to addComment and 654 to
 * deleteComment, and logs any other code. addComment reads the document id and page from the top
 * level, the comment fields from the nested "tb" map, and its box from the "rct" map inside that.
 * It fills a TextAnnotation and hands it to the participant's listeners. deleteComment reads its
 * keys from the top level only and notifies the listeners with the id, document, page and change
 * count.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.annotation.text.TextAnnotation;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.utils.ColorUtils;

import java.time.LocalDateTime;
import java.util.Map;

public class CommentHandler extends AnnotationHandler {

    public CommentHandler(int code, Object payload, ServerConnection connection) {
        super(code, payload, connection);
    }

    @Override
    protected void process(int code, Object payload) {
        Map map = (Map) payload;
        switch (code) {
        case 650:
            addComment(map);
            break;
        case 654:
            deleteComment(map);
            break;
        default:
            log.info("Unsupported net message code " + code);
            break;
        }
    }

    private void addComment(Map<String, Object> obj) {
        String docId = CommonUtils.getString(obj, "docId");
        // fid counts pages from 1 and is shifted to count from 0, so fid 3 gives page 2. It must
        // be present and an Integer.
        int pageNo = (Integer) obj.get("fid") - 1;
        Map tb = (Map) obj.get("tb");

        String name = CommonUtils.getString(tb, "tid");
        Long authorId = null;
        // cb is optional, leaving the author id null. When present, its text must be a whole
        // number for Long.valueOf.
        Object cb = tb.get("cb");
        if (cb != null) {
            authorId = Long.valueOf(cb.toString());
        }
        // ccn is optional here and defaults to 0, but when present it must be an Integer.
        Object count = tb.get("ccn");
        int changeCount = 0;
        if (count != null) {
            changeCount = (Integer) count;
        }
        String authorName = CommonUtils.getString(tb, "cbn");
        String meetingId = CommonUtils.getString(tb, "mid");
        // priv is required, since a missing key makes toString throw. Only the text "true", in any
        // letter case, marks the comment private.
        boolean isprivate = Boolean.parseBoolean(tb.get("priv").toString());
        LocalDateTime createDate = CommonUtils.getDateTime(tb, "andt");

        String text = CommonUtils.getString(tb, "txt");

        // rct must be present; its x, y, w and h are read through CommonUtils.getInt.
        Map rct = (Map) tb.get("rct");
        int posX = CommonUtils.getInt(rct, "x");
        int posY = CommonUtils.getInt(rct, "y");
        int width = CommonUtils.getInt(rct, "w");
        int height = CommonUtils.getInt(rct, "h");

        String rgbVal = CommonUtils.getString(tb, "co");
        Float fontSize = null;
        // sz is optional, and the font size stays null when it is absent. A number such as 12 is
        // parsed through its text to 12.0f.
        Object size = tb.get("sz");
        if (size != null) {
            fontSize = Float.valueOf(size.toString());
        }

        TextAnnotation ta = new TextAnnotation();
        ta.setDocumentId(docId);
        ta.setPageNo(pageNo);
        ta.setName(name);
        ta.setChangeCount(changeCount);
        ta.setAuthorId(authorId);
        // The author name fills both the title and the author name.
        ta.setTitle(authorName);
        ta.setAuthorName(authorName);
        ta.setPrivate(isprivate);
        ta.setCreateDate(createDate);
        ta.setText(text);
        ta.setPosX(posX);
        ta.setPosY(posY);
        ta.setWidth(width);
        ta.setHeight(height);
        // co carries the colour as hex text for ColorUtils.parseHexColor.
        ta.setColor(ColorUtils.parseHexColor(rgbVal));
        ta.setFontSize(fontSize);

        getParticipant().getListeners().notifyCommentAdded(getParticipant(), ta);
    }

    private void deleteComment(Map<String, Object> map) {
        String commentId = (String) map.get("tid");
        // Pages shift the same way as in addComment, e.g. fid 1 gives page 0. Unlike addComment,
        // ccn is required here and must be an Integer.
        int pageNo = (Integer) map.get("fid") - 1;
        String docId = (String) map.get("docId");
        int count = (Integer) map.get("ccn");
        getParticipant().getListeners().notifyCommentDeleted(getParticipant(), commentId, docId, pageNo, count);
    }

}
