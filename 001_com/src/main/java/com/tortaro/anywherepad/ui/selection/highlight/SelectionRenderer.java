/*
 * Paints one page's markup layer. doRender stores the page's HighlightStore and view in fields,
 * then draws four passes in order, each over the previous: annotation fills with icons, the
 * current selection or its adjust buttons, search matches, and the store's active highlight. The
 * selection and active passes read the stored section and view, so paintAll depends on doRender
 * having set them first. Selection state comes from the presenter and the document session.
 */
package com.tortaro.anywherepad.ui.selection.highlight;

import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.annotation3.HighlightStyle;
import com.tortaro.anywherepad.annotation3.RectUtils;
import com.tortaro.anywherepad.b.markup.highlight.AbstractHighlight;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.markup.MarkupPresenter;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.ui.search2.PageMatch;
import com.tortaro.anywherepad.ui.search2.SearchSession;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.google.common.base.Predicates;

import java.util.Optional;
import java.util.function.Predicate;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;

/**
 * Class used to draw colored markup marks over pages.
 * 
 */
public class SelectionRenderer extends HighlightRenderer<HighlightStore> {

    /**
     * Replaced on every doRender; getSection returns it to every paint pass.
     */
    private HighlightStore currentSection;
    private MarkupPresenter owner;
    /**
     * View of the page being drawn, used by paintSelected and the adjust-button painter.
     */
    private PageView state;

    public SelectionRenderer(MarkupPresenter owner) {
	super(owner.getDocumentSession());
	this.owner = owner;
    }

    @Override
    protected void doRender(HighlightStore section, ScaledDrawGraphics g, PageView c) {
	this.currentSection = section;
	this.state = c;
	paintAll(g, c);
    }

    public HighlightStore getSection() {
	return currentSection;
    }

    public void paintAll(ScaledDrawGraphics g, PageView c) {
	paintEntries(g, c);
	paintSelected(g);
	paintMarkers(g, c);
	paintActive(g);
    }

    private void paintEntries(ScaledDrawGraphics g, PageView c) {
	if (getSection() == null) {
	    return;
	}
	Graphics graphics = g.getGraphics();
    // The presenter's selected note, or null when no note is selected, is compared with each entry
    // to decide which entry gets an outline.
    HighlightAnnotation selected = owner.isNoteSelected()
		? (HighlightAnnotation) owner.getCurrentStore().getSelected() : null;
		

	for (HighlightAnnotation entry : getSection().getAnnotations()) {
	    // Entries that the view rejects through onDataEvent are skipped entirely, icon and fill
	    // alike.
	    if (!c.onDataEvent(entry)) {
		continue;
	    }
	    HighlightStyle highlightStyle = entry.getLocator();
	    // The background color set here is the fill that paintHighlights uses below.
	    graphics.setBackgroundColor(getHighlightColor(entry, c));
	    // The icon is placed at the top-left of the bottom rectangle and is drawn only for private
	    // entries, because isPrivate is passed as the enabled flag.
	    paintHighlight(g, RectUtils.topLeftOf(entry.getBottomRectangle(), highlightStyle),
		    c, entry.getColorMode().isPrivate(),
		    getSelectionChecker().isSelected(entry), c.isSideMode());
	    boolean selectedIsSelection = entry.equals(selected);
	    paintHighlights(g, RectUtils.scaleAll(entry.getAllItems(), highlightStyle), selectedIsSelection,
		    highlightStyle.getAlpha());
	}
    }

    private void paintSelected(ScaledDrawGraphics g) {
	// When a note is selected, only its adjust buttons are drawn; otherwise the section's own
	// selected highlight is filled again, without an outline, on top of the entries.
	if (owner.isNoteSelected()) {
	    HighlightAnnotation note = (HighlightAnnotation) owner.getCurrentStore().getSelected();
	    if (note != null)
		paintNote(g, note);
	} else {
       AbstractHighlight selected = getSection().getSelected();
	    if (selected == null)
		return;
	    g.getGraphics().setBackgroundColor(getHighlightColor(selected, state));
	    HighlightStyle highlightStyle = selected.getLocator();
	    paintHighlights(g, RectUtils.scaleAll(selected.getAllItems(), highlightStyle), false,
		    highlightStyle.getAlpha());
	}
    }

    private void paintNote(ScaledDrawGraphics g, HighlightAnnotation note) {
	new AdjustButtonPainter(state).paint(g, note);
    }

    private void paintActive(ScaledDrawGraphics g) {

	// Skip when the toolbar panel has its conversation visible
	AbstractSearchToolbar toolbar = SwtUtils.getCurrentViewer().getScreen().getViewerToolbar();

	if (toolbar instanceof ToolbarPanel && ((ToolbarPanel) toolbar).isConversationVisible()) {
	    return;
	}

       AbstractHighlight activeHighlight = getSection().getActiveHighlight();
	if (activeHighlight == null)
	    return;

	Graphics graphics = g.getGraphics();
	graphics.setBackgroundColor(Theme.viewerSearchHighlightCurrentColor.getColor());

	// Alpha 200 is set on the graphics and also passed to the fill, so drawRect restores 200
	// afterwards.
	graphics.setAlpha(200);
	paintHighlights(g, activeHighlight.getAllItems(), false, 200);
    }

    private void paintMarkers(ScaledDrawGraphics g, PageView c) {
	Optional<SearchSession> searchSession =
		getSelectionChecker().getSearchHost()
		.getActiveSession();

	// Without an active search session no match counts as current, so every match gets the normal
	// color and alpha 150.
	Predicate<PageMatch> currentPredicate =
		searchSession.isPresent() ?
			(pageMatch) -> searchSession.get().isCurrent(pageMatch):
			Predicates.alwaysFalse();

	// Match rectangles are painted flipped against this page height.
	int pageHeight = getSelectionChecker().getPageInfo(c.getPageIndex()).getHeight();
	Graphics graphics = g.getGraphics();

	for (PageMatch occurence : getSection().getMatches()) {
	    boolean isCurrent = currentPredicate.test(occurence);
	    Color color = isCurrent ? Theme.viewerSearchHighlightCurrentColor.getColor()
		    : Theme.viewerSearchHighlightColor.getColor();
	    int alpha = isCurrent ? 200 : 150;
	    graphics.setBackgroundColor(color);
	    paintHighlightsFlipped(g, occurence.getRects(), false, alpha, pageHeight);
	}
    }
}
