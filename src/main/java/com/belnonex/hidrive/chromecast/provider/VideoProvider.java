/*
 * Describes a video for a Cast receiver as a buffered movie with content type `video/mp4`. Title
 * and subtitle come from the `TitleFactory`. The preview bitmap is downscaled so its longest side
 * is at most 350 px, then embedded as a JPEG data URI image.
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

public class VideoProvider implements MediaProvider {

    /**
     * Upper bound, in pixels, for the longer side of the embedded preview.
     */
    private static final int MAX_VIDEO_SIDE_SIZE = 350;
    private final String url;
    private final TitleFactory titleFactory;
    private Bitmap previewBitmap;

    public VideoProvider(String url, TitleFactory titleFactory, Bitmap previewBitmap) {
        this.url = url;
        this.titleFactory = titleFactory;
        this.previewBitmap = previewBitmap;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, titleFactory.getTitle());
        metadata.putString(MediaMetadata.KEY_SUBTITLE, titleFactory.getSubtitle());
        // `previewBitmap` must be non-null, since `scaleBitmap` reads its size.
        String base64StringFromBitmap = getBase64StringFromBitmap(scaleBitmap(previewBitmap));
        metadata.addImage(new WebImage(Uri.parse(base64StringFromBitmap)));
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(getContentType())
                .setMetadata(metadata)
                .build();
    }

    /**
     * Scales by the ratio of the longer side to 350, which keeps the aspect ratio. For example,
     * 1920×1080 gives a ratio of about 5.49 and a result of about 350×196. A square 500×500
     * becomes 350×350. A bitmap with both sides at most 350 is returned as the same object.
     */
    private Bitmap scaleBitmap(final Bitmap aBitmap) {
        int width = aBitmap.getWidth();
        int height = aBitmap.getHeight();
        if (width > MAX_VIDEO_SIDE_SIZE || height > MAX_VIDEO_SIDE_SIZE) {
            int newWidth;
            int newHeight;
            if (width > height) {
                float ratio = (float) width / MAX_VIDEO_SIDE_SIZE;
                newHeight = (int) (height / ratio);
                newWidth = (int) (width / ratio);
            } else if (height > width) {
                float ratio = (float) height / MAX_VIDEO_SIDE_SIZE;
                newWidth = (int) (width / ratio);
                newHeight = (int) (height / ratio);
            } else {
                newHeight = MAX_VIDEO_SIDE_SIZE;
                newWidth = MAX_VIDEO_SIDE_SIZE;
            }
            return Bitmap.createScaledBitmap(aBitmap, newWidth, newHeight, true);
        } else {
            return aBitmap;
        }
    }

    private String getBase64StringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 80 is applied after downscaling, so the string stays bounded by the 350 px
        // limit.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        base64 = "data:image/jpeg;base64," + base64;
        // Base64.DEFAULT inserts line breaks, and removing them keeps the data URI a single
        // unbroken string.
        return base64.replaceAll("\n", "");
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.VIDEO;
    }

    @Override
    public Bitmap getBitmap() {
        return previewBitmap;
    }

    private String getContentType() {
        return "video/mp4";
    }
}
