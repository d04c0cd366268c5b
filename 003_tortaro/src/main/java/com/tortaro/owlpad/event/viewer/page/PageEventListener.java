/*
 * Callbacks for selecting a page and for erasing all of its annotations.
 */
package com.tortaro.owlpad.event.viewer.page;

import com.tortaro.owlpad.event.viewer.ViewerEventListener;

public interface PageEventListener extends ViewerEventListener {
	void onPageSelect(PageEvent ev);

	void doEraseAllAnnotations(PageEvent ev);
}
