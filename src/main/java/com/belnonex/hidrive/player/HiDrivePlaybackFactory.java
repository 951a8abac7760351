/*
 * Builds the Playback for a single file according to the player mode. In cast mode a cast playback
 * is wrapped in a format check, an internet check and a one-second delayed initialization.
 * Otherwise, streamed audio or video plays through ExoPlayer factories. A locally cached copy is
 * preferred; failing that, the encrypted or plain network URL is wrapped in token refresh and an
 * internet check, and the result also gets the delayed initialization. Files that are neither
 * streamed audio nor video end in a RuntimeException.
 */
package com.belnonex.hidrive.player;

import android.content.Context;
import android.os.Build;

import com.sellalin.zuzik.player.interfaces.HeadersFactory;
import com.sellalin.zuzik.player.interfaces.Playback;
import com.sellalin.zuzik.player.interfaces.PlaybackFactory;
import com.sellalin.zuzik.player.playback.DelayedInitializationPlayback;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.chromecast.AudioPreviewBitmapDownloadStrategy;
import com.belnonex.hidrive.chromecast.MediaProviderFactory;
import com.belnonex.hidrive.chromecast.PreviewBitmapDownloadStrategy;
import com.belnonex.hidrive.chromecast.VideoPreviewBitmapDownloadStrategy;
import com.belnonex.hidrive.chromecast.provider.AudioProviderFactory;
import com.belnonex.hidrive.chromecast.provider.VideoProviderFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.util.Base64Util;
import com.belnonex.hidrive.core.utils.UrlUtils;
import com.belnonex.hidrive.player.playback_factory.chromecast.ChromecastMediaPlaybackFactory;
import com.belnonex.hidrive.player.playback_factory.exo.ExoEncryptedMediaPlaybackFactory;
import com.belnonex.hidrive.player.playback_factory.exo.ExoPlaybackFactory;
import com.belnonex.hidrive.player.player_mode.PlayerMode;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;

public class HiDrivePlaybackFactory implements PlaybackFactory<FileInfo, PlayerMode.Mode> {
    /**
     * The same 1000 ms delay is given to every DelayedInitializationPlayback this factory returns.
     */
    private final static int INITIALIZATION_DELAY_IN_MILLISECONDS = 1000;
    /**
     * Computed once, when the class is loaded.
     */
    private final static String USER_AGENT = getDefaultUserAgent();

    /**
     * Resolved from the injector on every call; within one create it is looked up both by
     * createLocalUri and by cached.
     */
    public FileCacheManager getFileCacheManager() {
        final Context context = AppContextWrapper.create().getContext();
        return RoboGuice.getInjector(context).getInstance(FileCacheManager.class);
    }

    public Cache getCache() {
        final Context context = AppContextWrapper.create().getContext();
        return RoboGuice.getInjector(context).getInstance(Cache.class);
    }

    @Override
    public Playback<FileInfo> create(Context context, boolean repeat, PlayerMode.Mode playerMode, FileInfo sourceInfo) {
        Playback<FileInfo> playback;
        // All URIs and factories are built before the mode is checked, so each create prepares
        // both the cast and the ExoPlayer variants.
        final String localUri = createLocalUri(sourceInfo);
        final String networkUri = createNetworkUri(sourceInfo);
        final Observable<String> uri = new ChromecastNetworkUriFactory(context).create(sourceInfo);
        final HeadersFactory headersFactory = new HidriveHeadersFactory();

        final PlaybackFactory<FileInfo, PlayerMode.Mode> exoEncryptedPlaybackFactory = new ExoEncryptedMediaPlaybackFactory<>(networkUri);
        final PlaybackFactory<FileInfo, PlayerMode.Mode> exoLocalPlaybackFactory = new ExoPlaybackFactory<>(localUri, headersFactory, USER_AGENT, getCache());
        final PlaybackFactory<FileInfo, PlayerMode.Mode> exoNetworkPlaybackFactory = new ExoPlaybackFactory<>(networkUri, headersFactory, USER_AGENT, getCache());

        // The media provider and preview strategy are chosen here for every mode, so a file that
        // is neither streamed audio nor video already throws "Unknown type" at this point.
        final PlaybackFactory<FileInfo, PlayerMode.Mode> chromecastPlaybackFactory =
                new ChromecastMediaPlaybackFactory<>(uri, new ChromecastTitleFactory(context, sourceInfo), getMediaProviderFactory(sourceInfo), getPreviewBitmapDownloadStrategy(sourceInfo));

        // Calls pass from the delay wrapper to the internet check, then to the format check, and
        // only then to the cast playback.
        if (playerMode == PlayerMode.Mode.CHROMECAST) {
            playback = new ChromecastUnsupportedFormatsPlayback(sourceInfo, chromecastPlaybackFactory.create(context, repeat, playerMode, sourceInfo));
            playback = new InternetCheckPlayback<>(context, playback);
            return new DelayedInitializationPlayback<>(playback, INITIALIZATION_DELAY_IN_MILLISECONDS);
        }
        if (FileProcessingManager.isAudioStreamedContent(sourceInfo) || FileProcessingManager.isVideoStreamedContent(sourceInfo)) {
            return createPlayback(context, repeat, playerMode, sourceInfo, exoLocalPlaybackFactory, exoNetworkPlaybackFactory, exoEncryptedPlaybackFactory);
        }
        throw new RuntimeException("Unsupported file");
    }

