/*
 * Resolves per-theme avatar logo images for a company and org profile, falling back to a bundled
 * logo, and hands out providers that cache those images per theme.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.logo.LogoResolver;
import com.tortaro.ui.theme.Theme;
import com.tortaro.ui.theme.resource.ImageResource;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Image;

public class AvatarImages {
    private static final ImageResource fallbackLogo = new ImageResource("convene_logo.png");
    public static final ImageProvider DEFAULT_PROVIDER = new NullImageProvider();

    private AvatarImages() {
    }

    /**
     * Decodes the theme's base64 logo when the resolver returns a non-empty string that decodes;
     * otherwise it copies the fallback, so the result is never null.
     */
    public static Image loadImage(Theme t, Company user, OrgProfile contact) {
        String imageContent = new LogoResolver().resolveThemeLogo(t, user, contact);
        if (!StringUtils.isEmpty(imageContent)) {
            Image actual = SwtUiUtils.decodeBase64Image(imageContent);
            if (actual != null) {
                return actual;
            }
        }
        Image img = fallbackLogo.getImage();
        // The copy is a separate SWT resource, so disposing it, as ImageCache.dispose does, leaves
        // the shared fallback image intact.
        return new Image(img.getDevice(), img.getImageData());

    }

    public static ImageProvider createProvider(Company user,
                                               OrgProfile contact) {
        return new ImageCache(user, contact);
    }
}
