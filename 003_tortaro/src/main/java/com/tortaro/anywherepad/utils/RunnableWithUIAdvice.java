package com.tortaro.anywherepad.utils;

/**
 * Work that runs on the SWT thread while the progress bar advises the user, giving a result back
 * (AnywherePadProgressBar.launch(RunnableWithUIAdvice, String)).
 */
public interface RunnableWithUIAdvice<T> {

	T run();
}
