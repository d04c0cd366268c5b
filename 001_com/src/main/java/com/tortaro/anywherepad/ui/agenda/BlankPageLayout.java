/*
 * Landscape page layout with no content. shouldLayout returns true, so the PageLayout constructor
 * still opens one empty page and one empty hit row, while the layout, scale, render and bindData
 * hooks do nothing.
 */
package com.tortaro.anywherepad.ui.agenda;

import java.awt.Graphics2D;

/**
 * Landscape page layout that places no content on its page.
 */
public class BlankPageLayout extends PageLayout {

    public BlankPageLayout(MeetingSchedule meeting) {
        super(meeting);
    }

    @Override
    protected boolean shouldLayout(MeetingSchedule inSchedule) {
        return true;
    }

    @Override
    protected void layoutPage(MeetingSchedule inSchedule, Graphics2D inScratch) {
    }

    @Override
    protected void applyScale(int inFactor) {
    }

    @Override
    protected void renderPage(MeetingSchedule inSchedule, Graphics2D inScratch) {
    }

    @Override
    protected int getWidth() {
        // The base dimensions are swapped, giving 1920 by 1360 at the default scale 2.
        return 960 * getScale();
    }

    @Override
    protected int getHeight() {
        return 680 * getScale();
    }

    @Override
    public void bindData(MeetingSchedule inSchedule) {
    }
}
