package com.tortaro.anywherepad.resolution.view.widget.status.approval.icon;

import com.tortaro.ui.theme.resource.ColorResource;

/**
 * The approval states a decision or a vote option shows, each with the theme colour of its mark.
 */
public enum ApprovalStatus {
	APPROVED(new ColorResource("resolution_approved")),
	NOT_APPROVED(new ColorResource("resolution_not_approved")),
	OTHERS(new ColorResource("resolution_others"));

	private final ColorResource icon;

	ApprovalStatus(ColorResource icon) {
		this.icon = icon;
	}

	public ColorResource getIcon() {
		return icon;
	}
}
