/*
 * Turns a setMeetingSchedule callback into a call of the abstract insertEntry, which subclasses
 * implement. Before the hand-off, the color value is mapped to a ColorStyle and the highlight
 * strings are parsed into HighlightRect objects. hasNoTargets is a helper that subclasses can use
 * to skip entries whose boxes are all empty.
 */
package com.tortaro.anywherepad.ui.selection.commit;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.annotation3.RectUtils;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.postit.PostItData;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Common service handler for "setMeetingSchedule".
 */
public abstract class AbstractEntryHandler extends EmptyListener {

    @Override
    public void setMeetingSchedule(ServerConnection session, String entryId, ArrayList<String> highlight, boolean privateFlag,
	    String xmlSerializedString, int color, String userName, Long ownerId, int position, LocalDateTime serialNumber,
	    String serId, boolean privateDoc, String documentUuid, int pageNo, int newPageNoInDoc, PostItData postItDataWrapper) {

	// The session, privateFlag and serId arguments are not passed on; the remaining ones go
	// through in insertEntry's parameter order, with color and highlight converted first.
	insertEntry(AnnotationMapper.colorFromValue(Integer.valueOf(color)), position, entryId, RectUtils.parseRects(highlight),
		ownerId, userName, xmlSerializedString,
		serialNumber, privateDoc, documentUuid, pageNo, newPageNoInDoc, postItDataWrapper);
    }

    // True when every rectangle's box is empty.
    public boolean hasNoTargets(List<HighlightRect> highlightData) {
        // An empty list also yields true, because the loop never finds a non-empty box.
        for (HighlightRect rect : highlightData) {
            if (!rect.getBox().isEmpty())
                return false;
        }
        return true;
    }

    protected abstract void insertEntry(ColorStyle colorStyle, int position, String entryId, List<HighlightRect> rects,
            Long ownerId, String userName, String xmlSerializedString, LocalDateTime serialNumber,
            boolean privateDoc, String documentUuid, int pageNo, int newPageNoInDoc, PostItData postItDataWrapper);
}
