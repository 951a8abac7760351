package com.belnonex.hidrive.chromecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnonex.hidrive.R;

/**
 * The preview of a video is a frame of the video itself; when none can be read, the bundled video
 * thumbnail is used, since the cast media item always carries a picture.
 */
public class VideoPreviewBitmapDownloadStrategy implements PreviewBitmapDownloadStrategy {
    @Override
    public Bitmap loadPreviewBitmap(final String url, final Context context) {
        return new VideoFrameRetriever().byUriAsObservable(url, context)
                .onErrorReturn(throwable -> BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_video_thumbnail))
                .blockingFirst();
    }
}
