package com.tortaro.anywherepad.overlay;

import java.util.Map;

import com.tortaro.anywherepad.ui.pdfcache.EvictionListener;
import org.eclipse.swt.graphics.Resource;

/**
 * Disposes of evicted SWT resources automatically.
 *
 * @param <K> the key type
 */
public class ResourceDisposer<K> implements EvictionListener<K, Resource> {
    /**
     * Evicted values are disposed at once, so nothing may keep using them after eviction.
     */
    @Override
    public void onEvict(final Map.Entry<K, Resource> entry) {
        entry.getValue().dispose();
    }
}
