/*
 * Wraps another FileInfo playback and blocks files whose extension is not an allowed cast format.
 * init and play test the lower-cased extension. An unsupported file sends
 * ChromecastUnsupportedFileException to the listener and pauses; a supported one passes the call
 * to the wrapped playback. All other calls go straight through. The listener is kept here for that
 * error and is also handed to the wrapped playback.
 */
package com.belnonex.hidrive.player;

import com.sellalin.zuzik.player.interfaces.ParamAction;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackListener;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.sellalin.zuzik.player.interfaces.VideoViewSetter;
import com.sellalin.zuzik.player.null_object.NullPlaybackListener;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.predicate.AllowedChromecastMediaFormatPredicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.LocaleUtils;
import com.belnonex.hidrive.player.error.ChromecastUnsupportedFileException;

public class ChromecastUnsupportedFormatsPlayback implements Playback<FileInfo> {
    private final FileInfo sourceInfo;
    private final Playback<FileInfo> playback;
    /**
     * Null-object default, so an unsupported-format error raised before a listener is set still
     * has a target.
     */
    private PlaybackListener<FileInfo> playbackListener = NullPlaybackListener.getInstance();

    public ChromecastUnsupportedFormatsPlayback(FileInfo sourceInfo, Playback<FileInfo> playbackToWatch) {
        this.sourceInfo = sourceInfo;
        this.playback = playbackToWatch;
    }

    @Override
    public PlaybackState<FileInfo> getPlaybackState() {
        return playback.getPlaybackState();
    }

    @Override
    public void setPlaybackListener(PlaybackListener<FileInfo> playbackListener) {
        // A null argument is replaced by the null object here, but the argument as given, null
        // included, is what the wrapped playback receives.
        this.playbackListener = playbackListener == null ? NullPlaybackListener.<FileInfo>getInstance() : playbackListener;
        playback.setPlaybackListener(playbackListener);
    }

    @Override
    public void init() {
        // The extension is lower-cased with the default locale before the test, so "MP4" and "mp4"
        // are judged alike.
        if (!new AllowedChromecastMediaFormatPredicate()
                .satisfied(FileUtils.getExtension(sourceInfo).toLowerCase(LocaleUtils.getDefault()))) {
            playbackListener.onError(new ChromecastUnsupportedFileException());
            // In this branch the wrapped playback is never initialized, and the pause is forwarded
            // to it.
            pause();
        } else {
            playback.init();
        }
    }

    @Override
    public void release() {
        playback.release();
    }

    @Override
    public void play() {
        // The same test runs on every play, so a rejected file raises the error again each time
        // play is called.
        if (!new AllowedChromecastMediaFormatPredicate()
                .satisfied(FileUtils.getExtension(sourceInfo).toLowerCase(LocaleUtils.getDefault()))) {
            playbackListener.onError(new ChromecastUnsupportedFileException());
            // Here the pause reaches a playback that may be running, so it halts it before
            // anything further plays.
            pause();
        } else {
            playback.play();
        }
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
    public void seekTo(int positionInMilliseconds) {
        playback.seekTo(positionInMilliseconds);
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
    public void videoViewSetter(ParamAction<VideoViewSetter> videoViewSetterParamAction) {
        playback.videoViewSetter(videoViewSetterParamAction);
    }
}
