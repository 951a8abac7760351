/*
 * Supplies MultipleObjectsDetector objects by resolving one SapManager from its provider and
 * passing it to GalleroModule.provideMultipleObjectsDetector, with get routing through the static
 * provideInstance on every call.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;

import javax.inject.Provider;

public final class MultipleObjectsDetectorFactory implements Factory<MultipleObjectsDetector> {
  private final GalleroModule module;

  /**
   * Resolved on each get call, not at construction, so building the factory does not yet ask for a
   * SapManager.
   */
  private final Provider<SapManager> sapManagerProvider;

  public MultipleObjectsDetectorFactory(GalleroModule module,
      Provider<SapManager> sapManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
  }

  public static MultipleObjectsDetector provideInstance(GalleroModule module,
      Provider<SapManager> sapManagerProvider) {
    return provideMultipleObjectsDetector(module, sapManagerProvider.get());
  }

  @Override
  public MultipleObjectsDetector get() {
    return provideInstance(module, sapManagerProvider);
  }

  public static MultipleObjectsDetectorFactory create(GalleroModule module,
      Provider<SapManager> sapManagerProvider) {
    return new MultipleObjectsDetectorFactory(module, sapManagerProvider);
  }

  public static MultipleObjectsDetector provideMultipleObjectsDetector(GalleroModule instance,
      SapManager arg) {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null, so a detector from this factory is never null.
    return Preconditions.checkNotNull(instance.provideMultipleObjectsDetector(arg), "Cannot return null from a non-@Nullable @Provides method");
  }
}
