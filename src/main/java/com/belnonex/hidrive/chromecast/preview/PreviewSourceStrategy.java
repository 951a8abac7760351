/*
 * Contract for putting a preview source into an image view.
 */
package com.belnonex.hidrive.chromecast.preview;

import android.widget.ImageView;

public interface PreviewSourceStrategy {
    void into(ImageView imageView);
}
