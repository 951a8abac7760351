/*
 * Supplies the application's PackageManager. get() passes through proxyPackageManager to
 * providePackageManager, which calls SystemServicesModule and checks the result for null.
 */
package io.gallero.sdk.injection;

import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PackageManagerFactory implements Factory<PackageManager> {
  private final SystemServicesModule systemServicesModule;

  public PackageManagerFactory(SystemServicesModule systemServicesModule) {
    this.systemServicesModule = systemServicesModule;
  }

  @Override
  public PackageManager get() {
    return proxyPackageManager(systemServicesModule);
  }

  public static PackageManagerFactory create(SystemServicesModule systemServicesModule) {
    return new PackageManagerFactory(systemServicesModule);
  }

  public static PackageManager proxyPackageManager(SystemServicesModule instance) {
    return providePackageManager(instance);
  }

  public static PackageManager providePackageManager(SystemServicesModule instance) {
    // Throws NullPointerException with the fixed message if the module returns null. The shown
    // module returns application.getPackageManager().
    return Preconditions.checkNotNull(instance.providePackageManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
