/*
 * Timer task run repeatedly while a side navigation arrow is held. Each run switches to the UI
 * thread and asks the owner's scroll helper to animate to a point one client-area height away,
 * less the height of the page at the leading edge, so that page stays in view.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.sidepage.SidePageView;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.TimerTask;

import org.eclipse.swt.graphics.Point;

class NavigationHoldTask extends TimerTask {
	final SideNavigationButton owner;

	NavigationHoldTask(SideNavigationButton sideNavigationButton) {
		this.owner = sideNavigationButton;
	}

	@Override
	public void run() {
		SwtUtils.runOnUi(() -> {
			// scroll by about one visible area, keeping the edge page in view
			Point target = null;
			if (owner.direction == ArrowDirection.UP) {
				SidePageView firstVisiblePage = owner.scrollContainer.findPageAtEdge(true);
				if (firstVisiblePage != null) {
					// Example: client area 600 high and first visible page 150 high gives target
					// (0, -450).
					target = new Point(0, -owner.scrollContainer.getClientArea().height + firstVisiblePage.getBounds().height);
				}
			} else if (owner.direction == ArrowDirection.DOWN) {
				SidePageView lastVisiblePage = owner.scrollContainer.findPageAtEdge(false);
				if (lastVisiblePage != null) {
					target = new Point(0, owner.scrollContainer.getClientArea().height - lastVisiblePage.getBounds().height);
				}
			}

			// target stays null when no page is found at that edge or the direction matches
			// neither constant, and then nothing scrolls.
			if (target != null) {
				owner.scrollHelper.animateTo(target);
			}
		}, false);
	}
}
