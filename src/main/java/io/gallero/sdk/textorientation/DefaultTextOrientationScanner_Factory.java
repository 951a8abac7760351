/*
 * Provides DefaultTextOrientationScanner for Dagger. It takes a BlobManager from its provider on
 * every get() and passes it to the scanner constructor. It stands beside
 * StubTextOrientationScanner_Factory, which builds the other scanner with no inputs.
 */
package io.gallero.sdk.textorientation;

import dagger.internal.Factory;

import javax.inject.Provider;

import io.gallero.sdk.blob.BlobManager;

public final class DefaultTextOrientationScanner_Factory
    implements Factory<DefaultTextOrientationScanner> {
  private final Provider<BlobManager> blobManagerProvider;

  public DefaultTextOrientationScanner_Factory(Provider<BlobManager> blobManagerProvider) {
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public DefaultTextOrientationScanner get() {
    return provideInstance(blobManagerProvider);
  }

  public static DefaultTextOrientationScanner provideInstance(
      Provider<BlobManager> blobManagerProvider) {
    // If the BlobManager provider throws, construction stops here and no scanner is made.
    return new DefaultTextOrientationScanner(blobManagerProvider.get());
  }

  public static DefaultTextOrientationScanner_Factory create(
      Provider<BlobManager> blobManagerProvider) {
    return new DefaultTextOrientationScanner_Factory(blobManagerProvider);
  }

  /**
   * Direct path with an already resolved BlobManager; the provider field plays no part.
   */
  public static DefaultTextOrientationScanner newDefaultTextOrientationScanner(
      BlobManager blobManager) {
    return new DefaultTextOrientationScanner(blobManager);
  }
}
