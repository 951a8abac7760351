/*
 * Keeps a cast session and its remote media client in step with an immutable ModelState,
 * rebuilding the snapshot on every cast-state change, media-status update, load, load result or
 * stop, and sending each new snapshot to the listeners. onCreate must run before commands have any
 * effect: it creates the cast-state listener, registers it together with the session listener, and
 * picks up the current session. Playback commands reach the private init, play, pause, stop and
 * seek methods through Focus objects from requestFocus, which stop passing them on once released.
 * The listener lists are copy-on-write, so a callback may add or remove listeners during a
 * notification.
 */
package com.belnonex.hidrive.chromecast;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.belnonex.hidrive.chromecast.preview.EmptyPreviewSourceStrategy;
import com.belnonex.hidrive.chromecast.preview.PreviewSourceStrategy;
import com.belnonex.hidrive.chromecast.preview.VideoPreviewSourceStrategy;
import com.belnonex.hidrive.chromecast.provider.MediaProvider;
import com.belnonex.hidrive.chromecast.provider.MediaProvider.SourceType;
import com.belnonex.hidrive.core.optional.Optional;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChromecastModelImpl implements ChromecastModel {
    /**
     * Keeps castSession current as sessions start, resume or end.
     */
    private final SessionManagerListener<CastSession> sessionManagerListener = new SessionManagerListenerImpl();
    /**
     * Iteration runs over a snapshot, so a listener removing itself inside onUpdate causes no
     * ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<ReceiverStateChangeListener> receiverStateChangeListeners = new CopyOnWriteArrayList<>();
    private final Context context;
    private final List<OnMediaProviderUpdateListener> onMediaProviderUpdateListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts with no media, no devices and readyToPlay false; updateState replaces this object
     * wholesale.
     */
    private ModelState state = new ModelState(Optional.<MediaInfo>absent(), Optional.<MediaStatus>absent(),
            ReceiverState.NO_DEVICES_AVAILABLE, SourceType.NONE, false);
    private CastSession castSession;
    private CastStateListener castStateListener;
    /**
     * Listener of the current focus holder; it receives onLostFocus when a different listener
     * requests focus.
     */
    private Optional<FocusChangeListener> focusChangeListemer = Optional.absent();
    /**
     * Created eagerly, but the first requestFocus still releases it and makes a fresh one, because
     * no listener is recorded yet.
     */
    private Optional<Focus> focus = getFocus();
    /**
     * Last receiver state sent to ReceiverStateChangeListeners; while absent, the next updateState
     * always notifies them.
     */
    private Optional<ReceiverState> previousReceiverState = Optional.absent();
    private final RemoteMediaClient.Listener remoteMediaClientListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            // Status updates replace only mediaStatus; a null status becomes absent. The listener
            // is attached in init and detached in stop.
            updateState(Optional.fromNullable(getRemoteMediaClient().getMediaStatus()));
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    };

    public ChromecastModelImpl(final Context context) {
        // Only the application context is stored, so the model does not hold on to an activity;
        // CastContext.getSharedInstance receives this context.
        this.context = new ContextWrapper(context).getApplicationContext();
    }

    @Override
    public void addOnMediaProviderUpdateListener(final OnMediaProviderUpdateListener onMediaProviderUpdateListener) {
        // Duplicates are ignored, so each listener is called once per update.
        if (!onMediaProviderUpdateListeners.contains(onMediaProviderUpdateListener)) {
            onMediaProviderUpdateListeners.add(onMediaProviderUpdateListener);
        }
    }

    @Override
    public void removeOnMediaProviderUpdateListener(final OnMediaProviderUpdateListener onMediaProviderUpdateListener) {
        onMediaProviderUpdateListeners.remove(onMediaProviderUpdateListener);
    }

    @Override
    public ModelState state() {
        return state;
    }

    @Override
    public void addListener(@NonNull Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(final Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addReceiverStateChangeListener(final ReceiverStateChangeListener listener) {
        // Null and duplicate listeners are both ignored.
        if (listener != null && !receiverStateChangeListeners.contains(listener)) {
            receiverStateChangeListeners.add(listener);
        }
    }

    @Override
    public void removeReceiverStateChangeListener(final ReceiverStateChangeListener listener) {
        receiverStateChangeListeners.remove(listener);
    }

    private void notifyReceiverStateChangeListener(final ReceiverState receiverState) {
        for (ReceiverStateChangeListener listener : receiverStateChangeListeners) {
            listener.onStateChange(receiverState);
        }
    }

    @Override
    public void onCreate() {
        // NOT_CONNECTED clears the media info and source type; every cast-state change keeps the
        // last media status and forces readyToPlay to false.
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int castState) {
                updateState(castState == CastState.NOT_CONNECTED ? Optional.<MediaInfo>absent() : state.mediaInfo,
                        state.mediaStatus,
                        convertCastStateToReceiverState(castState),
                        castState == CastState.NOT_CONNECTED ? SourceType.NONE : state.sourceType,
                        false);
            }
        };
        castSession = getCastContext().getSessionManager().getCurrentCastSession();
        subscribeListeners();
        // If no session was current before the listeners were registered, the session is read once
        // more.
        if (castSession == null) {
            castSession = getCastContext().getSessionManager().getCurrentCastSession();
        }
    }

    private void subscribeListeners() {
        getCastContext().addCastStateListener(castStateListener);
        getCastContext().getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
    }

    private ReceiverState convertCastStateToReceiverState(final int castState) {
        switch (castState) {
            case CastState.NO_DEVICES_AVAILABLE:
                return ReceiverState.NO_DEVICES_AVAILABLE;

            case CastState.NOT_CONNECTED:
                return ReceiverState.NOT_CONNECTED;

            case CastState.CONNECTING:
                return ReceiverState.CONNECTING;

            case CastState.CONNECTED:
                return ReceiverState.CONNECTED;
        }
        // Any cast state outside the four known ones falls back to NOT_CONNECTED.
        return ReceiverState.NOT_CONNECTED;
    }

    /**
     * A listener not equal to the recorded one takes over: the old Focus is released, remote
     * playback is stopped and media state cleared, the previous listener gets onLostFocus, and a
     * new Focus is made. Example: A holds focus and B requests it, so A's Focus goes inactive,
     * A.onLostFocus runs, and B gets a new Focus; A's later play only logs a warning. The same
     * listener asking again keeps its Focus, unless it was abandoned and focus is absent, in which
     * case a new one is created.
     */
    @Override
    public Focus requestFocus(FocusChangeListener focusChangeListener) {
        if (!isTheSameFocusListener(focusChangeListener)) {
            if (focus.isPresent()) {
                focus.get().release();
            }
            // Runs even without a remote client; media info and status are then still cleared
            // locally.
            stop();
            if (focusChangeListemer.isPresent()) {
                focusChangeListemer.get().onLostFocus();
            }
            focus = getFocus();
        }
        if (!focus.isPresent()) {
            focus = getFocus();
        }
        focusChangeListemer = Optional.of(focusChangeListener);
        return focus.get();
    }

    @Override
    public void abandonFocus(Focus focus, FocusChangeListener focusChangeListener) {
        if (isTheSameFocusListener(focusChangeListener)) {
            focusChangeListemer = Optional.absent();
        }
        focus.release();
        if (this.focus.isPresent() && this.focus.get() == focus) {
            this.focus = Optional.absent();
        }
    }

    private boolean isTheSameFocusListener(FocusChangeListener focusChangeListener) {
        // Uses equals, so listener equality, not identity, decides whether the holder changes.
        return focusChangeListemer.isPresent() && focusChangeListemer.get().equals(focusChangeListener);
    }

    @NonNull
    private Optional<Focus> getFocus() {
        // Each call builds an independent Focus with its own active flag; releasing one leaves any
        // other Focus working.
        return Optional.<Focus>of(new Focus() {
            boolean active = true;

            // After release this logs a warning and returns false, and the caller skips the
            // command.
            private boolean checkActive() {
                if (!active) {
                    Log.w(ChromecastModelImpl.class.getSimpleName(), "Can't run chromecast command on inactive focus");
                }
                return active;
            }

            @Override
            public void init(MediaProvider mediaProvider, final boolean autoplay) {
                if (checkActive()) {
                    ChromecastModelImpl.this.init(mediaProvider, autoplay);
                }
            }

            @Override
            public void play() {
                if (checkActive()) {
                    ChromecastModelImpl.this.play();
                }
            }

            @Override
            public void pause() {
                if (checkActive()) {
                    ChromecastModelImpl.this.pause();
                }

            }

            @Override
            public void stop() {
                if (checkActive()) {
                    ChromecastModelImpl.this.stop();
                }
            }

            @Override
            public void seekTo(int progress) {
                if (checkActive()) {
                    ChromecastModelImpl.this.seekTo(progress);
                }
            }

            @Override
            public long getProgress() {
                // A released Focus reports 0 instead of querying the receiver.
                return checkActive() ? ChromecastModelImpl.this.getProgress() : 0;
            }

            @Override
            public long getDuration() {
                return checkActive() ? ChromecastModelImpl.this.getDuration() : 0;
            }

            @Override
            public void release() {
                active = false;
            }
        });
    }

    /**
     * Does nothing without a session and a remote client. Otherwise it attaches the status
     * listener, publishes the provider's media info and source type with readyToPlay false, then
     * asks the receiver to load the media; readyToPlay becomes true only when the load result
     * reports success.
     */
    private void init(final MediaProvider mediaProviderAdapter, final boolean autoplay) {
        if (castSession != null && remoteMediaClientAvailable()) {
            getRemoteMediaClient().addListener(remoteMediaClientListener);
            // OnMediaProviderUpdateListeners hear about the provider before ModelState listeners
            // receive the new snapshot.
            updateState(mediaProviderAdapter, state.receiverState, false);
            getRemoteMediaClient().load(mediaProviderAdapter.getMediaInfo(), autoplay, 1).setResultCallback(
                    new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            updateState(mediaChannelResult.getStatus().isSuccess());
                        }
                    }
            );
        }
    }

    private void play() {
        if (remoteMediaClientAvailable()) {
            getRemoteMediaClient().play();
        }
    }

    private void pause() {
        if (remoteMediaClientAvailable()) {
            getRemoteMediaClient().pause();
        }
    }

    /**
     * Once the status listener is detached, later status updates from the receiver no longer
     * overwrite the cleared media status; receiver state, source type and readyToPlay are kept.
     */
    private void stop() {
        if (remoteMediaClientAvailable()) {
            getRemoteMediaClient().removeListener(remoteMediaClientListener);
            getRemoteMediaClient().stop();
        }
        updateState(Optional.<MediaInfo>absent(),
                Optional.<MediaStatus>absent(),
                state.receiverState,
                state.sourceType,
                state.readyToPlay);
    }

    private void seekTo(int position) {
        if (remoteMediaClientAvailable()) {
            getRemoteMediaClient().seek(position);
        }
    }

    /**
     * Requires castSession to be non-null.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        return castSession.getRemoteMediaClient();
    }

    private boolean remoteMediaClientAvailable() {
        return castSession != null && castSession.getRemoteMediaClient() != null;
    }

    /**
     * Central setter: it builds a new snapshot, pushes it to every Listener, then notifies
     * ReceiverStateChangeListeners only if receiverState differs from the last one sent. Example:
     * CONNECTING, CONNECTED, CONNECTED gives three onUpdate calls but only two onStateChange
     * calls.
     */
    private void updateState(final Optional<MediaInfo> mediaInfo,
                             final Optional<MediaStatus> mediaStatus,
                             final ReceiverState receiverState,
                             final SourceType sourceType,
                             final boolean readyToPlay) {
        state = new ModelState(mediaInfo, mediaStatus, receiverState, sourceType, readyToPlay);
        for (Listener listener : listeners) {
            listener.onUpdate(state);
        }
        if (!previousReceiverState.isPresent() || previousReceiverState.get() != receiverState) {
            previousReceiverState = Optional.of(receiverState);
            notifyReceiverStateChangeListener(receiverState);
        }
    }

    private void updateState(MediaProvider mediaProviderAdapter, ReceiverState receiverState, boolean readyToPlay) {
        for (OnMediaProviderUpdateListener onMediaProviderUpdateListener : onMediaProviderUpdateListeners) {
            onMediaProviderUpdateListener.onUpdate(mediaProviderAdapter);
        }
        // A null MediaInfo from the provider becomes absent, and the previous mediaStatus is
        // carried over.
        updateState(mediaProviderAdapter.getMediaInfo() != null ? Optional.of(mediaProviderAdapter.getMediaInfo()) : Optional.<MediaInfo>absent(),
                state.mediaStatus,
                receiverState,
                mediaProviderAdapter.getSourceType(),
                readyToPlay);
    }

    /**
     * Changes only readyToPlay, as reported by the load result.
     */
    private void updateState(final boolean readyToPlay) {
        updateState(state.mediaInfo,
                state.mediaStatus,
                state.receiverState,
                state.sourceType,
                readyToPlay);
    }

    /**
     * Changes only the media status and keeps everything else from the current snapshot.
     */
    private void updateState(final Optional<MediaStatus> mediaStatus) {
        updateState(state.mediaInfo,
                mediaStatus,
                state.receiverState,
                state.sourceType,
                state.readyToPlay);
    }


    @Override
    public PreviewSourceStrategy getPreviewSourceStrategy() {
        PreviewSourceStrategy previewSourceStrategy;
        // Only VIDEO gets a real preview strategy, keyed by the content id of the loaded media, or
        // by an empty string when nothing is loaded; image, audio and none all get the empty
        // strategy.
        switch (state.sourceType) {
            case IMAGE:
                previewSourceStrategy = new EmptyPreviewSourceStrategy();
                break;
            case VIDEO:
                final String videoName = state.mediaInfo.isPresent() ? state.mediaInfo.get().getContentId() : "";
                previewSourceStrategy = new VideoPreviewSourceStrategy(context, videoName);
                break;
            case AUDIO:
                previewSourceStrategy = new EmptyPreviewSourceStrategy();
                break;
            case NONE:
            default:
                previewSourceStrategy = new EmptyPreviewSourceStrategy();
                break;
        }

        return previewSourceStrategy;
    }

    @Override
    public String getCastDeviceName() {
        // Returns an empty string when no session is held.
        return castSession != null ? castSession.getCastDevice().getFriendlyName() : "";
    }

    @Nullable
    private Uri getImageUri(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return Uri.EMPTY;
        }

        MediaMetadata metadata = mediaInfo.getMetadata();
        return metadata != null && metadata.getImages() != null
                ? metadata
                .getImages()
                .get(0)
                .getUrl()
                : Uri.EMPTY;
    }

    private CastContext getCastContext() {
        // Looked up on each call from the stored application context, with no CastContext kept in
        // a field.
        return CastContext.getSharedInstance(this.context);
    }

    private long getProgress() {
        // Returns 0 when no remote client is available.
        return remoteMediaClientAvailable() ? getRemoteMediaClient().getApproximateStreamPosition() : 0;
    }

    private long getDuration() {
        return remoteMediaClientAvailable() ? getRemoteMediaClient().getStreamDuration() : 0;
    }

    /**
     * Only start, resume and end change castSession; start and resume also tell each Listener that
     * the app joined a cast session. The other callbacks do nothing.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(final CastSession session, final int error) {
            // An end event for a session other than the held one is ignored, so a late callback
            // for an old session cannot clear a newer one.
            if (session == castSession) {
                castSession = null;
            }
        }

        @Override
        public void onSessionResumed(final CastSession session, final boolean wasSuspended) {
            castSession = session;
            for (Listener listener : listeners) {
                listener.onApplicationConnectedToCastSession();
            }
        }

        @Override
        public void onSessionStarted(final CastSession session, final String sessionId) {
            castSession = session;
            for (Listener listener : listeners) {
                listener.onApplicationConnectedToCastSession();
            }
        }

        @Override
        public void onSessionEnding(CastSession castSession) {

        }

        @Override
        public void onSessionResuming(CastSession castSession, String s) {

        }

        @Override
        public void onSessionResumeFailed(CastSession castSession, int i) {

        }

        @Override
        public void onSessionStarting(CastSession castSession) {

        }

        @Override
        public void onSessionStartFailed(CastSession castSession, int i) {

        }

        @Override
        public void onSessionSuspended(CastSession castSession, int i) {

        }
    }
}
