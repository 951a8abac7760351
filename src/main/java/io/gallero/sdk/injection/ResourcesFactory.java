/*
 * Supplies the application's Resources. Each get() runs through proxyResources and
 * provideResources to SystemServicesModule.provideResources, and a null result is rejected.
 */
package io.gallero.sdk.injection;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourcesFactory implements Factory<Resources> {
  private final SystemServicesModule systemServicesModule;

  public ResourcesFactory(SystemServicesModule systemServicesModule) {
    this.systemServicesModule = systemServicesModule;
  }

  @Override
  public Resources get() {
    return proxyResources(systemServicesModule);
  }

  public static ResourcesFactory create(SystemServicesModule systemServicesModule) {
    return new ResourcesFactory(systemServicesModule);
  }

  public static Resources proxyResources(SystemServicesModule instance) {
    return provideResources(instance);
  }

  public static Resources provideResources(SystemServicesModule instance) {
    // The shown module returns application.getResources(). A null from it throws
    // NullPointerException with the fixed message.
    return Preconditions.checkNotNull(instance.provideResources(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
