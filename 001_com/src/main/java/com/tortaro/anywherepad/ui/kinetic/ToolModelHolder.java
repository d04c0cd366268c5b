/*
 * FigureEventHandler that keeps a PageView model set in the constructor and exposes it and its
 * viewer data; with a null model, getToolFigure throws NullPointerException.
 */
package com.tortaro.anywherepad.ui.kinetic;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.link.PageView;

public class ToolModelHolder<T extends PageView> extends FigureEventHandler
{
    private T model;

    public ToolModelHolder(T model)
    {
        this.model = model;
    }

    public DocumentViewerData getToolFigure()
    {
        return model.getViewerData();
    }
    
    public T getModel()
    {
        return model;
    }
}
