/*
 * Draw2d figure tied to a PreMeetingList model. It reads the model's item list once, when
 * constructed, into children.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.ui.theme.Refreshable;

import java.util.List;

import org.eclipse.draw2d.Figure;

public class ModelFigure<P extends PreMeetingList> extends Figure {

    protected P model;
    protected List<Refreshable> children;

    public ModelFigure(final P model) {
        super();
        this.model = model;
        this.children = model.getItems();
    }

}
