/*
 * Loads each theme's avatar through AvatarImages on first request and keeps it in an EnumMap, so
 * repeat requests return the same instance; dispose releases every cached image.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.ui.theme.Theme;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.graphics.Image;

/**
 * Caches the loaded image of each theme for reuse.
 **/
class ImageCache implements ImageProvider {
    private final Company user;
    private final OrgProfile contact;
    private final Map<Theme, Image> imageCache;

    ImageCache(Company u, OrgProfile o) {
        user = Objects.requireNonNull(u);
        contact = Objects.requireNonNull(o);
        imageCache = new EnumMap<>(Theme.class);
    }

    @Override
    public Image getImage(Theme t) {
        Image ret = imageCache.get(t);
        // loadImage never returns null, so null here only means the theme is not loaded yet.
        if (ret == null) {
            ret = AvatarImages.loadImage(t, user, contact);
            imageCache.put(t, ret);
        }
        return ret;
    }

    @Override
    public void dispose() {
        imageCache.values().forEach(Image::dispose);
    }
}
