/*
 * Defines a cast model that tracks the remote receiver and its media, publishes immutable
 * ModelState snapshots to listeners, and hands out Focus tokens through which one holder at a time
 * drives playback. Clients call onCreate first, register listeners, then call requestFocus and use
 * the returned Focus to init, play, pause, seek or stop before abandoning it. ReceiverState
 * mirrors the cast framework's four connection states, and ReceiverStateChangeListeners hear only
 * about changes to it.
 */
package com.belnonex.hidrive.chromecast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.belnonex.hidrive.chromecast.preview.PreviewSourceStrategy;
import com.belnonex.hidrive.chromecast.provider.MediaProvider;
import com.belnonex.hidrive.chromecast.provider.MediaProvider.SourceType;
import com.belnonex.hidrive.core.optional.Optional;

public interface ChromecastModel {
    ModelState state();

    void addListener(final Listener listener);

    void removeListener(final Listener listener);

    void addReceiverStateChangeListener(final ReceiverStateChangeListener listener);

    void removeReceiverStateChangeListener(final ReceiverStateChangeListener listener);

    PreviewSourceStrategy getPreviewSourceStrategy();

    String getCastDeviceName();

    void onCreate();

    Focus requestFocus(final FocusChangeListener focusChangeListener);

    void abandonFocus(final Focus focus, final FocusChangeListener focusChangeListener);

    void addOnMediaProviderUpdateListener(final OnMediaProviderUpdateListener onMediaProviderUpdateListener);

    void removeOnMediaProviderUpdateListener(final OnMediaProviderUpdateListener onMediaProviderUpdateListener);

    enum ReceiverState {
        NO_DEVICES_AVAILABLE,
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * Snapshot of the model whose fields are final; the implementation replaces the whole instance
     * on every change instead of mutating it, so a held reference never changes under its reader.
     */
    class ModelState {
        public final Optional<MediaInfo> mediaInfo;
        public final Optional<MediaStatus> mediaStatus;
        public final ReceiverState receiverState;
        public final SourceType sourceType;
        /**
         * False until a load request reports success, and reset to false on every cast-state
         * change in ChromecastModelImpl.
         */
        public final boolean readyToPlay;

        ModelState(final Optional<MediaInfo> mediaInfo,
                   final Optional<MediaStatus> mediaStatus,
                   final ReceiverState receiverState,
                   final SourceType sourceType, final boolean readyToPlay) {
            this.mediaInfo = mediaInfo;
            this.mediaStatus = mediaStatus;
            this.receiverState = receiverState;
            this.sourceType = sourceType;
            this.readyToPlay = readyToPlay;
        }

        public boolean availableDevicesPresent() {
            return receiverState != ReceiverState.NO_DEVICES_AVAILABLE;
        }

        public boolean hasMediaInfo() {
            return mediaInfo.isPresent();
        }

        /**
         * True only with loaded media and a status of PLAYER_STATE_PLAYING; paused, buffering or
         * idle states give false.
         */
        public boolean isPlaying() {
            return mediaInfo.isPresent() && mediaStatus.isPresent() && mediaStatus.get().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
        }

        /**
         * Separates a natural end of playback from other idle causes: the player must be idle with
         * reason FINISHED, so an idle after a stop or an error returns false.
         */
        public boolean videoHasFinished() {
            return this.mediaInfo.isPresent() && this.mediaStatus.isPresent() &&
                    mediaStatus.get().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                    mediaStatus.get().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED;
        }
    }

    interface Listener {
        void onUpdate(final ModelState modelState);

        void onApplicationConnectedToCastSession();
    }

    interface ReceiverStateChangeListener {
        void onStateChange(final ReceiverState receiverState);
    }

    interface FocusChangeListener {
        void onLostFocus();
    }

    /**
     * Handle for playback commands; in ChromecastModelImpl, once release is called, every command
     * is skipped with a warning and both getters return 0.
     */
    interface Focus {

        void init(final MediaProvider mediaProvider, final boolean autoplay);

        void play();

        void pause();

        void stop();

        void seekTo(final int progress);

        long getProgress();

        long getDuration();

        void release();
    }
}
