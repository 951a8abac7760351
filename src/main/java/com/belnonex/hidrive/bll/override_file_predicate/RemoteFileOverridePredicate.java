package com.belnonex.hidrive.bll.override_file_predicate;

import com.belnonex.hidrive.core.interfaces.predicate.RxPredicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.manager.CachedRemoteFileMgr;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.schedulers.Schedulers;

import rx.Single;

public class RemoteFileOverridePredicate implements RxPredicate<String> {

  private final CachedRemoteFileMgr cachedRemoteFileMgr;

  public RemoteFileOverridePredicate() {
    cachedRemoteFileMgr = CachedRemoteFileMgr.Companion.getINSTANCE();
  }

  @Override
  public Single<Boolean> satisfied(String path) {
    String pathToParentDir = FileUtils.getParentDirPath(path);
    String filename = FileUtils.extractFileName(path);

    // A listing that fails or returns false falls back to the cache check. An empty cache stream
    // counts as false. The cache is read on io: Room refuses reads on the main thread, where
    // Upload asks.
    return RxJavaInterop.toV1Single(cachedRemoteFileMgr.dirContainsChildWithName(pathToParentDir, filename)
        .onErrorReturn(throwable -> false)
        .filter(Boolean::booleanValue)
        .switchIfEmpty(cachedRemoteFileMgr.isItemInCache(path).first(false))
        .subscribeOn(Schedulers.io()));
  }
}
