/*
 * Priority image load task that shows its loaded image through the loader's owner. It then puts
 * the loader into preview mode, cancelling and dropping the loader's pending task if there is one.
 */
package com.tortaro.anywherepad.overlay;

import java.util.concurrent.Callable;

import org.eclipse.swt.graphics.Image;

import com.tortaro.anywherepad.image.loading.ImageLoadTask;

class PreviewImageLoadTask extends ImageLoadTask {
	PreviewImageLoadTask(ResolutionImageLoader owner, Callable<Image> callable,
			int socketTimeout) {
		super(callable, socketTimeout);
		this.owner = owner;
	}

	final ResolutionImageLoader owner;

	@Override
	public boolean isPriority() {
		return true;
	}

	@Override
	protected void onImageLoaded(Image image) {
		owner.owner.showImage(image);
	}

	@Override
	protected void onAfterApply() {
		// While this is set, a DeferredImageLoadTask that finishes later disposes its image
		// instead of showing it.
		owner.previewing = true;
		if (owner.pendingTask != null) {
			owner.pendingTask.setCancelled(true);
			owner.pendingTask = null;
		}
	}
}
