/*
 * After each layout of the body label, shows or hides the Read more link depending on whether
 * isTextUnchanged reports the full text shown. When the link is hidden, the spacer and link grid
 * heights drop to zero so they take no space; otherwise the spacer gets messageMargin and the link
 * its preferred height.
 */
package com.tortaro.a.E.b.a.announcements;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;

class LayoutSyncListener extends LayoutListener.Stub {
    final GridData spacerData;
    final GridData readMoreData;
    final AnnouncementDetailPanel self;

    LayoutSyncListener(AnnouncementDetailPanel self, GridData spacerData, GridData readMoreData) {
        this.self = self;
        this.spacerData = spacerData;
        this.readMoreData = readMoreData;
    }

    @Override
    public void postLayout(IFigure container) {
        boolean fullyVisible = self.bodyLabel.isTextUnchanged ();
        self.readMoreLabel.setVisible(!fullyVisible);
        spacerData.heightHint = fullyVisible ? 0 : AnnouncementDetailPanel.messageMargin;
        readMoreData.heightHint = fullyVisible ? 0 : self.readMoreLabel.getPreferredSize().height;
    }
}
