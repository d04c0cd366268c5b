/*
 * Removes a highlight annotation when a notifyMessage callback names its entry id. The presenter
 * finds the page, and resolveTarget returns that page's store only when it holds the id. The note
 * is then taken off the page and its last rectangle id is marked deleted in the session's
 * selection holder. Finally the page is reloaded.
 */
package com.tortaro.anywherepad.ui.selection.commit;

import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * Handles the notifyMessage service
 */
public class EntryDeleter extends EmptyListener {

    private MarkupPresenter owner;

    public EntryDeleter(MarkupPresenter owner) {
	this.owner = owner;
    }

    @Override
    public void notifyMessage(ServerConnection session, String entryId, int action) {
	// A result of -1 means no page holds the id, so nothing is changed or reloaded.
	int pageIndex = owner.findHighlightId(entryId);
	if (pageIndex == -1)
	    return;
	// agendaId is passed as -1, so resolveTarget takes the page-content store branch.
	HighlightStore section = resolveTarget(pageIndex, -1, entryId);
	if (section == null)
	    return;

    	HighlightAnnotation note = (HighlightAnnotation) section.findById(entryId);
    	if (note != null) {
    	    // The note is taken off the page, and its last rectangle id is marked deleted
    	    // before its row is deleted.
    	    section.removeItem(note);
    	    String deleteId = note.findLastRectangle();
    	    if (deleteId != null)
    		owner.getDocumentSession().getSelectionHolder().markDeleted(deleteId);
    	    section.removeHighlight(note);
    	}
	// The page is reloaded whenever a store was found, even if findById returned null there.
	owner.reload(pageIndex, false);
    }

    private HighlightStore resolveTarget(int pageIndex, long agendaId, String entryId) {
	HighlightStore target = null;

	DocumentViewerData store = owner.getDocumentSession();
	if (agendaId != -1) {
	    target = owner.getAgendaItemWrapper(pageIndex);
	} else {
	    HighlightStore section = store.getPageInfo(pageIndex).getContent().getFolderDao();
	    if (section != null && section.findById(entryId) != null)
		target = section;
	}

	return target;
    }

}
