package com.tortaro.anywherepad.utils;

/**
 * Wrapper for buffer.
 * <p>
 * Only the buffer associated with this wrapper is actually used. The buffer must
 * be an array. Buffer must be accessed using {@link #getBuffer()}.
 *
 * @param <T> the type of buffer. Must be an array.
 */
abstract class ResizableBuffer<T> {

	/**
	 * The default size of a fresh buffer. The buffer grows as appropriate.
	 */
	static final int DEFAULT_SIZE = 16;

	/** The logical size of the buffer. */
	private int size;

	/** The buffer for supplying reusable buffer arrays. */
	private T buffer;

	/**
	 * Creates an empty wrapper with a buffer with the default size.
	 */
	public ResizableBuffer() {
		size = DEFAULT_SIZE;
		buffer = allocate(size);
	}

	/**
	 * Creates an empty wrapper with a buffer with the given size.
	 * 
	 * @param sizeVal the initial size of the buffer. Must be greater than 0.
	 */
	public ResizableBuffer(int sizeVal) {
		// Rounding starts from the default size of 16.
		size = DEFAULT_SIZE;
		resize(sizeVal);
		// Sizes that keep the default size do not allocate in resize.
		if (buffer == null) {
			buffer = allocate(size);
		}
	}

	/**
	 * Allocates a new buffer.
	 * 
	 * @param sizeVal the size of the buffer to allocate.
	 * @return an array with length {@code sizeVal}.
	 */
	abstract T allocate(int sizeVal);

	/**
	 * Re-sizes the buffer to the given size and returns it.
	 * 
	 * @param sizeVal the number of elements the buffer must be able to hold.
	 * @return the buffer of at least {@code size} elements.
	 */
	public T ensureCapacity(int sizeVal) {
		resize(sizeVal);
		return buffer;
	}

	/**
	 * Returns the buffer, which must be used only till the next call to
	 * {@link ResizableBuffer#ensureCapacity}.
	 * 
	 * @return the buffer of the size of this wrapper.
	 */
	public T getBuffer() {
		return buffer;
	}

	/**
	 * Re-sizes the buffer to the given size.
	 * 
	 * @param sizeVal the number of elements the buffer must be able to hold.
	 */
	private void resize(int sizeVal) {
		// Zero and negative sizes are rejected.
		if (sizeVal <= 0) {
			throw new IndexOutOfBoundsException("The size must not be below 0.");
		}
		// An exact match keeps the current array and its contents.
		if (size == sizeVal) {
			return;
		}

		boolean changed = false;

		// Round to the smallest power of two that holds the requested size.
		while (size < sizeVal) {
			// For example, 16 doubles to 128 for a request of 100.
			size = size << 1;
			changed = true;
		}
		while (size >> 1 >= sizeVal) {
			// Shrinking also reallocates. For example, 16 halves to 8 for a request of 5.
			size = size >> 1;
			changed = true;
		}

		if (changed) {
			// The size changed and requires a new buffer.

			buffer = allocate(size);
		}
	}
}
