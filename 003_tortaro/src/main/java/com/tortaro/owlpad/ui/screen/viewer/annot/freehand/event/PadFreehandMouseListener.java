/*
 * Turns zoomed mouse press, drag and release events into a freehand or eraser stroke on the
 * current viewer page. A press builds a new temp stroke carrying author, colour, document, privacy
 * and meeting data and records state 1. Each drag appends a point with state 2. Release appends a
 * last point, sets state 3, saves the stroke and registers it with the undo tracker. In shared
 * view, when the speaker check passes, points and finished strokes are also sent through the
 * outgoing client connection. Static helpers convert points to and from the "{x, y}" strings used
 * in those messages.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.freehand.event;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.PadAnnotationColor;
import com.tortaro.owlpad.annotations.freehand.PadFreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.PadFreehandPageAnnotations;
import com.tortaro.owlpad.annotations.freehand.data.FreehandAnnotation;
import com.tortaro.owlpad.annotations.freehand.data.FreehandPoint;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.PadPageFreehandController;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.PadFreehandPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PadFreehandMouseListener extends ZoomedMouseAdapter {
	private static final Log logger = LogFactory.getLog(PadFreehandMouseListener.class);

	/**
	 * Button recorded by an active left-button press. The int default 0 equals
	 * MouseEvent.NOBUTTON, so no stroke is open at start. mouseDragged tests it instead of the
	 * drag event's button, and mouseReleased resets it, so a second release does nothing (for
	 * example mouseClickHeld followed by the real release).
	 */
	private int lastMousePress;

	private PadPageFreehandController layer;

	private PadFreehandPageAnnotationsRenderer renderer;

	private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

	private static class QueueHolder {
		private static final Queue<FreehandAnnotPoint> INSTANCE = new ConcurrentLinkedQueue<FreehandAnnotPoint>();

		private static final Queue<FreehandAnnotPoint> get() {
			return INSTANCE;
		}
	}

	public class FreehandAnnotPoint {

		protected int pageNo;
		protected int mode;
		protected Point point;
		protected BigDecimal timestamp;

		public FreehandAnnotPoint(final int pageNo, final int mode, final Point point, final BigDecimal timestamp) {
			this.pageNo = pageNo;
			this.mode = mode;
			this.point = point;
			this.timestamp = timestamp;
		}
	}


	public PadFreehandMouseListener(PadPageFreehandController layer, PadFreehandPageAnnotationsRenderer renderer) {
		this.layer = layer;
		this.renderer = renderer;
	}

	private ViewerData getData() {
		return layer.getData();
	}

	private PadFreehandPageAnnotations getPageAnnotations() {
		return layer.getFreehandPageAnnotations();
	}

	public void mousePressed(ZoomedMouseEvent e) {
		super.mousePressed(e);

		// With no page annotations there is nowhere to hold a stroke, so each handler returns
		// before touching state.
		if (getPageAnnotations() == null) {
			return;
		}

		// The viewer page maps to a document id and document page number; the stroke stores the
		// document page, while network messages carry the viewer page number.
		PageInfo pageInfo = getData().getPageInfo(getViewerPageNo());
		String documentId = pageInfo.getDocumentId();
		int documentPageNo = pageInfo.getDocumentPageNo();

		if (isActiveAnnotation() && isLeftClick(e)) {

			lastMousePress = e.getButton();
			FreehandPoint point = getPoint(e.getPoint());
			// Stroke states: 1 starts a stroke, 2 continues it on drag, 3 ends it on release, and
			// 0 is recorded as the last state when an event is ignored.
			int state = 1;

			FreehandAnnotation tempStroke = new PadFreehandAnnotation();
			tempStroke.setAuthorId(AnywherePadAppUser.getInstance().getUserId());
			tempStroke.setAuthorName(getCurrentAuthor());
			tempStroke.setColor(getCurrentColor());
			tempStroke.setDocumentId(documentId);
			tempStroke.setServerId(AnywherePadAppUser.getInstance().getServerId());
			tempStroke.setCreateBy(AnywherePadAppUser.getInstance().getUserId());
			tempStroke.setErase(isEraserMode());
			tempStroke.setPageNo(documentPageNo);
			tempStroke.addPoint(point);
			// A stroke is marked private unless the viewer is in shared mode.
			tempStroke.setPrivate(!isSharedView());
			tempStroke.setMeetingId(OutgoingClientConnection.getClient().getMeetingInfo().getMeetingId());
			tempStroke.setState(state);

			getPageAnnotations().setTempStroke(tempStroke);
			getPageAnnotations().setLastState(state);

			// The colour goes out before the first point. Eraser presses send nothing here; eraser
			// strokes are only sent whole on release.
			if (isSharedView() && isSpeaker() && isFreehandMode()) {
				sendCurrentColor();
				sendFreehandPoint(point, state);
			}

			// Only the press repaints immediately to show the eraser cursor; outside eraser mode
			// the cursor location is cleared.
			if (isEraserMode()) {
				renderer.setEraserCursorLocation(e.getPoint());
				layer.repaint();
			} else {
				renderer.setEraserCursorLocation(null);
			}
		} else {
			getPageAnnotations().setLastState(0);
		}
	}

	public void mouseDragged(ZoomedMouseEvent e) {
		super.mouseDragged(e);

		if (getPageAnnotations() == null) {
			return;
		}

		// The no-argument isLeftClick checks the button stored at press time, not this drag
		// event's button.
		if (isActiveAnnotation() && isLeftClick()) {

			if (isEraserMode()) {
				renderer.setEraserCursorLocation(e.getPoint());
			} else {
				renderer.setEraserCursorLocation(null);
			}

			FreehandPoint point = getPoint(e.getPoint());

			int state = 2;

			// Each drag point is appended to the temp stroke that the press created.
			getPageAnnotations().addTempStrokePoint(point);
			getPageAnnotations().getTempStroke().setState(state);
			getPageAnnotations().setLastState(state);

			if (isSharedView() && isSpeaker() && isFreehandMode()) {
				sendFreehandPoint(point, state);
			}
		} else {
			getPageAnnotations().setLastState(0);
		}
	}

	/*
	 * In eraser mode, a button held still ends the current stroke
	 * just as if the button had been released
	 */
	public void mouseClickHeld(ZoomedMouseEvent e) {
		if (isEraserMode()) {
			mouseReleased(e);
		}
	}

	public void mouseReleased(ZoomedMouseEvent e) {
		super.mouseReleased(e);

		if (getPageAnnotations() == null) {
			return;
		}

		// This checks only that a press was recorded, not the mode at press time; lastMousePress
		// is set only by active left-button presses.
		if (isActiveAnnotation() && lastMousePress != MouseEvent.NOBUTTON) {
			lastMousePress = MouseEvent.NOBUTTON;

			// The release point is added before sending, so remote copies include the final point.
			getPageAnnotations().addTempStrokePoint(getPoint(e.getPoint()));

			int state = 3;

			// Freehand strokes carry the colour, while eraser strokes go through sendEraser
			// without one. Both are sent before the state is set to 3 and the stroke is saved.
			if (isSharedView() && isSpeaker()) {
				if (isFreehandMode()) {
					sendFreehand(getPageAnnotations().getTempStroke());
				} else if (isEraserMode()) {
					sendEraser(getPageAnnotations().getTempStroke());
				}
			}

			getPageAnnotations().getTempStroke().setState(state);
			getPageAnnotations().saveTempStroke();
			// The undo entry references the same temp stroke object that was just saved, together
			// with the viewer page number.
			getData().getUndoTracker().addFreehandEvent(getPageAnnotations(),
					(PadFreehandAnnotation) getPageAnnotations().getTempStroke(), getViewerPageNo());
			getPageAnnotations().setLastState(state);

			renderer.setEraserCursorLocation(null);
		} else if (!isDMSDocument()) {
			getPageAnnotations().setLastState(0);
		}
	}


	/**
	 * Copies the event point's integer x and y into a FreehandPoint.
	 */
	protected FreehandPoint getPoint(Point point) {
		return new FreehandPoint(point.x, point.y);
	}

	private void sendFreehandPoint(FreehandPoint point, int state) {
		OutgoingClientConnection client = OutgoingClientConnection.getClient();


		// One point is sent with its stroke state, the viewer page number and the seconds value
		// from getSecondsSinceMarker.
		client.sendFreehandTemp(convertFreehandPointToResponse(point), state, getViewerPageNo(),
				OwlPadMiscUtils.getSecondsSinceMarker());
	}

	private void sendFreehand(FreehandAnnotation freehandStroke) {

		OutgoingClientConnection client = OutgoingClientConnection.getClient();

		// The colour sent is the viewer's current colour rather than the colour stored on the
		// stroke. Each call also adds a freshly generated random UUID string beside the annotation
		// id.
		client.sendFreehand(freehandStroke.getAnnotationId(), convertFreehandPointsToResponse(freehandStroke.getPoints()),
				PadAnnotationColor.convertColorToInteger(getCurrentColor()),
				getViewerPageNo(),
				freehandStroke.getAuthorName(), freehandStroke.getAuthorId(),
				freehandStroke.getMeetingId(),
				UUID.randomUUID().toString(),
				freehandStroke.getDocumentId());
	}

	private void sendEraser(FreehandAnnotation eraserStroke) {

		OutgoingClientConnection client = OutgoingClientConnection.getClient();

		// These are the same fields as sendFreehand, except that there is no colour.
		client.sendEraser(
				eraserStroke.getAnnotationId(),
				convertFreehandPointsToResponse(eraserStroke.getPoints()),
				getViewerPageNo(),
				eraserStroke.getAuthorName(),
				eraserStroke.getAuthorId(),
				eraserStroke.getMeetingId(),
				UUID.randomUUID().toString(),
				eraserStroke.getDocumentId());
	}

	private void sendCurrentColor() {

		OutgoingClientConnection client = OutgoingClientConnection.getClient();

		client.sendColorChange(PadAnnotationColor.convertColorToInteger(getCurrentColor()));
	}

	private int getViewerPageNo() {
		return layer.getViewerPageNo();
	}

	private boolean isLeftClick(ZoomedMouseEvent e) {
		return isLeftClick(e.getButton());
	}

	private boolean isLeftClick() {
		return isLeftClick(lastMousePress);
	}

	private boolean isLeftClick(int button) {
		if (button == MouseEvent.BUTTON1) {
			return true;
		}
		return false;
	}

	private boolean isActiveAnnotation() {
		// Freehand or eraser mode counts as active only while the viewer is not setting focus.
		if ((isFreehandMode() || isEraserMode()) && !isSettingFocus()) {
			return true;
		}
		return false;
	}

	private boolean isFreehandMode() {
		return isSameAsCurrentViewerMode(AnnotationMode.FREEHAND);
	}

	private boolean isEraserMode() {
		return isSameAsCurrentViewerMode(AnnotationMode.ERASER);
	}

	private boolean isSameAsCurrentViewerMode(AnnotationMode viewerMode) {
		return viewerMode.equals(layer.getData().getAnnotationMode());
	}

	private boolean isSettingFocus() {
		return layer.getData().isSettingFocus();
	}

	private Color getCurrentColor() {
		return layer.getData().getColor();
	}

	private String getCurrentAuthor() {
		return AnywherePadAppUser.getInstance().getFullName();
	}

	private boolean isSharedView() {
		return layer.getData().isSharedMode();
	}

	private boolean isDMSDocument() {
		return false;
	}

	/**
	 * Converts each string in order with convertResponseToFreehandPoint; an empty list gives an
	 * empty list.
	 */
	public static ArrayList<FreehandPoint> convertResponseToFreehandPoints(ArrayList<String> points) {

		ArrayList<FreehandPoint> fPoints = new ArrayList<FreehandPoint>();

		for (String point : points) {
			fPoints.add(convertResponseToFreehandPoint(point));
		}
		return fPoints;

	}

	/**
	 * Example: "{12.5, 40.0}" loses its first and last characters to become "12.5, 40.0", which
	 * splits on ", " into 12.5 and 40.0. Any other separator leaves one piece and throws when
	 * reading index 1, and a string shorter than two characters throws inside substring.
	 */
	public static FreehandPoint convertResponseToFreehandPoint(String point) {
		// We are expecting a string of the format {x, y}
		// We need to strip the start and end

		String[] points = point.substring(1, point.length() - 1).split(", ");

		return new FreehandPoint(Double.parseDouble(points[0]), Double.parseDouble(points[1]));
	}

	/**
	 * Converts point by point in list order; an empty list gives an empty list.
	 */
	public static ArrayList<String> convertFreehandPointsToResponse(ArrayList<FreehandPoint> points) {

		ArrayList<String> fPoints = new ArrayList<String>();

		for (FreehandPoint point : points) {
			fPoints.add(convertFreehandPointToResponse(point));
		}

		return fPoints;

	}

	public static String convertFreehandPointToResponse(FreehandPoint point) {
		return convertFreehandPointToResponse(point, "{", "}");
	}

	/**
	 * Writes x, then ", ", then y between the delimiters. For example, if x prints as 3.0 and y as
	 * 7.5, the result is "{3.0, 7.5}", which convertResponseToFreehandPoint reads back.
	 */
	public static String convertFreehandPointToResponse(FreehandPoint point, String startDelim, String endDelim) {
		return new StringBuilder(String.valueOf(startDelim)).append(point.x).append(", ").append(point.y).append(endDelim).toString();
	}
}
