package com.belnonex.hidrive.chromecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * Reads a frame of a video, from a network URL or a local file, with the platform's
 * MediaMetadataRetriever. The observable fails when no frame can be read.
 */
public class VideoFrameRetriever {

    public Observable<Bitmap> byUriAsObservable(final String uri, final Context context) {
        return Observable.fromCallable(() -> {
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                final Uri parsed = Uri.parse(uri);
                if ("http".equals(parsed.getScheme()) || "https".equals(parsed.getScheme())) {
                    retriever.setDataSource(uri, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(context, parsed);
                }
                final Bitmap frame = retriever.getFrameAtTime();
                if (frame == null) {
                    throw new IllegalStateException("No frame in " + uri);
                }
                return frame;
            } finally {
                retriever.release();
            }
        });
    }
}
