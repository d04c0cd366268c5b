package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Visual states of the presenter control. Each state bundles a background colour, an optional
 * arrow image, texts for touch and click screens, a toolbar icon and an int layoutCode. The
 * getters resolve the colour and images from their resource providers on every call and return
 * null when a provider is absent. NOT_FOLLOWING and PAUSED have no arrow image.
 */
public enum ViewerState {
	NOT_FOLLOWING(Theme.viewerPresenterNotFollowingBgColor, null, UiText.VIEWER_PRESENTER_FOLLOW_TAP,
			UiText.VIEWER_PRESENTER_FOLLOW_CLICK, ViewerToolbarIcons.presenterNotFollowingIcon, 102),
	PRESENTER(Theme.viewerPresenterControlSelectColor, PresenterControl.ARROW_ICON,
			UiText.VIEWER_PRESENTER_PRESENTER, UiText.VIEWER_PRESENTER_PRESENTER,
			ViewerToolbarIcons.presenterPresenterIcon, 102),
	VIEWER(Theme.viewerPresenterFollowingBgColor, PresenterControl.ARROW_ICON, UiText.VIEWER_PRESENTER_VIEWER,
			UiText.VIEWER_PRESENTER_VIEWER, ViewerToolbarIcons.presenterControlIcon, 51),
	NO_PRESENTER(Theme.viewerPresenterFollowingBgColor, PresenterControl.ARROW_ICON, UiText.VIEWER_PRESENTER_NONE,
			UiText.VIEWER_PRESENTER_NONE, ViewerToolbarIcons.presenterPresenterIcon, 51),
	PAUSED(Theme.viewerPresenterNotFollowingBgColor, null, UiText.VIEWER_PRESENTER_PAUSED_TAP,
			UiText.VIEWER_PRESENTER_PAUSED_CLICK, ViewerToolbarIcons.presenterNotFollowingIcon, 102);

	private final ColorResource colorProvider;
	private final ImageResource imageProvider;
	private final UiText tapText, clickText;
	private final ImageResource iconProvider;
	private final int layoutCode;

	private ViewerState(ColorResource color, ImageResource image, UiText tapText, UiText clickText,
			ImageResource icon, int layoutCode) {
		this.colorProvider = color;
		this.imageProvider = image;
		this.clickText = clickText;
		this.tapText = tapText;
		this.iconProvider = icon;
		this.layoutCode = layoutCode;
	}

	public Color getColor() {
		return colorProvider == null ? null : colorProvider.getColor();
	}

	/**
	 * The background the presenter control and its menu take in this state (PresenterMenu).
	 */
	public Color getBackgroundColor() {
		return getColor();
	}

	public Image getImage() {
		return imageProvider == null ? null : imageProvider.getImage();
	}

	/**
	 * Touch-enabled screens get the tap text, others the click text. The parameters fill the
	 * message placeholders, for example the presenter name for VIEWER, as PresenterMenu does when
	 * it formats the same text.
	 */
	public String getText(Object... aParams) {
		UiText text = ScreenInfo.isTouchEnabled() ? tapText : clickText;
		return text == null ? "" : text.formatMessage(aParams);
	}

	public Image getIcon() {
		return iconProvider == null ? null : iconProvider.getImage();
	}

	/**
	 * Returned unchanged; the constants use either 102 or 51.
	 */
	public int getLayoutCode() {
		return layoutCode;
	}

}
