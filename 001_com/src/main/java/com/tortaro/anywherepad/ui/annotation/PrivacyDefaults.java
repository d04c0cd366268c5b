/*
 * Default look for privacy cells, supplying fonts, theme colors and icons to any user of
 * AuthorCellProvider. The icon resources are public statics that PrivacyEntry also reads. The
 * label width is fixed once, at class initialization, from the check icon's width plus the
 * configured margin, while every other value is fetched anew from the theme or font helpers on
 * each call.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.annotation.state.AnnotationVisibility;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class PrivacyDefaults implements AuthorCellProvider {

    public static final ImageResource privateIcon = new ImageResource("privacy_default_private_icon.png");
    public static final ImageResource privateHoveredIcon = new ImageResource("privacy_default_private_icon_hovered.png");
    public static final ImageResource sharedIcon = new ImageResource("privacy_default_shared_icon.png");
    public static final ImageResource sharedHoveredIcon = new ImageResource("privacy_default_shared_icon_hovered.png");
    public static final ImageResource dropdownIcon = new ImageResource("privacy_default_dropdown_icon.png");
    public static final ImageResource checkIcon = new ImageResource("privacy_default_check_icon.png");
    public static final ImageResource checkHoveredIcon = new ImageResource("privacy_default_check_icon_hovered.png");

    /**
     * Computed when the class is first initialized, which loads the check image at that moment;
     * for example a 12-pixel icon with a margin of 4 gives 16.
     */
    private static final int checkWidth = checkIcon.getImage().getBounds().width
                                    + LayoutDimension.CHECK_IMAGE_DEFAULT_MARGIN.getValue();

    public PrivacyDefaults() {
    }

    @Override
    public int getSpacing() {
        return 0;
    }

    @Override
    public Font getTitleFont() {
        return SwtUiUtils.getDefaultFont();
    }

    @Override
    public Color getTextColor() {
        return Theme.modalFgColor.getColor();
    }

    @Override
    public Image getPlaceholderImage() {
        return dropdownIcon.getImage();
    }

    @Override
    public Image getAuthorImage(AnnotationVisibility authorType) {
        // Only PRIVATE selects the private icon; any other visibility, including null, gets the
        // shared icon because equals is called on the constant.
        ImageResource imageResource = AnnotationVisibility.PRIVATE.equals(authorType) ? privateIcon
                : sharedIcon;
        return imageResource.getImage();
    }

    @Override
    public Image getAuthorScaledImage(AnnotationVisibility authorType) {
        // Returns the hovered variants, picked by the same PRIVATE-or-else rule as getAuthorImage.
        ImageResource imageResource = AnnotationVisibility.PRIVATE.equals(authorType)
                ? privateHoveredIcon
                : sharedHoveredIcon;
        return imageResource.getImage();
    }

    @Override
    public boolean hasBadge() {
        return true;
    }

    /**
     * The unselected image is the plain check icon and the selected image its hovered variant, the
     * same pair PrivacyEntry switches between on hover.
     */
    @Override
    public Image getUnselectedImage() {
        return checkIcon.getImage();
    }

    @Override
    public Image getSelectedImage() {
        return checkHoveredIcon.getImage();
    }

    @Override
    public int getLabelWidth() {
        // Width reserved for the check column, fixed at class load.
        return checkWidth;
    }

    @Override
    public Font getSubtitleFont() {
        return SwtUiUtils.getBodyFont();
    }

    @Override
    public Color getSubtitleColor() {
        return Theme.modalSubtitleColor.getColor();
    }
}
