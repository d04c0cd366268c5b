package com.tortaro.theme;

import java.util.Stack;

public class DisposableRegistry {
	private final Stack<Disposable> disposables = new Stack<>();

	public void register(Disposable disposable) {
		disposables.push(disposable);
	}

	public void unregister(Disposable disposable) {
		// Removes only the first occurrence of an instance registered twice.
		disposables.remove(disposable);
	}

	/**
	 * Disposes in reverse order of registration. Each entry is popped before forceClose runs.
	 */
	public void disposeAll() {
		while (!disposables.isEmpty()) {
			Disposable disposable = disposables.pop();
			disposable.forceClose();
		}
	}

	/** Releases the lock: every holder (an open dialog) is closed, newest first, as disposeAll. */
	public void release() {
		disposeAll();
	}

}
