/*
 * Extracts a frame from a video URL off the main thread and shows it in an ImageView. In portrait,
 * the view then grows from 1 pixel to the `PreviewImageHeight` value with an animation. In
 * landscape, the bitmap is only set and the height is unchanged. `screenConfiguration` is injected
 * in the constructor and is read in the result callback.
 */
package com.belnonex.hidrive.chromecast.preview;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.belnonex.hidrive.chromecast.VideoFrameRetriever;
import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class VideoPreviewSourceStrategy implements PreviewSourceStrategy {

    private final Context context;
    private final PreviewImageHeight imageHeight;
    @Inject
    private IScreenConfiguration screenConfiguration;
    private String url;

    public VideoPreviewSourceStrategy(Context context, String url) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.url = url;
        imageHeight = new PreviewImageHeight(context);
        this.context = context;
    }

    @Override
    public void into(ImageView view) {
        // The frame retriever is created inside `flatMap`, so extraction runs on the new thread
        // chosen by `subscribeOn`. The resulting bitmap is delivered on the main thread, where
        // touching the view is allowed.
        Observable.just(url)
                .flatMap(s -> new VideoFrameRetriever().byUriAsObservable(s, this.context))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Guards against a null view being passed to `into`.
                    if (view != null) {
                        view.setImageBitmap(bitmap);
                        if (!screenConfiguration.landscape(context)) {
                            startAnimation(view);
                        }
                    }
                }, throwable -> {
                    // Extraction failed; the preview stays empty.
                });
    }

    /**
     * Duration is the target height in dp, taken as milliseconds. For example, a 600 px target at
     * density 2.0 gives 300 ms, so taller previews grow for longer.
     */
    private void startAnimation(ImageView imageView) {
        int targetHeight = imageHeight.getValue();
        // The view is collapsed before the first frame so the growth starts from almost nothing.
        imageView.getLayoutParams().height = 1;

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets the exact target. Without this, casting `targetHeight *
                // interpolatedTime` to int could truncate and leave the view 1 px short.
                imageView.getLayoutParams().height = interpolatedTime == 1
                        ? targetHeight : (int) (targetHeight * interpolatedTime);
                imageView.requestLayout();
            }
        };
        a.setDuration((int) (targetHeight / context.getResources().getDisplayMetrics().density));
        imageView.startAnimation(a);
    }

}
