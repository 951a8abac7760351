/*
 * Wraps a Playback and, when it reports a source error, refreshes the OAuth token once and calls
 * play again. setPlaybackListener stores the caller's listener and installs an inner listener on
 * the wrapped playback. The inner listener passes updates straight on. Errors that do not qualify
 * for a retry, and any failure of the refresh itself, go to the caller's listener. Every other
 * method delegates unchanged.
 */
package com.belnonex.hidrive.player;

import com.sellalin.zuzik.player.exception.SourceException;
import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackListener;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.null_object.NullPlaybackListener;
import com.belnonex.hidrive.api.oauth.OAuthRefreshTokenManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class RefreshTokenPlayback<SourceInfo> implements Playback<SourceInfo> {
    private final Playback<SourceInfo> playback;
    private OAuthRefreshTokenManager tokenManager;
    private PlaybackListener<SourceInfo> playbackListener = NullPlaybackListener.getInstance();
    private final PlaybackListener<SourceInfo> refreshTokenPlaybackListener = new PlaybackListener<SourceInfo>() {
        // 0 allows one refresh; it becomes 1 when a refresh starts and is reset only after a
        // successful refresh and replay. A failed refresh leaves it at 1, so later
        // SourceExceptions are passed straight on.
        private int unAuthorizedErrorsCount = 0;
        @Override
        public void onUpdate(PlaybackState<SourceInfo> playbackState) {
            playbackListener.onUpdate(playbackState);
        }

        @Override
        public void onError(Throwable e) {
            // Examples: the first SourceException with errorCode 401 starts a refresh; one with
            // errorCode 416, or any non-SourceException, goes straight to the caller's listener.
            if (e instanceof SourceException && unAuthorizedErrorsCount == 0 && !isBrokenSourceException(e)) {
                unAuthorizedErrorsCount++;
                // The result is observed on the Android main thread, so play is called back on
                // that thread.
                tokenManager.refreshToken()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object response) throws Exception {
                                // play runs before the counter is reset, so an error that play
                                // reports at once still sees 1 and is forwarded instead of
                                // starting another refresh.
                                play();
                                unAuthorizedErrorsCount = 0;
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The caller gets the refresh failure, not the original playback
                                // error.
                                playbackListener.onError(throwable);
                            }
                        }
                    );
            } else {
                playbackListener.onError(e);
            }
        }
    };

    public RefreshTokenPlayback(Playback<SourceInfo> playback, OAuthRefreshTokenManager tokenManager) {
        this.playback = playback;
        this.tokenManager = tokenManager;
    }

    @Override
    public PlaybackState<SourceInfo> getPlaybackState() {
        return playback.getPlaybackState();
    }

    @Override
    public void setPlaybackListener(PlaybackListener<SourceInfo> playbackListener) {
        this.playbackListener = playbackListener != null ? playbackListener : NullPlaybackListener.<SourceInfo>getInstance();
        // The wrapped playback always gets the inner listener, even when null is passed; until
        // this is first called, its errors do not reach the refresh logic.
        playback.setPlaybackListener(refreshTokenPlaybackListener);
    }

    @Override
    public void init() {
        playback.init();
    }

    @Override
    public void release() {
        playback.release();
    }

    @Override
    public void play() {
        playback.play();
    }

    @Override
    public void pause() {
        playback.pause();
    }

    @Override
    public void stop() {
        playback.stop();
    }

    @Override
    public void seekTo(int position) {
        playback.seekTo(position);
    }

    @Override
    public void repeat() {
        playback.repeat();
    }

    @Override
    public void doNotRepeat() {
        playback.doNotRepeat();
    }

    @Override
    public void simulateError() {
        playback.simulateError();
    }

    @Override
    public void videoViewSetter(ParamAction videoViewSetter) {
        playback.videoViewSetter(videoViewSetter);
    }

    /**
     * Error code 416 is excluded from the refresh retry.
     */
    private boolean isBrokenSourceException(Throwable e) {
        return e instanceof SourceException && ((SourceException) e).errorCode == 416;
    }
}
