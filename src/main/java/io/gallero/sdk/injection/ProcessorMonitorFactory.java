/*
 * Supplies a ProcessorMonitor typed to Document by passing a DocumentStoreStrategy from its
 * Provider to GalleroModule.provideProcessorMonitor. get() goes through provideInstance, which
 * resolves the strategy, and then proxyProcessorMonitor, which calls the module and rejects a null
 * monitor. DocumentProcessorFactory takes a provider of this same ProcessorMonitor<Document> type
 * as its last input.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.entity.Document;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class ProcessorMonitorFactory implements Factory<ProcessorMonitor<Document>> {
  private final GalleroModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  public ProcessorMonitorFactory(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
  }

  public static ProcessorMonitor<Document> provideInstance(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider) {
    return proxyProcessorMonitor(module, documentStoreStrategyProvider.get());
  }

  @Override
  public ProcessorMonitor<Document> get() {
    return provideInstance(module, documentStoreStrategyProvider);
  }

  public static ProcessorMonitorFactory create(
      GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider) {
    return new ProcessorMonitorFactory(module, documentStoreStrategyProvider);
  }

  public static ProcessorMonitor<Document> proxyProcessorMonitor(
      GalleroModule instance,
      DocumentStoreStrategy documentStoreStrategy) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        instance.provideProcessorMonitor(documentStoreStrategy),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
