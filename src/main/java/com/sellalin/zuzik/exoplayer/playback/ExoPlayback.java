/*
 * Adapts a SimpleExoPlayer to the app's Playback interface for a single source. init builds the
 * player and attaches listeners. play requests audio focus, prepares the source through the
 * ExoPlayerInitializer and starts playback. pause, stop and release give back the wake lock,
 * progress polling and focus. Player callbacks and a one-second PeriodicAction turn ExoPlayer
 * states into PlaybackState updates for the one current listener, and player errors are mapped to
 * SourceException codes. playWhenReady, the saved position, duration and video size are shared
 * between these callbacks and the public methods, and nothing touches the player until init has
 * created it.
 */
package com.sellalin.zuzik.exoplayer.playback;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.sellalin.zuzik.exoplayer.player_initializer.ExoPlayerInitializer;
import com.sellalin.zuzik.player.device_sleep.DeviceSleep;
import com.sellalin.zuzik.player.exception.FailRequestAudioFocusException;
import com.sellalin.zuzik.player.exception.FakeMediaPlayerException;
import com.sellalin.zuzik.player.exception.PlayerInitializeException;
import com.sellalin.zuzik.player.exception.SourceException;
import com.sellalin.zuzik.player.interfaces.Action;
import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackListener;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.State;
import com.sellalin.zuzik.player.interfaces.VideoSize;
import com.sellalin.zuzik.player.interfaces.VideoViewSetter;
import com.sellalin.zuzik.player.null_object.NullDeviceSleep;
import com.sellalin.zuzik.player.null_object.NullPlaybackListener;
import com.sellalin.zuzik.player.timer.PeriodicAction;
import com.fernandocejas.arrow.functions.Function;
import com.fernandocejas.arrow.optional.Optional;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.video.VideoListener;

import static com.fernandocejas.arrow.optional.Optional.absent;
import static com.fernandocejas.arrow.optional.Optional.of;

@SuppressWarnings("ConstantConditions")
public class ExoPlayback<SourceInfo> implements Playback<SourceInfo> {

    /**
     * Reported as the SourceException code when ExoPlayer cannot recognise the stream's format.
     */
    public static final int BROKEN_SOURCE_ERROR_CODE = 416;
    private static final int CHECK_PLAYER_PROGRESS_PERIODIC_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * Absent until init builds the player; most methods test isPresent before using it.
     */
    private Optional<SimpleExoPlayer> player = absent();

    private PlaybackListener<SourceInfo> playbackListener = NullPlaybackListener.getInstance();
    private final Context context;
    private final AudioManager audioManager;
    private boolean repeat;
    /**
     * Our own intent to play, kept apart from the player's flag. getStateFromExoPlayer uses it to
     * tell PLAYING from PAUSED, and the surface setter uses it to detect a view rebuilt while
     * paused.
     */
    private boolean playWhenReady = false;
    private final SourceInfo sourceInfo;
    private Optional<VideoSize> videoSize = absent();
    private Optional<Integer> duration = absent();
    /**
     * Last known position in milliseconds, refreshed on each tick and each player state change. It
     * is the position restored after a forced stop for surface recreation.
     */
    private Optional<Long> currentPosition = absent();
    private LoadControl loadControl;
    private ExoPlayerInitializer playerInitializer;
    private final PeriodicAction periodicAction;
    /**
     * Null object until init replaces it with the initializer's instance, so allow and deny need
     * no null check before init.
     */
    private DeviceSleep deviceSleep = NullDeviceSleep.INSTANCE;
    /**
     * True only between a forced stop for surface recreation and the next IDLE callback, which
     * re-prepares the player and seeks.
     */
    private boolean shouldSeekToLastPositionAfterStop = false;

    public ExoPlayback(Context context,
                       SourceInfo sourceInfo,
                       boolean repeat,
                       ExoPlayerInitializer playerInitializer) {
        this(context, sourceInfo, repeat, playerInitializer, new DefaultLoadControl());
    }

    public ExoPlayback(Context context,
                       SourceInfo sourceInfo,
                       boolean repeat,
                       ExoPlayerInitializer playerInitializer,
                       LoadControl loadControl) {
        this.context = context;
        this.sourceInfo = sourceInfo;
        this.repeat = repeat;
        this.playerInitializer = playerInitializer;
        this.loadControl = loadControl;
        this.videoSize = absent();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each tick first pushes the current state to the listener, then saves the position. play
        // starts it; pause, stop, release and initialization failures stop it.
        periodicAction = new PeriodicAction(CHECK_PLAYER_PROGRESS_PERIODIC_INTERVAL_IN_MILLISECONDS, new Action() {
            @Override
            public void execute() {
                playbackListener.onUpdate(getPlaybackState());
                currentPosition = of(player.get().getCurrentPosition());
            }
        });

    }

