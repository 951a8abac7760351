/*
 * Supplies the system DownloadManager through SystemServicesModule. get() is routed through
 * proxyDownloadManager to provideDownloadManager, which null-checks the module's result.
 */
package io.gallero.sdk.injection;

import android.app.DownloadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadManagerFactory implements Factory<DownloadManager> {
  private final SystemServicesModule systemServicesModule;

  public DownloadManagerFactory(SystemServicesModule systemServicesModule) {
    this.systemServicesModule = systemServicesModule;
  }

  @Override
  public DownloadManager get() {
    return proxyDownloadManager(systemServicesModule);
  }

  public static DownloadManagerFactory create(SystemServicesModule systemServicesModule) {
    return new DownloadManagerFactory(systemServicesModule);
  }

  public static DownloadManager proxyDownloadManager(SystemServicesModule instance) {
    return provideDownloadManager(instance);
  }

  public static DownloadManager provideDownloadManager(SystemServicesModule instance) {
    // The module casts getSystemService without testing it for null. When the service is
    // unavailable, this check is where a NullPointerException is raised.
    return Preconditions.checkNotNull(instance.provideDownloadManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
