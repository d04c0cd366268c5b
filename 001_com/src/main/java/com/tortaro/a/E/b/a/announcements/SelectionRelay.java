/*
 * Passes an attachment selection from a row's AnnouncementDetailPanel up to
 * AnnouncementsView.notifySelect, which notifies the view's listeners.
 */
package com.tortaro.a.E.b.a.announcements;

import com.tortaro.anywherepad.announcement.model.AnnouncementFile;

class SelectionRelay implements ItemSelectListener<AnnouncementFile> {
    final AnnouncementsView self;

    SelectionRelay(AnnouncementsView self) {
        this.self = self;
    }

    @Override
    public void processItemSelect(AnnouncementFile selected) {
        self.notifySelect(selected);
    }
}
