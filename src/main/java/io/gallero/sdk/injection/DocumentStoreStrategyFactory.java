/*
 * Supplies the DocumentStoreStrategy by passing a Context and SharedPreferences from their
 * Providers to GalleroModule.provideDocumentStoreStrategy. The call path is get(), then
 * provideInstance, which resolves both providers, then proxyDocumentStoreStrategy, which calls the
 * module and throws on null. Many factories in this package take a DocumentStoreStrategy provider,
 * yet this class calls the module afresh on each get().
 */
package io.gallero.sdk.injection;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class DocumentStoreStrategyFactory implements Factory<DocumentStoreStrategy> {
  private final GalleroModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DocumentStoreStrategyFactory(
      GalleroModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static DocumentStoreStrategy provideInstance(
      GalleroModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Context is resolved before SharedPreferences; if the Context provider throws, the
    // preferences provider is not asked.
    return proxyDocumentStoreStrategy(module, contextProvider.get(), sharedPreferencesProvider.get());
  }

  @Override
  public DocumentStoreStrategy get() {
    return provideInstance(module, contextProvider, sharedPreferencesProvider);
  }

  public static DocumentStoreStrategyFactory create(
      GalleroModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DocumentStoreStrategyFactory(module, contextProvider, sharedPreferencesProvider);
  }

  public static DocumentStoreStrategy proxyDocumentStoreStrategy(
      GalleroModule instance,
      Context context,
      SharedPreferences sharedPreferences) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideDocumentStoreStrategy(context, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
