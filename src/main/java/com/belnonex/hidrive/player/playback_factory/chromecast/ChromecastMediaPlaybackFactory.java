/*
 * Implements the player library's PlaybackFactory by building a ChromecastPlayback for each
 * request. Each new playback gets the uri stream, title factory, media provider factory and
 * preview bitmap strategy given to the constructor. The caller supplies the context, the
 * toast-on-error flag and the source info for each call.
 */
package com.belnonex.hidrive.player.playback_factory.chromecast;

import android.content.Context;

import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackFactory;
import com.belnonex.hidrive.chromecast.MediaProviderFactory;
import com.belnonex.hidrive.chromecast.PreviewBitmapDownloadStrategy;
import com.belnonex.hidrive.player.ChromecastPlayback;
import com.belnonex.hidrive.player.TitleFactory;

import io.reactivex.Observable;

public class ChromecastMediaPlaybackFactory<SourceInfo, PlayerMode> implements PlaybackFactory<SourceInfo, PlayerMode> {

    /**
     * One Observable is held for the factory's lifetime and handed to every playback it creates.
     */
    private final Observable<String> uri;
    private final TitleFactory titleFactory;
    private MediaProviderFactory mediaProviderFactory;
    private PreviewBitmapDownloadStrategy previewBitmapDownloadStrategy;

    public ChromecastMediaPlaybackFactory(Observable<String> uri,
                                          TitleFactory titleFactory,
                                          MediaProviderFactory mediaProviderFactory,
                                          PreviewBitmapDownloadStrategy previewBitmapDownloadStrategy) {
        this.uri = uri;
        this.titleFactory = titleFactory;
        this.mediaProviderFactory = mediaProviderFactory;
        this.previewBitmapDownloadStrategy = previewBitmapDownloadStrategy;
    }

    @Override
    public Playback<SourceInfo> create(Context context, boolean showErrorMessageInToastOnError, PlayerMode playerMode, SourceInfo sourceInfo) {
        // A new ChromecastPlayback is built on every call; nothing is cached between calls.
        return new ChromecastPlayback<SourceInfo>(context, sourceInfo, uri, showErrorMessageInToastOnError, titleFactory, mediaProviderFactory, previewBitmapDownloadStrategy);
    }
}
