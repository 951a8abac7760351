/*
 * Dagger factory for StubChequeScanner. The factory is a single shared INSTANCE, but get(),
 * createScanner(), provideInstance() and newInstance() each build a new stub.
 */
package net.syvodor.snap.chequescanner;

import dagger.internal.Factory;

public final class ChequeScannerSingletonFactory implements Factory {
  private static final ChequeScannerSingletonFactory INSTANCE = new ChequeScannerSingletonFactory();

  @Override
  public Object get() {
    return createScanner();
  }

  public StubChequeScanner createScanner() {
    return provideInstance();
  }

  public static StubChequeScanner provideInstance() {
    return new StubChequeScanner();
  }

  public static ChequeScannerSingletonFactory instance() {
    return INSTANCE;
  }

  public static StubChequeScanner newInstance() {
    return new StubChequeScanner();
  }
}
