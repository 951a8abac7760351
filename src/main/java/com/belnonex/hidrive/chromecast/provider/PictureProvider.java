/*
 * Describes a still image for a Cast receiver. The title and preview URI are attached as metadata,
 * the stream type is NONE because no playback stream exists, and the content type is always
 * `image/png`.
 */
package com.belnonex.hidrive.chromecast.provider;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

public class PictureProvider implements MediaProvider {

    private final String url;
    private String title;

    public PictureProvider(String url, Uri previewUri, String title) {
        this.url = url;
        this.previewUri = previewUri;
        this.title = title;
    }

    /**
     * Declared after the constructor but assigned in it, like the other fields.
     */
    private Uri previewUri;


    @Override
    public MediaInfo getMediaInfo() {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO);

        metadata.putString(MediaMetadata.KEY_TITLE, title);
        // The preview URI is passed as given, whereas the audio and video providers embed their
        // bitmaps as data URIs.
        metadata.addImage(new WebImage(previewUri));

        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_NONE)
                .setContentType(getContentType())
                .setMetadata(metadata)
                .build();
    }

    private String getContentType() {
        return "image/png";
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.IMAGE;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }
}
