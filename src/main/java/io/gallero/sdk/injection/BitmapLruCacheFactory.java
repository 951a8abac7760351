/*
 * Supplies a BitmapLruCache by taking an ActivityManager from its Provider and passing it to
 * GalleroModule.provideBitmapLruCache. get() goes through provideInstance, which resolves the
 * provider, and then proxyBitmapLruCache, which calls the module and turns a null result into an
 * exception. This class keeps no cache instance of its own, so each get() repeats both steps.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.util.bitmap.BitmapLruCache;

import javax.inject.Provider;

public final class BitmapLruCacheFactory implements Factory<BitmapLruCache> {
  private final GalleroModule module;

  private final Provider<ActivityManager> activityManagerProvider;

  public BitmapLruCacheFactory(
      GalleroModule module,
      Provider<ActivityManager> activityManagerProvider) {
    this.module = module;
    this.activityManagerProvider = activityManagerProvider;
  }

  public static BitmapLruCache provideInstance(
      GalleroModule module,
      Provider<ActivityManager> activityManagerProvider) {
    return proxyBitmapLruCache(module, activityManagerProvider.get());
  }

  @Override
  public BitmapLruCache get() {
    return provideInstance(module, activityManagerProvider);
  }

  public static BitmapLruCacheFactory create(
      GalleroModule module,
      Provider<ActivityManager> activityManagerProvider) {
    return new BitmapLruCacheFactory(module, activityManagerProvider);
  }

  public static BitmapLruCache proxyBitmapLruCache(
      GalleroModule instance,
      ActivityManager activityManager) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        instance.provideBitmapLruCache(activityManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
