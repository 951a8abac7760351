/*
 * Supplies the Context binding. get() passes through proxyContext and provideContext to
 * SystemServicesModule.provideContext, whose result is checked for null.
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final SystemServicesModule systemServicesModule;

  public ContextFactory(SystemServicesModule systemServicesModule) {
    this.systemServicesModule = systemServicesModule;
  }

  @Override
  public Context get() {
    return proxyContext(systemServicesModule);
  }

  public static ContextFactory create(SystemServicesModule systemServicesModule) {
    return new ContextFactory(systemServicesModule);
  }

  public static Context proxyContext(SystemServicesModule instance) {
    return provideContext(instance);
  }

  public static Context provideContext(SystemServicesModule instance) {
    // The shown module returns its Application here, so the Context and Application bindings
    // resolve to the same object.
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
