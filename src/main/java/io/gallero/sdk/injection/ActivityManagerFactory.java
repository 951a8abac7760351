/*
 * Supplies the system ActivityManager to the dependency graph. get(), proxyActivityManager and
 * provideActivityManager form a straight chain that ends in a single call to
 * SystemServicesModule.provideActivityManager, and the result is checked for null.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityManagerFactory implements Factory<ActivityManager> {
  private final SystemServicesModule systemServicesModule;

  public ActivityManagerFactory(SystemServicesModule systemServicesModule) {
    this.systemServicesModule = systemServicesModule;
  }

  @Override
  public ActivityManager get() {
    return proxyActivityManager(systemServicesModule);
  }

  public static ActivityManagerFactory create(SystemServicesModule systemServicesModule) {
    return new ActivityManagerFactory(systemServicesModule);
  }

  public static ActivityManager proxyActivityManager(SystemServicesModule instance) {
    return provideActivityManager(instance);
  }

  public static ActivityManager provideActivityManager(SystemServicesModule instance) {
    // checkNotNull throws NullPointerException with this message if the module returns null. The
    // shown module throws UnsupportedOperationException before it could return null.
    return Preconditions.checkNotNull(instance.provideActivityManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
