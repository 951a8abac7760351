/*
 * Adapts the module's contour detector binding to Dagger's Factory contract. get() passes the
 * stored module and BlobManager provider to the static helper, which resolves the BlobManager and
 * calls the static proxy. The proxy runs provideContourDetector and uses
 * Preconditions.checkNotNull to turn a null result into a NullPointerException with a fixed
 * message.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.core.contourdetector.ContourDetector;

import javax.inject.Provider;

/**
 * This provides ContourDetector by calling GalleroModule.provideContourDetector. Each get() pulls
 * a BlobManager and builds a new detector, because the module method is unscoped.
 */
public final class ContourDetectorFactory implements Factory<ContourDetector> {
    private final GalleroModule module;

    private final Provider<BlobManager> blobManagerProvider;

    public ContourDetectorFactory(GalleroModule module, Provider<BlobManager> blobManagerProvider) {
        this.module = module;
        this.blobManagerProvider = blobManagerProvider;
    }

    @Override public ContourDetector get() {
        return getContourDetectorFromProvider(module, blobManagerProvider);
    }

    public static ContourDetector getContourDetectorFromProvider(GalleroModule instance,
                                                                 Provider<BlobManager> blobManagerProvider) {
        // The BlobManager provider is asked on every call, so that provider's scope decides
        // whether detectors share one manager.
        return proxyContourDetector(instance, blobManagerProvider.get());
    }

    public static ContourDetectorFactory create(GalleroModule module,
                                                Provider<BlobManager> blobManagerProvider) {
        return new ContourDetectorFactory(module, blobManagerProvider);
    }

    public static ContourDetector proxyContourDetector(GalleroModule instance,
                                                       BlobManager blobManager) {
        // Whether a model file is fetched depends on the module's static settings override at the
        // moment this runs.
        return Preconditions.checkNotNull(
                instance.provideContourDetector(blobManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
