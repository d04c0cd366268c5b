/*
 * performAction passes the file bound to this label to the owning AnnouncementListPanel's
 * notifySelect, which forwards it to that panel's listeners.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.anywherepad.announcement.model.AnnouncementFile;
import com.tortaro.figure.click.FigureClickHandler;

import org.eclipse.draw2d.Figure;

class ItemClickHandler extends FigureClickHandler {
    private final AnnouncementListPanel self;
    private final AnnouncementFile item;

    ItemClickHandler(AnnouncementListPanel self, Figure fig, AnnouncementFile item) {
        super(fig);
        this.self = self;
        this.item = item;
    }

    @Override
    protected void performAction() {
        self.notifySelect(item);
    }
}
