/*
 * Loads an image URI into an ImageView with Picasso. After a successful load in portrait, the
 * view's layout height is set to the `PreviewImageHeight` value. In landscape, the layout is left
 * as it was.
 */
package com.belnonex.hidrive.chromecast.preview;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;

import roboguice.RoboGuice;

public class ImagePreviewSourceStrategy implements PreviewSourceStrategy {

    private final PreviewImageHeight imageHeight;
    private final Context context;
    @Inject
    private IScreenConfiguration screenConfiguration;
    private  Uri uri;

    public ImagePreviewSourceStrategy(Context context, Uri uri) {
        // Injection fills `screenConfiguration`, which the load callback reads later. It must
        // therefore happen before `into` is called.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.uri = uri;
        imageHeight = new PreviewImageHeight(context);
        this.context = context;
    }

    @Override
    public void into(ImageView iv) {
        Picasso.get().load(uri).into(iv, new Callback() {
            @Override
            public void onSuccess() {
                if (!screenConfiguration.landscape(context)) {
                    iv.getLayoutParams().height = imageHeight.getValue();
                    iv.requestLayout();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
