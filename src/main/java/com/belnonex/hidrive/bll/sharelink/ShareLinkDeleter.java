/*
 * Deletes the share links of files, first on the server and then locally, and reports through
 * listener callbacks or an RxJava Completable. Each file's link comes from the links manager. A
 * gateway, chosen by whether the file is a directory, sends the delete on the io scheduler, and
 * the result is handled on the main thread. After a result with no error and a non-null value, the
 * link is removed through the manager and then from the FileInfo, and only then is success
 * reported. Lists go through MultipleDeleteListener, which merges the per-file outcomes into one.
 */
package com.belnonex.hidrive.bll.sharelink;

import com.belnonex.hidrive.api.bll.share.delete.DeleteShareGateway;
import com.belnonex.hidrive.api.bll.sharelink.delete.DeleteShareLinkGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.repository.ShareLinkEntityRepository;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShareLinkDeleter {

    private final ApiClientWrapper apiClientWrapper;
    private final ShareLinkEntityRepository shareLinkEntityRepository;
    private final IShareLinksManager shareLinksManager;

    public ShareLinkDeleter(ApiClientWrapper apiClientWrapper, ShareLinkEntityRepository shareLinkEntityRepository, IShareLinksManager shareLinksManager) {
        this.apiClientWrapper = apiClientWrapper;
        this.shareLinkEntityRepository = shareLinkEntityRepository;
        this.shareLinksManager = shareLinksManager;
    }

    /**
     * A file with no link in the manager fails at once with an Exception, and only when a listener
     * was given. A null listener is allowed on every path.
     */
    public void delete(FileInfo fileInfo, ShareLinkDeleteListener deleteListener) {
        ShareLinkEntity shareLink = shareLinksManager.getShareLink(fileInfo);
        if (shareLink != null) {
            delete(fileInfo, shareLink, deleteListener);
        } else if (deleteListener != null) {
            deleteListener.onDeleteError(new Exception("Share link is null"));
        }
    }

    /**
     * One counter, sized to the list, receives every file's outcome. Files without a link count as
     * failed right away, on the caller's thread. The others report later, on the main thread.
     */
    private void delete(List<FileInfo> fileInfoState, ShareLinkDeleteListener shareLinkDeleteListener) {
        MultipleDeleteListener multipleDeleteListener = new MultipleDeleteListener(shareLinkDeleteListener, fileInfoState.size());
        for (FileInfo fileInfoIterator : fileInfoState) {
            ShareLinkEntity fileInfoIteratorShareLink = shareLinksManager.getShareLink(fileInfoIterator);
            if (fileInfoIteratorShareLink != null) {
                delete(fileInfoIterator, fileInfoIteratorShareLink, multipleDeleteListener);
            } else {
                multipleDeleteListener.onDeleteError(new Error("Share link is null"));
            }
        }
    }

    public Completable delete(List<FileInfo> fileInfoState) {
        // Finishes only after every file has reported. It fails if any file failed. An empty list
        // never completes.
        return Completable.create(emitter -> delete(fileInfoState, new ShareLinkDeleteListener() {
            @Override
            public void onDeleteSuccessful() {
                // onComplete is skipped after disposal. Errors go through tryOnError, which drops
                // them once the emitter is disposed instead of sending them to the global error
                // handler.
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }

            @Override
            public void onDeleteError(Throwable error) {
                emitter.tryOnError(error);
            }
        }));
    }

    /**
     * Gathers every share of every file into one array and deletes them in one repository call on
     * io. For example, files with 1 and 2 shares give a single delete of 3 entities. Nothing is
     * returned, and errors are only printed.
     */
    public void deleteShareLinksFromDb(List<FileInfo> filesInfo) {
        Observable.fromIterable(filesInfo)
                .map(FileInfo::getShares)
                .collectInto(new ArrayList<ShareLinkEntity>(), ArrayList::addAll)
                .map(list -> list.toArray(new ShareLinkEntity[0]))
                .flatMapCompletable(shareLinkEntityRepository::delete)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        NullAction.INSTANCE::execute,
                        Throwable::printStackTrace
                );
    }

    /**
     * Both outcomes of the request reach the listener on the main thread. This is also where
     * MultipleDeleteListener's unsynchronized counter is updated.
     */
    private void delete(FileInfo fileInfo, ShareLinkEntity shareLinkEntity, ShareLinkDeleteListener shareLinkDeleteListener) {
        createGateway(fileInfo, shareLinkEntity)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        gatewayResult -> handleResult(fileInfo, shareLinkEntity, shareLinkDeleteListener, gatewayResult),
                        error -> {
                            if (shareLinkDeleteListener != null) {
                                shareLinkDeleteListener.onDeleteError(error);
                            }
                        }
                );
    }

    private void handleResult(FileInfo fileInfo, ShareLinkEntity shareLinkEntity, ShareLinkDeleteListener shareLinkDeleteListener, DomainGatewayResult<String> gatewayResult) {
        // A gateway error takes precedence. The link is removed locally only when there is no
        // error and the result is non-null.
        if (gatewayResult.getError() != null) {
            if (shareLinkDeleteListener != null) {
                shareLinkDeleteListener.onDeleteError(gatewayResult.getError());
            }
        } else if (gatewayResult.getResult() != null) {
            // The manager's record is removed first. The FileInfo is updated only after that
            // completes, on the main thread.
            shareLinksManager.deleteShareLink(shareLinkEntity.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> {
                                fileInfo.deleteSharelinkById(shareLinkEntity.getId());
                                if (shareLinkDeleteListener != null) {
                                    shareLinkDeleteListener.onDeleteSuccessful();
                                }
                            },
                            error -> {
                                if (shareLinkDeleteListener != null) {
                                    shareLinkDeleteListener.onDeleteError(error);
                                }
                            });
        }
    }

    /**
     * Directories use DeleteShareGateway and plain files use DeleteShareLinkGateway. Both are
     * keyed by the link's id.
     */
    private Gateway<String> createGateway(FileInfo fileInfo, ShareLinkEntity shareLinkEntity) {
        Gateway<String> gateway;
        if (fileInfo.isDirectory()) {
            gateway = new DeleteShareGateway(shareLinkEntity.getId(), apiClientWrapper);
        } else {
            gateway = new DeleteShareLinkGateway(shareLinkEntity.getId(), apiClientWrapper);
        }
        return gateway;
    }

    public interface ShareLinkDeleteListener {
        void onDeleteSuccessful();

        void onDeleteError(Throwable error);
    }

    /**
     * Counts down once per file, on success or failure, and reports once when the count reaches
     * zero, as an error if any file failed.
     */
    private static class MultipleDeleteListener implements ShareLinkDeleteListener {
        private final ShareLinkDeleteListener deleteListener;
        /**
         * Files still to report: it starts at the list size and reaches zero with the last
         * outcome. An empty list starts at zero, so neither callback ever fires.
         */
        private int filesCount;
        /**
         * Kept so that a success arriving last can still report the failure.
         */
        private Throwable firstError;

        private MultipleDeleteListener(ShareLinkDeleteListener deleteListener, int filesCount) {
            this.deleteListener = deleteListener;
            this.filesCount = filesCount;
        }

        @Override
        public void onDeleteSuccessful() {
            // Example: three files, one failure then two successes. The count goes 3, 2, 1, 0, and
            // the final success reports the stored failure.
            filesCount--;
            if (filesCount == 0 && deleteListener != null) {
                if (firstError != null) {
                    deleteListener.onDeleteError(firstError);
                } else {
                    deleteListener.onDeleteSuccessful();
                }
            }
        }

        @Override
        public void onDeleteError(Throwable error) {
            if (firstError == null) {
                firstError = error;
            }
            // When the last outcome is itself an error, that error is reported rather than
            // firstError. For example, failures A then B over two files report B.
            filesCount--;
            if (filesCount == 0 && deleteListener != null) {
                deleteListener.onDeleteError(error);
            }
        }
    }
}