    @Override
    public PlaybackState<SourceInfo> getPlaybackState() {
        // The position is truncated to int milliseconds. Without a player this reports State.NONE
        // and position 0.
        return new PlaybackState<>(getStateFromExoPlayer(),
                player.isPresent() ? (int) player.get().getCurrentPosition() : 0,
                duration,
                repeat,
                sourceInfo,
                videoSize);
    }

    @Override
    public void videoViewSetter(final ParamAction<VideoViewSetter> setter) {
        if (player != null) {
            setter.execute(new VideoViewSetter() {
                @Override
                public void setVideoView(SurfaceHolder surfaceHolder) {
                    if (player.isPresent() && surfaceHolder != null) {
                        // A surface that is still being created while we are not playing means the
                        // view was rebuilt during pause. The player is then stopped and prepared
                        // again at the saved position.
                        boolean recreate = !playWhenReady;
                        player.get().setVideoSurfaceHolder(surfaceHolder);
                        if (recreate && surfaceHolder.isCreating()) {
                            handleViewHolderRecreationOnPause();
                        }
                    }
                }
            });
        }
    }

    /**
     * The real listener is held in a PlaybackListenerCopy and the null object is set around
     * stop(), so callbacks delivered during that call do not reach it. The saved position and the
     * flag let the IDLE callback re-prepare the player and seek.
     */
    private void handleViewHolderRecreationOnPause() {
        PlaybackListenerCopy playbackListenerCopy = PlaybackListenerCopy.copy(playbackListener);
        playbackListener = NullPlaybackListener.getInstance();
        currentPosition = of(player.get().getCurrentPosition());
        shouldSeekToLastPositionAfterStop = true;
        player.get().stop();
        playbackListener = playbackListenerCopy.getPlaybackListener();
    }

    /**
     * Runs from the IDLE callback after a forced stop. It prepares the source again (this only
     * happens because the player is IDLE), seeks if a position was saved, and clears the flag so
     * that later IDLE states do not repeat the restore.
     */
    private void initAndSeekToLastSavedPositionAfterStopWouldBeCompleted() {
        initExoPlayerWithSource();
        if (currentPosition.isPresent()) {
            player.get().seekTo(currentPosition.get());
        }
        shouldSeekToLastPositionAfterStop = false;
    }

    @Override
    public void setPlaybackListener(final PlaybackListener<SourceInfo> playbackListener) {
        // null is replaced by the null object, so callers never need to check the listener for
        // null.
        this.playbackListener = playbackListener == null ? NullPlaybackListener.getInstance() : playbackListener;
    }

