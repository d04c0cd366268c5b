package com.tortaro.anywherepad.resolution.view.widget;

import com.tortaro.ui.theme.resource.ImageResource;

/**
 * Vote result images shared by the options; NONE stands for an option without a result.
 */
public final class ResultImages {
	public static final ImageResource NONE = new ImageResource("res_voteResult_none.png");

	private ResultImages() {
	}
}
