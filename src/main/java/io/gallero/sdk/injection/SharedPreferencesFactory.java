/*
 * Exposes SystemServicesModule's SharedPreferences as a Factory with no dependencies. get() asks
 * the module every time and throws NullPointerException if the module returns null. The component
 * wraps this factory with DoubleCheck.provider, so there the module is asked at most once.
 */
package io.gallero.sdk.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SystemServicesModule module;

  public SharedPreferencesFactory(SystemServicesModule module) {
    this.module = module;
  }

  public static SharedPreferences proxyProvideSharedPreferences(SystemServicesModule instance) {
    return provideSharedPreferences(instance);
  }

  @Override
  public SharedPreferences get() {
    return proxyProvideSharedPreferences(module);
  }

  public static SharedPreferencesFactory create(SystemServicesModule module) {
    return new SharedPreferencesFactory(module);
  }

  public static SharedPreferences provideSharedPreferences(SystemServicesModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
