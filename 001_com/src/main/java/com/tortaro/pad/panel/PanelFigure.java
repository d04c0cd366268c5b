/*
 * StateHolder specialised to PanelEditPart items, created from an event dispatcher alone, that
 * supplies event code 301 to its base class.
 */
package com.tortaro.pad.panel;

import com.tortaro.pageable.PageableCollection;
import com.tortaro.annotation.state.StateHolder;
import com.tortaro.deque.ItemDeque;
import com.tortaro.deque.StackDeque;
import com.tortaro.core.event.dispatch.EventDispatcher;

/**
 * Holds PanelEditPart state. Every copy method below returns copyTyped(), so all copying goes through
 * one constructor.
 */
public class PanelFigure extends StateHolder<PanelEditPart> {

    public PanelFigure(EventDispatcher eventDispatcher) {
        super(eventDispatcher);
    }

    /**
     * What a copy contains is decided by the copy constructor of StateHolder.
     */
    protected PanelFigure(PanelFigure toClone) {
        super(toClone);
    }

    @Override
    protected int getEventCode() {
        return 301;
    }

    /**
     * Clone for copy.
     *
     * @return Clone.
     */
    public PanelFigure copyTyped() {
        return new PanelFigure(this);
    }

    @Override
    public StateHolder copyHolder() {
        return copyTyped();
    }

    /**
     * These overrides compile because PanelFigure, through StateHolder, is a PageableCollection, a
     * StackDeque and an ItemDeque, so one copyTyped result serves every return type.
     */
    @Override
    public PageableCollection copyAsCollection() {
        return copyTyped();
    }

    @Override
    public StackDeque copyAsStack() {
        return copyTyped();
    }

    @Override
    public ItemDeque copy() {
        return copyTyped();
    }

    @Override
    public Object clone() {
        return copyTyped();
    }
}
