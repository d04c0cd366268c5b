package com.tortaro.ui.theme;

import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Widget;

/**
 * This registry manages widgets holding references to theme or locale-dependent resources such as Color Resources and
 * Image Resources.<br>
 * Those widgets get the refresh treatment whenever {@link WidgetRefreshRegistry#refreshAll() refreshAll} is called,
 * e.g. when the theme changes, via {@link ThemeChangeHandler#handleEvent(com.tortaro.azelf.event.LogicEvent)}.
 * <p>
 * Widgets that want to update themselves when either theme or locale changes implement
 * {@link UiUpdatable#refresh() refresh()} as an idempotent operation, which means that this call should have exactly
 * the same effect if executed once or multiple times.
 *
 */
public class WidgetRefreshRegistry {
	/**
	 * Static, so an updatable stays referenced until it is unregistered or pruned by refreshAll.
	 */
	private static final List<UiUpdatable> updatables = new ArrayList<>();

	public static void register(UiUpdatable updatable) {
		updatables.add(updatable);
	}

	public static void unregister(UiUpdatable updatable) {
		updatables.remove(updatable);
	}

	/**
	 * Refreshes all registered widget components.
	 */
	public static void refreshAll() {
		// Null and disposed entries are not refreshed; they are removed after the loop.
		ArrayList<UiUpdatable> staleUpdatables = new ArrayList<>();

		for (UiUpdatable updatable : updatables) {
			// Only Widget instances can be detected as disposed. Other updatables stay until they
			// are unregistered.
			if (updatable == null || (updatable instanceof Widget && ((Widget) updatable).isDisposed())) {
				staleUpdatables.add(updatable);
			} else {
				SwtUtils.runOnUi(new UpdateRunnable(updatable), true);
			}
		}

		// Removed after the loop so the list is not modified while it is being iterated.
		for (UiUpdatable staleUpdatable : staleUpdatables) {
			updatables.remove(staleUpdatable);
		}
		staleUpdatables.clear();
	}

	private WidgetRefreshRegistry() {
	}
}
