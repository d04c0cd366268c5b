package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.layout.EntryMap;
import com.tortaro.anywherepad.ui.laserpointer.setting.LaserPointerSetting;
import com.tortaro.anywherepad.utils.CollectionUtil;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import java.util.function.Consumer;

/**
 * Represents a single laser mode listener attached to a viewer
 * 
 * 
 */
class LaserModeListener implements CodedListener {

	private final DocumentViewerData session;
	private final Consumer<Boolean> callback;

	public LaserModeListener(DocumentViewerData controller, Consumer<Boolean> callback) {
		this.session = controller;
		this.callback = callback;
	}

	@Override
	public void viewerDataChange(CodedEvent event) {

		// On every event, if the setting disallows laser for this user, an active laser tool is
		// replaced by pan.
		if (!session.getLaserPointerSetting().isAllowed(session.isCurrentUserPresenter())) {
			if (ToolType.LASER.equals(session.getActiveTool())) {
				session.setActiveTool(ToolType.PAN);
			}
		}

		// Any of the trigger events can change whether the laser tool is
		// available.
		int type = event.getType();
		// The ids are distinct, so the callback fires at most once. Events outside the list do not
		// update it.
		for (int eventId : LaserModeRegistrar.TRIGGER_EVENTS) {
			if (eventId == type) {
				callback.accept(ToolType.LASER.isAvailableFor(session));
			}
		}

		// Only event 208 reapplies the laser setting to the entry map.
		if (type == 208) {
			applyMode(session.getLaserPointerSetting());
		}
	}

	/**
	 * Given a laser mode, set-up this controller for the mode.
	 * 
	 * @param laserSetting
	 *            the new laser mode
	 */
	private void applyMode(LaserPointerSetting laserSetting) {
		EntryMap entryMap = session.getEntryMap();
		// DISABLED empties the map and PRESENTER_ONLY keeps only the presenter's key. Other
		// settings leave it untouched.
		switch (laserSetting) {
		case DISABLED:
			entryMap.clear();
			return;
		case PRESENTER_ONLY:
			CollectionUtil.retainKeys(entryMap, new String[] { session.getPresenterId() });
			return;
		default:
			break;
		}
	}

}
