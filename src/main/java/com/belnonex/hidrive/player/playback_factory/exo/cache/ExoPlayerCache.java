/*
 * Lazily builds a single static ExoPlayer disk cache under the app cache folder and returns that
 * same instance on every later call.
 */
package com.belnonex.hidrive.player.playback_factory.exo.cache;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.belnonex.hidrive.provider.HidrivePathProviderImpl;

import java.io.File;

public class ExoPlayerCache {

    private static Cache INSTANCE;

    public static Cache getExoPlayerCacheInstance() {
        if (INSTANCE == null) {
            // Entries are stored in a "player" subfolder and evicted least recently used first
            // once they exceed 3 * 100 * 1024 * 1024 = 314,572,800 bytes.
            INSTANCE = new SimpleCache(new File(new HidrivePathProviderImpl().getCacheFolderPath(), "player"), new LeastRecentlyUsedCacheEvictor(3 * 100 * 1024 * 1024));
        }
        return INSTANCE;
    }
}
