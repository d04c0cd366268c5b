/*
 * Static helpers that relay mouse, mouse-move, mouse-track, wheel and drag-detect events from one
 * control to another, and that register a listener on every control of a composite subtree. Each
 * forward call adds a new forwarder listener to the source, which re-fires the event on the target
 * through notifyListeners with an Event built by remapEvent. Target listeners therefore see
 * coordinates in the target's own frame. Repeated calls add repeated listeners, so each event
 * would then be delivered more than once.
 */
package com.tortaro.autocomplete.events;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class EventForwarder {
	public static void forwardMouse(Control source, Control target) {
		source.addMouseListener(new MouseForwarder(target, source));
	}

	public static void forwardMouseMove(Control source, Control target) {
		source.addMouseMoveListener(new MouseMoveForwarder(target, source));
	}

	public static void forwardMouseTrack(Control source, Control target) {
		source.addMouseTrackListener(new MouseTrackForwarder(target, source));
	}

	public static void forwardMouseWheel(Control source, Control target) {
		source.addMouseWheelListener(new MouseWheelForwarder(target, source));
	}

	public static void forwardDragDetect(Control source, Control target) {
		source.addDragDetectListener(new DragDetectForwarder(target, source));
	}

	/**
	 * Registers five separate forwarders on source, one for each listener kind.
	 */
	public static void forwardAll(Control source, Control target) {
		forwardMouse(source, target);
		forwardMouseMove(source, target);
		forwardMouseTrack(source, target);
		forwardMouseWheel(source, target);
		forwardDragDetect(source, target);
	}

	/**
	 * Builds a fresh untyped Event whose widget field still names the original source widget,
	 * while x and y are translated into target's frame with Display.map; for instance a point (5,
	 * 5) in a source whose client origin sits at (10, 20) in target's client area becomes (15,
	 * 25).
	 */
	public static Event remapEvent(Control source, Control target, MouseEvent m) {
		Event e = new Event();

		e.button = m.button;
		e.count = m.count;
		e.display = m.display;
		e.stateMask = m.stateMask;
		e.time = m.time;
		e.widget = m.widget;
		e.data = m.data;

		Point p = source.getDisplay().map(source, target, new Point(m.x, m.y));
		e.x = p.x;
		e.y = p.y;

		return e;
	}

	/**
	 * Same field copy as remapEvent, but x and y stay relative to the widget that produced the
	 * mouse event.
	 */
	public static Event copyEvent(MouseEvent m) {
		Event e = new Event();

		e.button = m.button;
		e.count = m.count;
		e.data = m.data;
		e.display = m.display;
		e.stateMask = m.stateMask;
		e.time = m.time;
		e.widget = m.widget;
		e.x = m.x;
		e.y = m.y;

		return e;
	}

	/**
	 * Walks the subtree depth first: leaf controls get the listener directly, each nested
	 * composite gets it from its own recursive call, and root is added last, so every control is
	 * registered once per call.
	 */
	public static void addListenerToTree(Composite root, int eventType, Listener l) {
		for (Control child : root.getChildren()) {
			if (child instanceof Composite) {
				addListenerToTree((Composite)child, eventType, l);
			} else
				child.addListener(eventType, l);
		}

		root.addListener(eventType, l);
	}

	/**
	 * The remaining tree helpers use the same walk, each with the typed add method for its
	 * listener kind.
	 */
	public static void addTouchListenerToTree(Composite root, TouchListener l) {
		for (Control child : root.getChildren()) {
			if (child instanceof Composite) {
				addTouchListenerToTree((Composite)child, l);
			} else
				child.addTouchListener(l);
		}

		root.addTouchListener(l);
	}

	public static void addFocusListenerToTree(Composite root, FocusListener l) {
		for (Control child : root.getChildren()) {
			if (child instanceof Composite) {
				addFocusListenerToTree((Composite)child, l);
			} else
				child.addFocusListener(l);
		}

		root.addFocusListener(l);
	}

	public static void addMouseTrackListenerToTree(Composite root, MouseTrackListener l) {
		for (Control child : root.getChildren()) {
			if (child instanceof Composite) {
				addMouseTrackListenerToTree((Composite)child, l);
			} else
				child.addMouseTrackListener(l);
		}

		root.addMouseTrackListener(l);
	}

	public static void addMouseWheelListenerToTree(Composite root, MouseWheelListener l) {
		for (Control child : root.getChildren()) {
			if (child instanceof Composite) {
				addMouseWheelListenerToTree((Composite)child, l);
			} else
				child.addMouseWheelListener(l);
		}

		root.addMouseWheelListener(l);
	}

	public static void addMouseMoveListenerToTree(Composite root, MouseMoveListener l) {
		for (Control child : root.getChildren()) {
			if (child instanceof Composite) {
				addMouseMoveListenerToTree((Composite)child, l);
			} else
				child.addMouseMoveListener(l);
		}

		root.addMouseMoveListener(l);
	}

	public static void addMouseListenerToTree(Composite root, MouseListener l) {
		for (Control child : root.getChildren()) {
			if (child instanceof Composite) {
				addMouseListenerToTree((Composite)child, l);
			} else
				child.addMouseListener(l);
		}

		root.addMouseListener(l);
	}

	/**
	 * Mirrors addMouseTrackListenerToTree, removing l from the same controls it was added to, as
	 * long as the tree has not changed since.
	 */
	public static void removeMouseTrackListenerFromTree(Composite root, MouseTrackListener l) {
		for (Control child : root.getChildren()) {
			if (child instanceof Composite) {
				removeMouseTrackListenerFromTree((Composite)child, l);
			} else
				child.removeMouseTrackListener(l);
		}

		root.removeMouseTrackListener(l);
	}

}
