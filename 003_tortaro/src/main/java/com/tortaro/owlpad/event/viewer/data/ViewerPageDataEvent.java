/*
 * Extends the viewer data event with a page number, so that a change carries the affected page
 * along with its old and new values. Its type codes run from 100 to 127. That range falls between
 * the parent's codes 0 to 4 and its codes from 200 up, so the two sets of codes do not clash.
 */
package com.tortaro.owlpad.event.viewer.data;

public class ViewerPageDataEvent extends ViewerDataEvent {
	/**
	 * The codes cover the page as a whole, its main view, its thumbnail, its PIP view and its
	 * annotations. The types of the old and new values depend on the code and are not checked
	 * here.
	 */
	public final static int DATA_CHANGE = 100;

	public final static int ASPECT_RATIO_CHANGE = 101;
	public final static int WIDTH_CHANGE = 102;
	public final static int HEIGHT_CHANGE = 103;
	public final static int SIZE_CHANGE = 104;
	public final static int FIT_PAGE_ZOOM_SCALE_CHANGE = 105;
	public final static int MAIN_X_CHANGE = 106;
	public final static int MAIN_Y_CHANGE = 107;
	public final static int MAIN_LOC_CHANGE = 108;
	public final static int MAIN_WIDTH_CHANGE = 109;
	public final static int MAIN_HEIGHT_CHANGE = 110;
	public final static int MAIN_SIZE_CHANGE = 111;
	public final static int MAIN_BOUNDS_CHANGE = 112;
	public final static int THUMB_ZOOM_SCALE_CHANGE = 113;
	public final static int THUMB_X_CHANGE = 114;
	public final static int THUMB_Y_CHANGE = 115;
	public final static int THUMB_LOC_CHANGE = 116;
	public final static int THUMB_WIDTH_CHANGE = 117;
	public final static int THUMB_HEIGHT_CHANGE = 118;
	public final static int THUMB_SIZE_CHANGE = 119;
	public final static int THUMB_BOUNDS_CHANGE = 120;
	public final static int PIP_DATA_CHANGE = 121;
	public final static int PIP_ZOOM_SCALE_CHANGE = 122;
	public final static int PIP_WIDTH_CHANGE = 123;
	public final static int PIP_HEIGHT_CHANGE = 124;
	public final static int PIP_SIZE_CHANGE = 125;
	public final static int ANNOTATION_UNDO_CHANGE = 126;
	public final static int ANNOTATION_CHANGE = 127;

	private static final long serialVersionUID = 3846490730465257046L;
	private final int pageNo;

	/**
	 * The type is passed up unchanged, so a caller may use either these codes or the parent's. The
	 * page number is stored as given, with no range check.
	 */
	public ViewerPageDataEvent(Object source, int type, int pageNo, Object oldValue, Object newValue) {
		super(source, type, oldValue, newValue);
		this.pageNo = pageNo;
	}

	public int getPageNo() {
		return pageNo;
	}
}
