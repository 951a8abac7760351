/*
 * Dagger factory for ChequeRecognizerScanner that takes its BlobManager from the provider on each
 * call. As a result, get(), createScanner() and provideInstance() each build a new scanner with a
 * new recognizer. get() returns Object because the raw Factory type is implemented;
 * createScanner() gives the typed result.
 */
package net.syvodor.snap.chequescanner;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class ChequeRecognizerScanner_Factory implements Factory {
  private final Provider<BlobManager> blobManagerProvider;

  public ChequeRecognizerScanner_Factory(Provider<BlobManager> blobManagerProvider) {
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public Object get() {
    return createScanner();
  }

  public ChequeRecognizerScanner createScanner() {
    return provideInstance(blobManagerProvider);
  }

  public static ChequeRecognizerScanner provideInstance(Provider<BlobManager> blobManagerProvider) {
    return new ChequeRecognizerScanner(blobManagerProvider.get());
  }

  public static ChequeRecognizerScanner_Factory create(Provider<BlobManager> blobManagerProvider) {
    return new ChequeRecognizerScanner_Factory(blobManagerProvider);
  }

  public static ChequeRecognizerScanner newChequeRecognizerScanner(BlobManager blobManager) {
    return new ChequeRecognizerScanner(blobManager);
  }
}
