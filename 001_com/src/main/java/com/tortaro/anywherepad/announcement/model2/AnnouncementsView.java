package com.tortaro.anywherepad.announcement.model2;

import com.tortaro.azelf.model.IModel;

/**
 * A model for identifying that the view that represents the announcements screen.
 *
 */
public interface AnnouncementsView extends IModel {}
