/*
 * Holds a Picasso instance together with a Cache so callers can pass both as one value.
 */
package com.belnonex.hidrive.core.picasso;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

public class PicassoCache {
    public final Picasso picasso;
    public final Cache cache;

    public PicassoCache(Picasso picasso, Cache cache) {
        this.picasso = picasso;
        this.cache = cache;
    }
}
