/*
 * Builds the ComposerFactory from GalleroModule, giving it a SapManager that is resolved at once
 * and two composer factories that are deferred. The base and P2 composer factories are wrapped
 * with DoubleCheck.lazy, so the module receives Lazy handles. Neither factory's provider is asked
 * for a value unless the resulting ComposerFactory calls get() on its handle. Each handle computes
 * its value at most once and then returns the cached instance.
 */
package io.gallero.sdk.injection;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.process.compose.P2ComposerFactory;

import javax.inject.Provider;

public final class ComposerFactoryFactory implements Factory<ComposerFactory> {
  private final GalleroModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BaseComposerFactory> baseComposerFactoryProvider;

  private final Provider<P2ComposerFactory> p2ComposerFactoryProvider;

  public ComposerFactoryFactory(GalleroModule module, Provider<SapManager> sapManagerProvider,
      Provider<BaseComposerFactory> baseComposerFactoryProvider,
      Provider<P2ComposerFactory> p2ComposerFactoryProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.baseComposerFactoryProvider = baseComposerFactoryProvider;
    this.p2ComposerFactoryProvider = p2ComposerFactoryProvider;
  }

  public static ComposerFactory proxyProvideComposerFactory(GalleroModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BaseComposerFactory> baseComposerFactoryProvider,
      Provider<P2ComposerFactory> p2ComposerFactoryProvider) {
    // DoubleCheck.lazy is applied on every call, so each ComposerFactory produced gets its own new
    // pair of Lazy handles. The once-only caching of a base or P2 composer factory therefore holds
    // per returned ComposerFactory, not across calls to get().
    return provideComposerFactory(instance, sapManagerProvider.get(), DoubleCheck.lazy(baseComposerFactoryProvider), DoubleCheck.lazy(p2ComposerFactoryProvider));
  }

  @Override
  public ComposerFactory get() {
    return proxyProvideComposerFactory(module, sapManagerProvider, baseComposerFactoryProvider, p2ComposerFactoryProvider);
  }

  public static ComposerFactoryFactory create(GalleroModule module,
      Provider<SapManager> sapManagerProvider, Provider<BaseComposerFactory> baseComposerFactoryProvider,
      Provider<P2ComposerFactory> p2ComposerFactoryProvider) {
    return new ComposerFactoryFactory(module, sapManagerProvider, baseComposerFactoryProvider, p2ComposerFactoryProvider);
  }

  public static ComposerFactory provideComposerFactory(GalleroModule instance, SapManager sapManager,
      Lazy<BaseComposerFactory> baseComposerFactory, Lazy<P2ComposerFactory> p2ComposerFactory) {
    // Same null guard as the other factories. The Lazy wrappers are passed to the module without
    // being resolved.
    return Preconditions.checkNotNull(
        instance.provideComposerFactory(sapManager, baseComposerFactory, p2ComposerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
