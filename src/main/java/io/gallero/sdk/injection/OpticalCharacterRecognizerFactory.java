/*
 * Connects the module's OpticalCharacterRecognizer binding to Dagger's Factory interface. The
 * constructor and create() only store the module and five providers. get() forwards them to a
 * static helper that resolves each provider and passes the values to a static proxy. The proxy
 * calls provideOpticalCharacterRecognizer and fails with a NullPointerException if it returns
 * null. Both static methods can also be called directly by code that already holds the inputs.
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.ocr.process.TextRecognition;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

/**
 * This builds the OpticalCharacterRecognizer through GalleroModule. Only the providers are stored,
 * and nothing is resolved until get() runs.
 */
public final class OpticalCharacterRecognizerFactory implements Factory<OpticalCharacterRecognizer> {
    /**
     * Holds the provideOpticalCharacterRecognizer method; the same module instance is used on
     * every get().
     */
    private final GalleroModule module;

    private final Provider<Context> contextProvider;

    private final Provider<SapManager> sapManagerProvider;

    /**
     * Supplies the TextRecognition that the module hands to the recognizer only when both the OCR
     * marker-class check and the license check succeed.
     */
    private final Provider<TextRecognition> textRecognitionProvider;

    private final Provider<BlobManager> blobManagerProvider;

    private final Provider<PageFileStorage> pageFileStorageProvider;

    public OpticalCharacterRecognizerFactory(GalleroModule module, Provider<Context> contextProvider,
                                             Provider<SapManager> sapManagerProvider,
                                             Provider<TextRecognition> textRecognitionProvider,
                                             Provider<BlobManager> blobManagerProvider,
                                             Provider<PageFileStorage> pageFileStorageProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.sapManagerProvider = sapManagerProvider;
        this.textRecognitionProvider = textRecognitionProvider;
        this.blobManagerProvider = blobManagerProvider;
        this.pageFileStorageProvider = pageFileStorageProvider;
    }

    @Override
    public OpticalCharacterRecognizer get() {
        return getOpticalCharacterRecognizerFromProviders(module, contextProvider, sapManagerProvider, textRecognitionProvider, blobManagerProvider, pageFileStorageProvider);
    }

    public static OpticalCharacterRecognizer getOpticalCharacterRecognizerFromProviders(
            GalleroModule instance,
            Provider<Context> contextProvider,
            Provider<SapManager> sapManagerProvider,
            Provider<TextRecognition> textRecognitionProvider,
            Provider<BlobManager> blobManagerProvider,
            Provider<PageFileStorage> pageFileStorageProvider
    ) {
        // The five values are obtained left to right (context, SapManager, TextRecognition,
        // BlobManager, PageFileStorage) before the module method runs. An exception from any
        // provider surfaces here, and the providers after it are never asked.
        return proxyOpticalCharacterRecognizer(
                instance, contextProvider.get(), sapManagerProvider.get(), textRecognitionProvider.get(), blobManagerProvider.get(), pageFileStorageProvider.get()
        );
    }

    public static OpticalCharacterRecognizerFactory create(GalleroModule module,
                                                           Provider<Context> contextProvider,
                                                           Provider<SapManager> sapManagerProvider,
                                                           Provider<TextRecognition> textRecognitionProvider,
                                                           Provider<BlobManager> blobManagerProvider,
                                                           Provider<PageFileStorage> pageFileStorageProvider) {
        // Matches the constructor argument for argument and resolves nothing.
        return new OpticalCharacterRecognizerFactory(module, contextProvider, sapManagerProvider, textRecognitionProvider, blobManagerProvider, pageFileStorageProvider);
    }

    public static OpticalCharacterRecognizer proxyOpticalCharacterRecognizer(GalleroModule instance,
                                                                             Context context,
                                                                             SapManager sapManager,
                                                                             TextRecognition textRecognition,
                                                                             BlobManager blobManager,
                                                                             PageFileStorage pageFileStorage) {
        // The module, not this method, decides which text recognition backs the result: the passed
        // TextRecognition is used only on the licensed path.
        return Preconditions.checkNotNull(
                instance.provideOpticalCharacterRecognizer(
                        context, sapManager, textRecognition, blobManager, pageFileStorage
                ), "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
