/*
 * Produces StubTextOrientationScanner objects, which need no dependencies.
 */
package io.gallero.sdk.textorientation;

import dagger.internal.Factory;

public final class StubTextOrientationScanner_Factory
    implements Factory<StubTextOrientationScanner> {
  /**
   * Holds no state, so one shared factory serves every create() call, while each get() still
   * returns a new scanner.
   */
  private static final StubTextOrientationScanner_Factory INSTANCE =
      new StubTextOrientationScanner_Factory();

  @Override
  public StubTextOrientationScanner get() {
    return provideInstance();
  }

  public static StubTextOrientationScanner provideInstance() {
    return new StubTextOrientationScanner();
  }

  public static StubTextOrientationScanner_Factory create() {
    return INSTANCE;
  }

  /**
   * Same result as provideInstance, without going through the factory.
   */
  public static StubTextOrientationScanner newStubTextOrientationScanner() {
    return new StubTextOrientationScanner();
  }
}
