/*
 * Builds a BaseComposerFactory by pulling a SimpleComposer and a JpegComposer from their Providers
 * and handing both to GalleroModule.provideBaseComposerFactory. get() goes through the static
 * provideInstance, which resolves the providers, and then proxyBaseComposerFactory, which calls
 * the module and rejects a null result. Nothing is cached here, so each get() asks both providers
 * again and calls the module again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;

import javax.inject.Provider;

public final class BaseComposerFactoryFactory implements Factory<BaseComposerFactory> {
  private final GalleroModule module;

  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<JpegComposer> jpegComposerProvider;

  public BaseComposerFactoryFactory(
      GalleroModule module,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    this.module = module;
    this.simpleComposerProvider = simpleComposerProvider;
    this.jpegComposerProvider = jpegComposerProvider;
  }

  public static BaseComposerFactory provideInstance(
      GalleroModule module,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    // Java evaluates arguments left to right, so the SimpleComposer provider is asked before the
    // JpegComposer provider. If the first throws, the second is not called.
    return proxyBaseComposerFactory(module, simpleComposerProvider.get(), jpegComposerProvider.get());
  }

  @Override
  public BaseComposerFactory get() {
    return provideInstance(module, simpleComposerProvider, jpegComposerProvider);
  }

  public static BaseComposerFactoryFactory create(
      GalleroModule module,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    return new BaseComposerFactoryFactory(module, simpleComposerProvider, jpegComposerProvider);
  }

  public static BaseComposerFactory proxyBaseComposerFactory(
      GalleroModule instance,
      SimpleComposer simpleComposer,
      JpegComposer jpegComposer) {
    // A null from the module becomes a NullPointerException with this message, so null is never
    // handed on to the caller.
    return Preconditions.checkNotNull(
        instance.provideBaseComposerFactory(simpleComposer, jpegComposer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
