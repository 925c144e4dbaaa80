package com.telvitor.browser.utils.iconloader.cache.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Bitmap memory cache limited to a total byte size, dropping the least recently used first. */
public class LRULimitedMemoryCache {
    private final LruCache<String, Bitmap> theCache;

    public LRULimitedMemoryCache(int sizeLimitBytes) {
        theCache = new LruCache<String, Bitmap>(sizeLimitBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        return theCache.get(key);
    }

    public void put(String key, Bitmap value) {
        theCache.put(key, value);
    }
}
