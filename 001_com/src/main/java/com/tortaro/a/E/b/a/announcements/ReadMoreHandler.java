/*
 * On a Read more click, marks the announcement as not read in AnnouncementRegistry and re-shows
 * the panel, so showAnnouncement can take its unread path: limit 0 and no Read more row.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.anywherepad.announcement.AnnouncementRegistry;
import com.tortaro.figure.click.FigureClickHandler;

import org.eclipse.draw2d.Figure;

class ReadMoreHandler extends FigureClickHandler {
    final private AnnouncementDetailPanel self;

    ReadMoreHandler(AnnouncementDetailPanel self, Figure fig) {
        super(fig);
        this.self = self;
    }

    @Override
    protected void performAction() {
        AnnouncementRegistry.markRead(self.announcement.getId(), false);
        self.refreshAnnouncement();
    }

}
