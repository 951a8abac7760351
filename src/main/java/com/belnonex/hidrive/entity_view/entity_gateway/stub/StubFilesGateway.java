/*
 * Provides a fake file-list gateway. Each subscription builds a fresh list of between zero and
 * twenty-nine placeholder FileInfo objects and emits it once before completing. No I/O is
 * involved.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.stub;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ImageInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class StubFilesGateway implements Gateway<List<FileInfo>> {

    @Override
    public rx.Observable<List<FileInfo>> execute() {
        // The list is created inside subscribe, so every subscriber gets a new random count
        // instead of a shared result.
        return RxJavaInterop.toV1Observable(Observable.create(new ObservableOnSubscribe<List<FileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileInfo>> emitter) throws Exception {
                List<FileInfo> stubFiles = create();
                // Each emit is guarded by a disposal check, so a subscriber that has already
                // disposed gets no further signals.
                if (!emitter.isDisposed()) {
                    emitter.onNext(stubFiles);
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    private List<FileInfo> create() {
        Random random = new Random();
        // Takes the absolute value modulo 30, so the count lands in 0..29. For example, nextInt
        // -47 gives 47 and then 17, producing files named "0" through "16". If nextInt returns
        // Integer.MIN_VALUE, Math.abs stays negative and the remainder is -8, so the loop does not
        // run and the list is empty.
        int count = Math.abs(random.nextInt()) % 30;
        List<FileInfo> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            files.add(create(String.valueOf(i)));
        }
        return files;
    }

    /**
     * The given name serves as name, path, full path, id, share link id and decoded name. Every
     * file reports itself as a readable-false, writable-false non-directory with zero size, zero
     * timestamps, no children, no shares and no image info. copy returns the same instance,
     * isEqual is false, compareTo treats every pair as equal, and the share-link mutators do
     * nothing.
     */
    private FileInfo create(final String name) {
        return new FileInfo() {
            @Override
            public FileInfo copy() {
                return this;
            }

            @Override
            public boolean isDirectory() {
                return false;
            }

            @Override
            public long getLastModified() {
                return 0;
            }

            @Override
            public String getPath() {
                return name;
            }

            @Override
            public String getFullPath() {
                return name;
            }

            @Override
            public boolean isEqual(FileInfo entity) {
                return false;
            }

            @Override
            public long getContentLength() {
                return 0;
            }

            @Override
            public String getMHash() {
                return "";
            }

            @Override
            public List<FileInfo> getChilds() {
                return new ArrayList<>();
            }

            @Override
            public String getId() {
                return name;
            }

            @Override
            public boolean isTeamfolder() {
                return false;
            }

            @Override
            public List<ShareLinkEntity> getShares() {
                return new ArrayList<>();
            }

            @Override
            public boolean hasSharedLink() {
                return false;
            }

            @Override
            public String getShareLinkId() {
                return name;
            }

            @Override
            public long getCreationTime() {
                return 0;
            }

            @Override
            public int compareTo(FileInfo entity) {
                return 0;
            }

            @Override
            public void deleteSharelinkById(String id) {

            }

            @Override
            public void addSharelink(ShareLinkEntity shareLinkEntity) {

            }

            @Override
            public String getDecodedName() {
                return name;
            }

            @Override
            public boolean hasDecodedName() {
                return false;
            }

            @Override
            public boolean isHidden() {
                return false;
            }

            @Override
            public int getMembersCount() {
                return 0;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getChildsCount(boolean folderOnly) {
                return 0;
            }

            @Override
            public ImageInfo getImageInfo() {
                return null;
            }

            @Override
            public boolean isReadable() {
                return false;
            }

            @Override
            public boolean isWritable() {
                return false;
            }

            @Override
            public boolean hasImageInfo() {
                return false;
            }
        };
    }
}
