/*
 * Image load task tied to a ResolutionImageLoader. The loaded image goes to the loader's owner
 * unless the loader is previewing. Afterwards, private mode switches the loader to previewing and
 * cancels its current task.
 */
package com.tortaro.anywherepad.overlay;

import java.util.concurrent.Callable;

import org.eclipse.swt.graphics.Image;

import com.tortaro.anywherepad.image.loading.ImageLoadTask;

class DeferredImageLoadTask extends ImageLoadTask {
	DeferredImageLoadTask(ResolutionImageLoader owner,
			Callable<Image> callback, int timeout, boolean cacheable,
			boolean reloadOnMiss) {
		super(callback, timeout);
		this.owner = owner;
		this.cacheable = cacheable;
		this.reloadOnMiss = reloadOnMiss;
	}

	final ResolutionImageLoader owner;
	final boolean cacheable;
	final boolean reloadOnMiss;

	@Override
	public boolean isPriority() {
		// Cacheable loads are treated as priority tasks.
		return cacheable;
	}

	@Override
	protected void onImageLoaded(Image image) {
		// An image that will not be shown is disposed here to free it.
		if (owner.previewing)
			image.dispose();
		else
			owner.owner.showImage(image);
	}

	@Override
	protected void onAfterApply() {
		if (owner.owner.getDocumentViewer().isPrivateMode()) {
			owner.previewing = true;
			owner.cancelTask(owner.currentTask, owner.currentFuture);
		}
		// The next load keeps the same cacheable flag, and it starts only when a reload was
		// requested and this task was not cancelled.
		if (reloadOnMiss && !isCancelled())
			owner.loadImage(cacheable);
	}
}
