/*
 * Describes an audio file for a Cast receiver as a buffered music track with content type
 * `audio/mp3`. Title and subtitle come from the `TitleFactory`. The cover bitmap is embedded as a
 * JPEG data URI image rather than a fetchable link.
 */
package com.belnonex.hidrive.chromecast.provider;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.belnonex.hidrive.player.TitleFactory;

import java.io.ByteArrayOutputStream;

public class AudioProvider implements MediaProvider {


    private final String url;
    private final TitleFactory titleFactory;
    private Bitmap bitmap;

    public AudioProvider(String url, TitleFactory titleFactory, Bitmap bitmap) {
        this.url = url;
        this.titleFactory = titleFactory;
        this.bitmap = bitmap;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        metadata.putString(MediaMetadata.KEY_TITLE, titleFactory.getTitle());
        metadata.putString(MediaMetadata.KEY_SUBTITLE, titleFactory.getSubtitle());
        // `getBitmap()` must return a non-null bitmap here, because `compress` is called on it.
        metadata.addImage(new WebImage(Uri.parse(getBase64StringFromBitmap(getBitmap()))));
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(getContentType())
                .setMetadata(metadata)
                .build();
    }

    private String getContentType() {
        return "audio/mp3";
    }

    private String getBase64StringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 60 keeps the embedded string short. Unlike `VideoProvider`, the bitmap is not
        // downscaled first.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        // The `data:image/jpeg;base64,` prefix turns the raw Base64 into a URI that `WebImage` can
        // hold.
        base64 = "data:image/jpeg;base64," + base64;
        // Base64.DEFAULT inserts line breaks. Removing them keeps the data URI a
        // single unbroken string.
        return base64.replaceAll("\n", "");
    }

    @Override
    public MediaProvider.SourceType getSourceType() {
        return SourceType.AUDIO;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }


}
