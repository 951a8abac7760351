/*
 * Answers every ChromecastModel call with a fixed, empty result: one state reporting no devices
 * and no source, and listener methods that keep nothing, so no callback ever comes. Each focus
 * request gets a new Focus whose commands do nothing and whose progress and duration read 0.
 * abandonFocus still releases whatever focus it is handed.
 */
package com.belnonex.hidrive.chromecast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.belnonex.hidrive.chromecast.preview.EmptyPreviewSourceStrategy;
import com.belnonex.hidrive.chromecast.preview.PreviewSourceStrategy;
import com.belnonex.hidrive.chromecast.provider.MediaProvider;
import com.belnonex.hidrive.core.optional.Optional;

/**
 * The model used when the Cast services are unavailable: no devices, nothing to play, and a
 * focus whose commands do nothing.
 */
public class NullChromecastModel implements ChromecastModel {

    /**
     * Built once and returned from every state call, with absent media info and absent media
     * status.
     */
    private final ModelState state = new ModelState(Optional.<MediaInfo>absent(), Optional.<MediaStatus>absent(),
            ReceiverState.NO_DEVICES_AVAILABLE, MediaProvider.SourceType.NONE, false);

    @Override
    public ModelState state() {
        return state;
    }

    /**
     * Nothing is stored, so removeListener has nothing to undo.
     */
    @Override
    public void addListener(Listener listener) {
    }

    @Override
    public void removeListener(Listener listener) {
    }

    @Override
    public void addReceiverStateChangeListener(ReceiverStateChangeListener listener) {
    }

    @Override
    public void removeReceiverStateChangeListener(ReceiverStateChangeListener listener) {
    }

    @Override
    public PreviewSourceStrategy getPreviewSourceStrategy() {
        // A new strategy object on every call.
        return new EmptyPreviewSourceStrategy();
    }

    @Override
    public String getCastDeviceName() {
        return "";
    }

    @Override
    public void onCreate() {
    }

    @Override
    public Focus requestFocus(FocusChangeListener focusChangeListener) {
        // The focus listener is never called, so the caller is never told it lost focus.
        return new Focus() {
            @Override
            public void init(MediaProvider mediaProvider, boolean autoplay) {
            }

            @Override
            public void play() {
            }

            @Override
            public void pause() {
            }

            @Override
            public void stop() {
            }

            @Override
            public void seekTo(int progress) {
            }

            @Override
            public long getProgress() {
                return 0;
            }

            @Override
            public long getDuration() {
                return 0;
            }

            @Override
            public void release() {
            }
        };
    }

    @Override
    public void abandonFocus(Focus focus, FocusChangeListener focusChangeListener) {
        // Releases the focus it is given, whichever model created it. The listener is ignored, and
        // a null focus throws NullPointerException.
        focus.release();
    }

    @Override
    public void addOnMediaProviderUpdateListener(OnMediaProviderUpdateListener onMediaProviderUpdateListener) {
    }

    @Override
    public void removeOnMediaProviderUpdateListener(OnMediaProviderUpdateListener onMediaProviderUpdateListener) {
    }
}
