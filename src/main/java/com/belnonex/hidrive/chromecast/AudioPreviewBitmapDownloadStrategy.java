/*
 * Supplies the preview bitmap for audio casting: it ignores the URL and always decodes the bundled
 * album-cover drawable from the app resources.
 */
package com.belnonex.hidrive.chromecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnonex.hidrive.R;

public class AudioPreviewBitmapDownloadStrategy implements PreviewBitmapDownloadStrategy {
    @Override
    public Bitmap loadPreviewBitmap(final String url, final Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.audio_player_album_cover);
    }
}
