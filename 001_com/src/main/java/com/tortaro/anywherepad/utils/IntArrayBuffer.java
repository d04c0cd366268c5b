package com.tortaro.anywherepad.utils;

/**
 * Wrapper for int array.
 * 
 */
public class IntArrayBuffer extends ResizableBuffer<int[]> {

	/**
	 * Creates an empty wrapper with a buffer with the default size.
	 * 
	 * @see ResizableBuffer#ResizableBuffer()
	 */
	public IntArrayBuffer() {
		super();
	}

	/**
	 * Creates an empty wrapper with a buffer with the given size.
	 * 
	 * @param size the initial size of the buffer. Must be greater than 0.
	 */
	public IntArrayBuffer(int size) {
		super(size);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	int[] allocate(int size) {
		// A fresh zero-filled array. Previous contents are dropped on each reallocation.
		return new int[size];
	}

}
