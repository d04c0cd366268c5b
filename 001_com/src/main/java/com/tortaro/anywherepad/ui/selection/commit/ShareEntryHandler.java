/*
 * Adds a shared highlight that arrives through setMeetingSchedule. The page number in the document
 * selects the agenda store. A probe annotation carrying the entry uuid and document id is passed
 * to removeHighlight. A new HighlightAnnotation built from the rectangles and sender fields is
 * then added and saved in that store.
 */
package com.tortaro.anywherepad.ui.selection.commit;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.ui.postit.PostItData;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adds shared highlight entries received from the service.
 */
public class ShareEntryHandler extends AbstractEntryHandler {

    private MarkupPresenter owner;

    public ShareEntryHandler(MarkupPresenter owner) {
        this.owner = owner;
    }

    @Override
    protected void insertEntry(ColorStyle colorStyle, int newEntryId, String newEntryUuid, List<HighlightRect> highlightData,
            Long ownerId, String androidUuid, String serializedData, LocalDateTime serialNumber, boolean status,
            String documentUuid, int pageNo, int newEntryPage, PostItData postItDataWrapper) {

        // Parameter names differ from the base class: newEntryId receives position, newEntryUuid
        // the entry id, androidUuid the user name, status privateDoc and newEntryPage
        // newPageNoInDoc.
        int docNo = owner.getDocumentSession().getPageNumberInDocument(documentUuid, pageNo);

        // Nothing is added when the rectangle list is empty, when every box is empty, or when
        // serialized data is present, so only plain rectangle highlights go through.
        if (hasNoTargets(highlightData) || !StringUtils.isEmpty(serializedData))
            return;

    	HighlightStore section = owner.getAgendaItemWrapper(docNo);
    	// A highlight already held under this uuid is removed first, so the fuller entry below,
    	// added and saved, replaces it.
    	final HighlightAnnotation privateAnnotation = new HighlightAnnotation(colorStyle);
    	privateAnnotation.setName(newEntryUuid);
    	privateAnnotation.setDocumentId(documentUuid);
    	section.removeHighlight(privateAnnotation);

    	// The author id and user name become authorId and title, and newPageNoInDoc is stored as
    	// the change count.
    	HighlightAnnotation entry = new HighlightAnnotation(colorStyle);
    	entry.setPageNo(pageNo);
    	entry.setName(newEntryUuid);
    	setMessages(entry, highlightData);
    	entry.setAuthorId(ownerId);
    	entry.setTitle(androidUuid);
    	entry.setPrivate(true);
    	entry.setColorMode(AnnotationVisibility.SHARED);
    	entry.setDocumentId(documentUuid);
    	entry.setChangeCount(newEntryPage);
    	section.addAndSave(entry);

    }

    private void setMessages(AbstractHighlight entry, List<HighlightRect> rects) {
        for (HighlightRect rect : rects)
            entry.addItem(rect.getBox());
    }

}