    @Override
    public void init() {
        // Extension renderers are switched on and ranked after the built-in renderers.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        player = of(new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON))
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build());
        // Listeners are attached before any source is prepared, so the first state changes and
        // video size are seen.
        player.get().addListener(playerListener);
        player.get().addVideoListener(videoListener);
        deviceSleep = playerInitializer.createDeviceSleep(context);
    }

    @Override
    public void release() {
        // Wake lock and polling are released before the player, so no tick runs against a released
        // player; audio focus is abandoned last.
        deviceSleep.allow();
        periodicAction.stop();
        if (player.isPresent()) {
            player.get().release();
        }
        abandonAudioFocus();
    }

    @Override
    public void play() {
        // Every start step runs only when focus is granted. Otherwise the listener gets
        // FailRequestAudioFocusException and no state changes.
        requestFocus(new Action() {
            @Override
            public void execute() {
                periodicAction.start();
                playWhenReady = true;
                deviceSleep.deny();
                // Prepares only when the player is IDLE. If that fails, the catch block clears the
                // flag, polling and wake lock set just above, and the following call then passes
                // false.
                initExoPlayerWithSource();
                if (player.isPresent()) {
                    player.get().setPlayWhenReady(playWhenReady);
                }
            }
        }, new Action() {
            @Override
            public void execute() {
                playbackListener.onError(new FailRequestAudioFocusException());
            }
        });
    }

    /**
     * Only an IDLE player is prepared, so repeated play() calls do not reload. Initialization
     * failures are reported to the listener, playback is marked stopped, and the state then stays IDLE.
     */
    public void initExoPlayerWithSource() {
        if (player.isPresent() && player.get().getPlaybackState() == Player.STATE_IDLE) {
            try {
                 playerInitializer.initializePlayerWithSource(context, player.get());
            } catch (PlayerInitializeException e) {
                e.printStackTrace();
                periodicAction.stop();
                playWhenReady = false;
                deviceSleep.allow();
                playbackListener.onError(e);
            }
        }
    }

    @Override
    public void pause() {
        deviceSleep.allow();
        periodicAction.stop();
        // An update is sent only when we were playing, so a second pause sends nothing. It is sent
        // after the flag is cleared, so it reports PAUSED rather than PLAYING.
        boolean mustSentUpdate = playWhenReady;
        playWhenReady = false;
        if (mustSentUpdate) {
            playbackListener.onUpdate(getPlaybackState());
        }
        if (player.isPresent()) {
            player.get().setPlayWhenReady(playWhenReady);
        }
        abandonAudioFocus();
    }

    @Override
    public void stop() {
        deviceSleep.allow();
        periodicAction.stop();
        // Unlike pause, stop always sends an update, taken after the player has been stopped, so
        // it reflects the stopped player.
        playWhenReady = false;
        if (player.isPresent()) {
            player.get().stop();
        }
        playbackListener.onUpdate(getPlaybackState());
        if (player.isPresent()) {
            player.get().setPlayWhenReady(playWhenReady);
        }
        abandonAudioFocus();
    }

    @Override
    public void seekTo(int position) {
        if (player.isPresent()) {
            player.get().seekTo(position);
        }
    }

    @Override
    public void repeat() {
        // Read only when the player reaches ENDED, so a change takes effect at the end of the
        // current item.
        repeat = true;
    }

    @Override
    public void doNotRepeat() {
        repeat = false;
    }

    @Override
    public void simulateError() {
        playbackListener.onError(new FakeMediaPlayerException());
    }

    private State getStateFromExoPlayer() {
        if (!player.isPresent()) return State.NONE;

        int state = player.get().getPlaybackState();
        // BUFFERING and READY both map to PLAYING or PAUSED according to our own flag, so
        // listeners never see a separate buffering state.
        switch (state) {
            case Player.STATE_IDLE:
                return State.IDLE;
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
                return playWhenReady ? State.PLAYING : State.PAUSED;
            case Player.STATE_ENDED:
                return State.COMPLETED;
            default:
                return State.NONE;
        }
    }

    private void requestFocus(Action successAction, Action failAction) {
        // Requests lasting focus on the music stream. The same listener instance is passed to
        // abandonAudioFocus so the request is released.
        int requestResult = audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            successAction.execute();
        } else {
            failAction.execute();
        }
    }

    private void abandonAudioFocus() {
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // VideoSize is built with height before width; rotation and pixel ratio are dropped.
            videoSize = of(new VideoSize(height, width));
        }

        @Override
        public void onRenderedFirstFrame() {
        }
    };

    /**
     * Timeline, track and loading changes each push a fresh state to the listener; the empty
     * callbacks are deliberately ignored.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            playbackListener.onUpdate(getPlaybackState());
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroup, TrackSelectionArray trackSelections) {
            playbackListener.onUpdate(getPlaybackState());
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            playbackListener.onUpdate(getPlaybackState());
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // After a forced stop the player reaches IDLE here and is re-prepared and seeked
            // before the state is reported.
            if (playbackState == Player.STATE_IDLE && shouldSeekToLastPositionAfterStop) {
                initAndSeekToLastSavedPositionAfterStopWouldBeCompleted();
            }
            // Duration is read once, at the first READY, and cached; getDuration's long
            // milliseconds are truncated to int.
            if (playbackState == Player.STATE_READY && !duration.isPresent()) {
                duration = player.transform(new Function<SimpleExoPlayer, Integer>() {
                    @Override
                    public Integer apply(SimpleExoPlayer player) {
                        return (int) player.getDuration();
                    }
                });
            }

            // With repeat on, ENDED seeks to 0 and calls play(), which requests focus again. The
            // source is not prepared again because the player is ENDED, not IDLE, and the ENDED
            // state is not reported to the listener.
            if (shouldRepeatSong(playbackState)) {
                seekTo(0);
                play();
            } else {
                playbackListener.onUpdate(getPlaybackState());
            }
            currentPosition = of(player.get().getCurrentPosition());
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Source errors become SourceException. An invalid HTTP response carries its status
            // code, for example 404 gives SourceException(404). An unrecognised format carries
            // BROKEN_SOURCE_ERROR_CODE, and any other source error carries no code. Non-source
            // errors reach the listener unchanged.
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                if (error.getSourceException() instanceof HttpDataSource.InvalidResponseCodeException) {
                    playbackListener.onError(new SourceException(((HttpDataSource.InvalidResponseCodeException) error.getSourceException()).responseCode));
                } else if (error.getCause() != null && error.getCause() instanceof UnrecognizedInputFormatException) {
                    playbackListener.onError(new SourceException(ExoPlayback.BROKEN_SOURCE_ERROR_CODE));
                } else {
                    playbackListener.onError(new SourceException());
                }
            } else {
                playbackListener.onError(error);
            }
            Log.d(getClass().getSimpleName(), error.getMessage() != null ? error.getMessage() : "Unknown error");
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onSeekProcessed() {

        }

        private boolean shouldRepeatSong(int playerState) {
            return playerState == Player.STATE_ENDED && repeat;
        }
    };

    private final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Transient and permanent loss both pause, and pause also abandons focus. Ducking
            // lowers the volume to half. Regaining focus restores full volume and resumes playback
            // if it is paused.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (!playWhenReady) {
                    // play() requests focus again before it resumes.
                    play();
                }
                if (player.isPresent()) {
                    player.get().setVolume(1.0f);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK && player.isPresent()) {
                player.get().setVolume(0.5f);
            }
        }
    };


}
