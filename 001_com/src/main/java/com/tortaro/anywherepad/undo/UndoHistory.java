/*
 * A Stack of undo events whose copy is a shallow clone: the stack is new, but the events are
 * shared.
 */
package com.tortaro.anywherepad.undo;

import java.util.Stack;

class UndoHistory extends Stack<UndoEvent> {
	private static final long serialVersionUID = -5621090488935535129L;

	public synchronized UndoHistory copy() {
		return (UndoHistory) super.clone();
	}

	@Override
	public Object clone() {
		return copy();
	}
}
