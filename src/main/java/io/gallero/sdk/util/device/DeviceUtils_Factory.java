/*
 * Dagger Factory for DeviceUtils. Each get and provideInstance call asks the Context provider once
 * and wraps the result in a new DeviceUtils. newDeviceUtils takes a ready Context instead.
 */
package io.gallero.sdk.util.device;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get builds a new DeviceUtils from the current Context.
 */
public final class DeviceUtils_Factory implements Factory<DeviceUtils> {
  /**
   * Kept as a provider, so the Context is fetched anew on every get.
   */
  private final Provider<Context> contextProvider;

  public DeviceUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceUtils get() {
    return provideInstance(contextProvider);
  }

  public static DeviceUtils provideInstance(Provider<Context> contextProvider) {
    return new DeviceUtils(contextProvider.get());
  }

  public static DeviceUtils_Factory create(Provider<Context> contextProvider) {
    return new DeviceUtils_Factory(contextProvider);
  }

  public static DeviceUtils newDeviceUtils(Context context) {
    return new DeviceUtils(context);
  }
}
