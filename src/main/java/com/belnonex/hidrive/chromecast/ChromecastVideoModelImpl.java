/*
 * Shared holder of the cover state for the video being cast: the current file, whether a cover is
 * loading, and the last bitmap from the media provider. A source change sets loading and notifies
 * listeners. A provider update that carries a bitmap clears loading and pushes the cover. Provider
 * updates arrive only between onStart and onStop. displayCover re-sends the current state so that
 * a newly attached view can catch up.
 */
package com.belnonex.hidrive.chromecast;

import android.graphics.Bitmap;

import com.google.inject.Inject;
import com.belnonex.hidrive.chromecast.provider.MediaProvider;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.optional.Optional;

public class ChromecastVideoModelImpl implements ChromecastVideoModel {

    /**
     * The private constructor leaves chromecastModel unset, so methods that use it need this
     * instance to have been member-injected first.
     */
    public static ChromecastVideoModel INSTANCE = new ChromecastVideoModelImpl();

    @Inject
    private ChromecastModel chromecastModel;

    private CompositeListener listener = new CompositeListener();
    private boolean loading = false;

    private FileInfo fileInfo;

    private Optional<Bitmap> currentBitmap = Optional.absent();

    private ChromecastVideoModelImpl() {}

    @Override
    public void displayCover() {
        // Loading wins over an older bitmap: after a source change, the old bitmap stays stored
        // but is not sent until a new one arrives. With neither, only the title is sent.
        if(loading) {
            listener.onPreparingStarted();
        }
        else if(currentBitmap.isPresent()) {
            listener.onPreparingFinished(fileInfo, currentBitmap.get());
        }

        listener.onTitlePrepared(chromecastModel.getCastDeviceName());
    }

    @Override
    public void onStart() {
        chromecastModel.addOnMediaProviderUpdateListener(onMediaProviderUpdateListener);
        displayCover();
    }

    @Override
    public void onStop() {
        chromecastModel.removeOnMediaProviderUpdateListener(onMediaProviderUpdateListener);
    }

    @Override
    public void onVideoSourceChanged(FileInfo fileInfo) {
        // An equal file is ignored, so repeated calls do not restart the progress indicator.
        // Passing null while a file is set stores null and still starts loading.
        if(this.fileInfo == null || !this.fileInfo.equals(fileInfo)) {
            this.fileInfo = fileInfo;
            loading = true;
            listener.onPreparingStarted();
        }
    }

    @Override
    public void addListener(Listener listener) {
        this.listener.addListener(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        this.listener.removeListener(listener);
    }

    private final OnMediaProviderUpdateListener onMediaProviderUpdateListener = new OnMediaProviderUpdateListener() {
        @Override
        public void onUpdate(MediaProvider mediaProvider) {
            // Updates without a bitmap are skipped, so loading stays true until one carries a
            // bitmap. The bitmap is reported with whatever fileInfo is current.
            if (mediaProvider.getBitmap() != null) {
                loading = false;
                currentBitmap = Optional.of(mediaProvider.getBitmap());
                displayCover();
            }
        }
    };
}
