package com.tortaro.anywherepad.utils;

import java.awt.image.Raster;
import java.util.concurrent.Callable;

import org.eclipse.swt.graphics.ImageData;

/**
 * A task for interruptibly writing a part of image data from a raster.
 */
class RasterImageDataTask implements Callable<Void> {

	private static final int MAX_CHUNK_BYTES = 2097152;

	private final Raster raster;
	private final ImageData imageData;
	private final boolean hasAlpha;
	/**
	 * Every task writes columns 0 to width - 1 of its rows.
	 */
	private final int width;
	private final int startRow;
	private final int rowCount;
	private final boolean interruptible;

	/**
	 * Creates a new task for writing a part of image data from the raster.
	 *
	 * @param rasterValue A raster providing a 2D view of image data.
	 * @param imageDataValue The target image data.
	 * @param hasAlphaValue {@code true} to write the alpha channel, {@code false} to skip writing it.
	 * @param widthValue the width for which image data should be written.
	 * @param startRowValue the row from which to start (inclusive).
	 * @param rowCountValue the number of rows to write starting from {@code startRowValue}.
	 * @param interruptibleValue {@code true} to check for thread interruption while filling in the
	 * 		pixel values, {@code false} to prevent interruption.
	 */
	RasterImageDataTask(Raster rasterValue, ImageData imageDataValue,
			boolean hasAlphaValue, int widthValue, int startRowValue, int rowCountValue, boolean interruptibleValue) {
		raster = rasterValue;
		imageData = imageDataValue;
		hasAlpha = hasAlphaValue;
		width = widthValue;
		startRow = startRowValue;
		rowCount = rowCountValue;
		interruptible = interruptibleValue;
	}

	/**
	 * Fills in the image data for this task.
	 *
	 * @return {@code null}.
	 * @throws InterruptedException thrown to indicate thread interruption. Only thrown if task was
	 * 		not declared uninterruptible.
	 */
	public Void fillPixels() throws InterruptedException {
		int numBands = raster.getNumBands();
		int bytesPerPixel = imageData.depth / 8;
		int endRow = startRow + rowCount;
		// The buffer holds width * rowCount * numBands ints, row by row with bands interleaved.
		// For example, 100 wide, 10 rows and 4 bands need 4000 ints.
		int[] pixels = ImageConverter.obtainIntBuffer(width, rowCount, numBands);
		raster.getPixels(0, startRow, width, rowCount, pixels);
		for (int row = startRow; row < endRow; row++) {
			// Interruption is checked once per row, not per pixel. Thread.interrupted clears the
			// flag before the exception is thrown.
			if (interruptible && Thread.interrupted()) {
				throw new InterruptedException("Image data creation interrupted.");
			}
			// Writing starts at column 0 of the row.
			int imageDataIndex = row * imageData.bytesPerLine + 0 * bytesPerPixel;
			for (int x = 0; x < width; x++) {
				// Offset of the first band of pixel x in this chunk. For example, with x 2, the
				// second row of the chunk, width 100 and 3 bands: (2 + 100) * 3 = 306.
				int index = (x + (row - startRow) * width) * numBands;
				// Store the bands in reverse order.
				imageData.data[imageDataIndex++] = (byte) pixels[index + 2];
				imageData.data[imageDataIndex++] = (byte) pixels[index + 1];
				imageData.data[imageDataIndex++] = (byte) pixels[index];
				if (hasAlpha) {
					// Alpha goes through setAlpha, addressed by the absolute row, not through the
					// data array.
					imageData.setAlpha(x, row, pixels[index + 3]);
				}
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Void call() throws InterruptedException {
		return fillPixels();
	}

}
