/*
 * Supplies the Application held by SystemServicesModule. Each get() passes through
 * proxyApplication to provideApplication, which calls the module and rejects a null result.
 */
package io.gallero.sdk.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final SystemServicesModule systemServicesModule;

  public ApplicationFactory(SystemServicesModule systemServicesModule) {
    this.systemServicesModule = systemServicesModule;
  }

  @Override
  public Application get() {
    return proxyApplication(systemServicesModule);
  }

  public static ApplicationFactory create(SystemServicesModule systemServicesModule) {
    return new ApplicationFactory(systemServicesModule);
  }

  public static Application proxyApplication(SystemServicesModule instance) {
    return provideApplication(instance);
  }

  public static Application provideApplication(SystemServicesModule instance) {
    // The module returns the Application it was constructed with, so a NullPointerException here
    // means that module was built with a null Application.
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
