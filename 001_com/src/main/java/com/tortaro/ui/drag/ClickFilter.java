package com.tortaro.ui.drag;

import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;

/**
 * Forwards mouse releases to the callback, unless the mouse was dragged after it was pressed.
 */
public class ClickFilter
{
    final Consumer<MouseEvent> callback;

    /**
     * Set by the drag listener and cleared on every release, so each press starts a fresh click.
     */
    boolean dragged;

    public ClickFilter( Consumer<MouseEvent> callback )
    {
        this.callback = Objects.requireNonNull( callback );
    }


    /** Installs the click handling on the figure (attach). */
    public void install( Figure figure )
    {
        attach( figure );
    }


    public void attach( Figure figure )
    {
        figure.addMouseListener( new ClickListener( this ) );
        figure.addMouseMotionListener( new DragListener( this ) );
    }
}
