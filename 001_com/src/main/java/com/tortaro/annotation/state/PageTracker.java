package com.tortaro.annotation.state;

import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.pad.panel.PanelFigure;
import com.tortaro.anywherepad.undo.UndoManager;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * Tracks state related to paging.
 * 
 * 
 */
public class PageTracker extends BaseState implements Cloneable {

    /** Owning file source. */
    private FileSource owner;
    /** The current page. */
    private int page;
    /** Undo manager. */
    private final UndoManager history;
    /** Navigation panel. */
    private final PanelFigure navigator;
    /** Page registry. */
    private PageRegistry pages;


    /**
     * Starts at page 0, with a new undo history and navigation panel bound to the given
     * dispatcher.
     */
    public PageTracker(DocumentViewerData session, FileSource owner,
            EventDispatcher eventDispatcher, PageRegistry pages) {
        super(session, eventDispatcher);
        this.owner = owner;
        this.page = 0;
        this.history = new UndoManager(eventDispatcher);
        this.navigator = new PanelFigure(eventDispatcher);
        this.pages = pages;
    }


    /**
     * Copy constructor.
     */
    private PageTracker(PageTracker item) {
        // The copy gets a null dispatcher. It shares the owner, but takes copies of the history,
        // the navigator and the page registry.
        super(item.session, null);
        this.owner = item.owner;
        this.page = item.page;
        this.history = item.history.copy();
        this.navigator = item.navigator.copyTyped();
        this.pages = item.pages.copy();
    }


    /**
     * Get current page.
     * 
     * @return The current page in viewer.
     */
    public int getPage() {
        return this.page;
    }


    /**
     * Set the current page.
     * 
     * @param page Current page that viewer should show.
     */
    public void setPage(int page) {
        int prevPage = this.page;
        // The event is dispatched only when the page actually changes. Setting the page it is
        // already on dispatches nothing.
        if (prevPage != page) {
            this.page = page;
            dispatchEvent(CodedEvent.CODE_300, prevPage, this.page);
        }
    }


    /**
     * Reset page.
     * 
     * @param page The reset page.
     */
    public void resetPage(int page) {
        this.page = page;
        // This always dispatches, even when the page is unchanged. It reports 0 as the previous
        // page whatever the old value was.
        dispatchEvent(CodedEvent.CODE_300, 0, this.page);
    }

    /** Sets the page the viewer opens at (as resetPage: always dispatched). */
    public void setInitialPage(int page) {
        resetPage(page);
    }


    /**
     * Get the UndoManager.
     * 
     * @return The UndoManager.
     */
    public UndoManager getHistory() {
        return this.history;
    }


    /**
     * Get panel to show navigation buttons.
     * 
     * @return Panel for navigation.
     */
    public PanelFigure getNavigator() {
        return this.navigator;
    }


    /**
     * @return Copy of this PageTracker instance.
     */
    public PageTracker copy() {
        return new PageTracker(this);
    }


    @Override
    public Object clone() {
        return copy();
    }

}