    private MediaProviderFactory getMediaProviderFactory(FileInfo fileInfo) {
        if (FileProcessingManager.isVideoStreamedContent(fileInfo)) {
            return new VideoProviderFactory();
        } else if (FileProcessingManager.isAudioStreamedContent(fileInfo)) {
            return new AudioProviderFactory();
        } else {
            throw new RuntimeException("Unknown type");
        }
    }

    private PreviewBitmapDownloadStrategy getPreviewBitmapDownloadStrategy(FileInfo fileInfo) {
        if (FileProcessingManager.isVideoStreamedContent(fileInfo)) {
            return new VideoPreviewBitmapDownloadStrategy();
        } else if (FileProcessingManager.isAudioStreamedContent(fileInfo)) {
            return new AudioPreviewBitmapDownloadStrategy();
        } else {
            throw new RuntimeException("Unknown type");
        }
    }

    private Playback<FileInfo> createPlayback(Context context, boolean repeat, PlayerMode.Mode playerMode, FileInfo sourceInfo, PlaybackFactory<FileInfo, PlayerMode.Mode> exoLocalPlaybackFactory, PlaybackFactory<FileInfo, PlayerMode.Mode> exoNetworkPlaybackFactory, PlaybackFactory<FileInfo, PlayerMode.Mode> exoEncryptedPlaybackFactory) {
        Playback<FileInfo> playback = createFileInfoPlayback(context, repeat, playerMode, sourceInfo, exoLocalPlaybackFactory, exoNetworkPlaybackFactory, exoEncryptedPlaybackFactory);
        return new DelayedInitializationPlayback<>(playback, INITIALIZATION_DELAY_IN_MILLISECONDS);
    }

    private Playback<FileInfo> createFileInfoPlayback(Context context, boolean repeat, PlayerMode.Mode playerMode, FileInfo sourceInfo, PlaybackFactory<FileInfo, PlayerMode.Mode> exoLocalPlaybackFactory, PlaybackFactory<FileInfo, PlayerMode.Mode> exoNetworkPlaybackFactory, PlaybackFactory<FileInfo, PlayerMode.Mode> exoEncryptedPlaybackFactory) {
        // A cached copy is played straight from the local path, with no internet check or token
        // refresh and no check for encryption.
        if (cached(sourceInfo)) {
            return exoLocalPlaybackFactory.create(context, repeat, playerMode, sourceInfo);
        } else if (getFileInfoDecorator(context).isFileContentEncrypted(sourceInfo)) {
            // Encrypted content takes only the network URI, with no headers factory or user agent,
            // unlike the plain network branch.
            return new InternetCheckPlayback<>(context, new RefreshTokenPlayback<>(exoEncryptedPlaybackFactory.create(context, repeat, playerMode, sourceInfo), HiDriveGatewaySettings.getInstance().getTokenManager()));
        } else {
            return new InternetCheckPlayback<>(context, new RefreshTokenPlayback<>(exoNetworkPlaybackFactory.create(context, repeat, playerMode, sourceInfo), HiDriveGatewaySettings.getInstance().getTokenManager()));
        }
    }

    private IFileInfoDecorator getFileInfoDecorator(Context context) {
        // Resolved through its binding's provider on every call.
        return RoboGuice.getInjector(context).getBinding(IFileInfoDecorator.class).getProvider().get();
    }

    private boolean cached(FileInfo sourceInfo) {
        final File file = getFileCacheManager().getCachedFile(sourceInfo);
        return file != null;
    }

    private String createNetworkUri(FileInfo sourceInfo) {
        // The path is encoded as a query value so characters such as spaces or '&' cannot break
        // the query. The result is appended to the API base URL and duplicate slashes are
        // normalized.
        final String relativeUrl = "/file?path=" + UrlUtils.encodeUrlQueryValue(sourceInfo.getPath());
        return UrlUtils.normalizeSlashesInUrl(HiDriveGatewaySettings.getInstance().getHiDriveApiUrl() + relativeUrl);
    }

    private String createLocalUri(FileInfo sourceInfo) {
        final File file = getFileCacheManager().getCachedFile(sourceInfo);
        // Falls back to an empty string when nothing is cached; the local factory built from it is
        // chosen only when cached() finds the file.
        return file != null ? file.getAbsolutePath() : "";
    }

    private static String getDefaultUserAgent() {
        final String androidVersion = Build.VERSION.RELEASE;
        final String oldestSupportedAndroidVersionAsDefault = "4.3.1";
        // An empty release string falls back to "4.3.1"; for example, a release of "9" yields
        // "Hidrive 9".
        final String notDefinedUserAgent = androidVersion.length() > 0 ? androidVersion : oldestSupportedAndroidVersionAsDefault;
        return "Hidrive " + notDefinedUserAgent;
    }

    /**
     * The token is read on each createHeaders call rather than once at construction, so every
     * header map reflects the stored token at that moment.
     */
    private final class HidriveHeadersFactory implements HeadersFactory {
        @Override
        public Map<String, String> createHeaders() {
            final Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + getAccessToken());
            return headers;
        }

        private String getAccessToken() {
            // The stored access token is Base64-encoded before it is put after "Bearer ".
            return Base64Util.Companion.encodeToString(HiDriveGatewaySettings.getInstance().getTokenRepository().getToken().getAccessToken());
        }
    }
}
