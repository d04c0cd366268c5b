/*
 * Frame animation fixed to a three-image smoke puff, used by PostItDialog when a note is trashed.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit.dialog;

import com.tortaro.anywherepad.ui.utils.UiUtils;

import java.awt.Image;

public class PostItDeleteAnimationPanel extends ImageAnimationPanel {
	private static final long serialVersionUID = -3570499663986233506L;

	public static final Image[] IMG_ARR_POOF = {
			UiUtils.getImage("images/postit/smoke_puff1.png"),
			UiUtils.getImage("images/postit/smoke_puff2.png"),
			UiUtils.getImage("images/postit/smoke_puff3.png") };

	public PostItDeleteAnimationPanel() {
		super(IMG_ARR_POOF);
	}

}
