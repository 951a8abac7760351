/*
 * Produces the BlobStoreStrategy from the Application and SharedPreferences by calling
 * GalleroModule.provideBlobStoreStrategy. Both providers stay unresolved until get(), which
 * fetches the Application first and then the preferences. The module's result is checked for null.
 * BlobFactoryFactory and BlobManagerFactory both take a provider of this strategy type.
 */
package io.gallero.sdk.injection;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.BlobStoreStrategy;

import javax.inject.Provider;

public final class BlobStoreStrategyFactory implements Factory<BlobStoreStrategy> {
  private final GalleroModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public BlobStoreStrategyFactory(
      GalleroModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public BlobStoreStrategy get() {
    return proxyBlobStoreStrategy(module, applicationProvider, sharedPreferencesProvider);
  }

  public static BlobStoreStrategyFactory create(
      GalleroModule module,
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BlobStoreStrategyFactory(module, applicationProvider, sharedPreferencesProvider);
  }

  public static BlobStoreStrategy proxyBlobStoreStrategy(
      GalleroModule module, Provider<Application> applicationProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    // The Application is requested before the preferences because arguments are evaluated left to
    // right.
    return provideBlobStoreStrategy(module, applicationProvider.get(), sharedPreferencesProvider.get());
  }

  public static BlobStoreStrategy provideBlobStoreStrategy(
      GalleroModule instance, Application application, SharedPreferences sharedPreferences) {
    // NullPointerException with the fixed message if the module returns null.
    return Preconditions.checkNotNull(instance.provideBlobStoreStrategy(application, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
