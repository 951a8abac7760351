/*
 * Shows no preview by shrinking the target image view to zero size.
 */
package com.belnonex.hidrive.chromecast.preview;

import android.widget.ImageView;

public class EmptyPreviewSourceStrategy implements PreviewSourceStrategy {

    @Override
    public void into(ImageView iv) {
        // The view must already have layout params.
        iv.getLayoutParams().height = 0;
        iv.getLayoutParams().width = 0;
    }

}
