/*
 * Supplies the post-it's privacy styling on top of PrivacyDefaults. It provides spacing from a
 * messages key, the post-it label font and color, and static icons for the placeholder, the
 * private or shared author and the selected state. getInstance returns the instance held by
 * ShareModelFactoryHolder.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.ui.annotation.PrivacyDefaults;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.StaticImageResource;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ShareModelFactory extends PrivacyDefaults
{
    private static final ImageResource PRIVATE_ICON = new StaticImageResource(
            "postit_private.png");

    private static final ImageResource SHARED_ICON = new StaticImageResource(
            "postit_shared.png");

    private static final ImageResource DROPDOWN_ICON = new StaticImageResource(
            "postit_dropdown.png");

    private static final ImageResource CHECK_ICON = new StaticImageResource(
            "postit_check.png");

    /**
     * Read once, when the class is initialized.
     */
    private static final int MARGIN_HEIGHT = Messages
            .getIntValue("post_it.mode_toggle_button.margin_height");

    ShareModelFactory()
    {
    }

    /**
     * The holder class is initialized on first use, so its instance is created at the first
     * getInstance call and returned on every call.
     */
    public static ShareModelFactory getInstance()
    {
        return ShareModelFactoryHolder.STYLE;
    }

    @Override
    public int getSpacing()
    {
        return MARGIN_HEIGHT;
    }

    @Override
    public Font getTitleFont()
    {
        return PostItDialog.LABEL_FONT;
    }

    @Override
    public Color getTextColor()
    {
        return PostItDialog.LABEL_COLOR.getColor();
    }

    @Override
    public Image getPlaceholderImage()
    {
        return DROPDOWN_ICON.getImage();
    }

    @Override
    public Image getAuthorImage(AnnotationVisibility mode)
    {
        // Only PRIVATE gets the private icon; any other mode, including null, gets the shared one.
        return AnnotationVisibility.PRIVATE.equals(mode) ? PRIVATE_ICON.getImage() : SHARED_ICON.getImage();
    }

    @Override
    public Image getSelectedImage()
    {
        return CHECK_ICON.getImage();
    }

}
