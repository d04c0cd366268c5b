/*
 * Feeds the view's viewport width to the list as its ColumnCountSource value, which is -1 until
 * the view has a canvas.
 */
package com.tortaro.a.E.b.a.announcements;

class ViewWidthSupplier implements ColumnCountSource {
	final AnnouncementView view;

	ViewWidthSupplier(AnnouncementView aView) {
		view = aView;
	}
	
	@Override
	public int getColumnCount() {
		return view.getViewportWidth();
	}
}
