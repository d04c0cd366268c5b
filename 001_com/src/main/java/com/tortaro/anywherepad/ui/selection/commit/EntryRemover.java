/*
 * Recolors a highlight when a notifyProgress callback arrives. The new color value is mapped to a
 * ColorStyle and the page's content store is searched for the annotation id. A found entry
 * receives the style through setOwner, and the page is reloaded either way.
 */
package com.tortaro.anywherepad.ui.selection.commit;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;

/**
 * Handles the notifyProgress service
 */
public class EntryRemover extends EmptyListener {

    private MarkupPresenter owner;

    public EntryRemover(MarkupPresenter owner) {
	this.owner = owner;
    }

    @Override
    public void notifyProgress(ServerConnection session, String annotationId, int pageIndex, int newColor) {
	ColorStyle colorStyle = AnnotationMapper.colorFromValue(Integer.valueOf(newColor));
    // A null result, meaning the page store lacks the id, leaves the entry null and only the
    // reload runs.
    HighlightStore section = findEntry(pageIndex, annotationId);
    AbstractHighlight entry = section != null ? (AbstractHighlight) section.findById(annotationId) : null;
	if (entry != null)
		entry.setOwner(colorStyle);
	owner.reload(pageIndex, false);
    }

    // Returns the page's store if it contains the annotation, else null.
    private HighlightStore findEntry(int pageIndex, String annotationId) {
	
	HighlightStore section = owner.getDocumentSession().getPageInfo(pageIndex).getContent().getFolderDao();
	HighlightStore target = null;

	// Only the page's own content store is searched; no agenda wrapper is consulted here.
	if (section.findById(annotationId) != null)
	    target = section;

	if (target == null)
	    return null;

	return target;
    }
}
