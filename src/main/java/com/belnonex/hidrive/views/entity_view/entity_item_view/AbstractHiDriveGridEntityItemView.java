/*
 * Base grid cell for an entity that shows either a placeholder icon or an image thumbnail. display
 * stores the wrapped item, lets the subclass configure its views, then checks on an I/O thread
 * whether the original image file exists and is not being processed. Back on the main thread it
 * loads that file into the image view, or the placeholder into the icon view. An async result is
 * dropped if the cell was rebound to another item in the meantime, and pending Picasso loads are
 * cancelled by a subclass-built tag when the cell is detached.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dal.decor.ImageResource;
import com.belnonex.hidrive.core.interfaces.predicate.RxPredicate;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.picasso.decorator.PicassoDecorator;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public abstract class AbstractHiDriveGridEntityItemView<Entity> extends EntityItemView<Entity> implements
        HiDriveEntityItemView<Entity> {
    private final PicassoDecorator picassoDecorator;
    private final Picasso picasso;
    /**
     * Emits true while the item's thumbnail is still being processed; while it does, the existing
     * file is not used.
     */
    private final RxPredicate<Entity> thumbnailProcessingPredicate;

    private final ImageView ivFileIcon;
    private final ImageView ivImage;

    public AbstractHiDriveGridEntityItemView(Context context,
            RxPredicate<Entity> thumbnailProcessingPredicate, PicassoDecorator picassoDecorator,
            Picasso picasso) {
        super(context);

        // Runs the subclass inflation before this class's own fields are assigned, so an override
        // must not rely on them; the layout must contain ivFileIcon and ivImage for the lookups
        // below.
        inflateView();

        ivFileIcon = (ImageView) findViewById(R.id.ivFileIcon);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        this.picassoDecorator = picassoDecorator;
        this.picasso = picasso;
        this.thumbnailProcessingPredicate = thumbnailProcessingPredicate;

        // Injection runs last, after the views and constructor arguments are in place.
        injectMembers();
    }

    private void injectMembers() {
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (itemWrapper.isPresent()) {
            // Recomputes the same tag used in loadCachedThumbnail, so a load still running for
            // this item is cancelled and cannot write into ivImage after detach.
            picasso.cancelTag(createPicassoTag(itemWrapper.get().getItem()));
        }

        super.onDetachedFromWindow();
    }

    @Override
    public final void display(ItemWrapper<Entity> itemWrapper) {
        ImageResource imageResource = getImageResource(itemWrapper);
        // The icon view gets this item's placeholder right away, before the async cache check
        // finishes.
        ivFileIcon.setImageResource(imageResource.getPlaceholderResourceId());

        // Stored in the inherited Optional before configureViews and configureThumbnail, which
        // both read it.
        this.itemWrapper = Optional.of(itemWrapper);

        configureViews();
        configureThumbnail(imageResource);
    }

    private void configureThumbnail(final ImageResource imageResource) {
        if (itemWrapper.isPresent()) {
            // Captured so the callback can compare by identity and tell whether the cell still
            // shows this same wrapper.
            final ItemWrapper<Entity> checkedWrapper = itemWrapper.get();
            isImageCached(imageResource, checkedWrapper)
                    .subscribe(imageCached -> {
                        // Skip a result that belongs to an item this cell no longer shows.
                        if (!itemWrapper.isPresent() || itemWrapper.get() != checkedWrapper) {
                            return;
                        }
                        // Hides the image view before deciding, so a thumbnail from an earlier
                        // load is not left showing; the image view becomes visible again only on
                        // Picasso success.
                        showPlaceholderHideContent();
                        if (imageCached) {
                            loadCachedThumbnail(imageResource);
                        } else {
                            loadPlaceholder(imageResource);
                        }
                    });
        }
    }

    private void showPlaceholderHideContent() {
        ivImage.setVisibility(View.GONE);
        ivFileIcon.setVisibility(View.VISIBLE);
    }

    private void showContentHidePlaceholder() {
        ivImage.setVisibility(View.VISIBLE);
        ivFileIcon.setVisibility(View.GONE);
    }

    private void loadCachedThumbnail(ImageResource imageResource) {
        if (itemWrapper.isPresent()) {
            // Picasso reads the original file from disk; the decorator then adds its own request
            // options.
            RequestCreator requestCreator = picasso.load(imageResource.getOriginalImageFile());
            picassoDecorator
                    .decorate(requestCreator)
                    .tag(createPicassoTag(itemWrapper.get().getItem()))
                    .noFade()
                    .into(ivImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            showContentHidePlaceholder();
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }
    }

    private void loadPlaceholder(ImageResource imageResource) {
        // Loads the placeholder resource with the same id as its own placeholder, so the icon view
        // shows it with no blank frame and no fade.
        picasso.load(imageResource.getPlaceholderResourceId())
                .placeholder(imageResource.getPlaceholderResourceId())
                .noFade()
                .into(ivFileIcon);
    }

    /**
     * Reruns the cache check for the bound item with a freshly computed image resource, and does
     * nothing when no item is bound.
     */
    protected void updateImageThumbnail() {
        if (itemWrapper.isPresent()) {
            configureThumbnail(getImageResource(itemWrapper.get()));
        }
    }

    private Single<Boolean> isImageCached(ImageResource imageResource, ItemWrapper<Entity>
            itemWrapper) {
        // Yields true only if the file is non-null, exists and is not being processed. For
        // example, an existing file with isProgress=false gives true, an existing file with
        // isProgress=true gives false, and a null file or a failing predicate gives false.
        // exists() runs on the io scheduler and the result arrives on the main thread, because the
        // subscribers touch views.
        return RxJavaInterop.toV2Single(thumbnailProcessingPredicate.satisfied(itemWrapper.getItem()))
                .map(isProgress -> imageResource.getOriginalImageFile() != null &&
                        imageResource.getOriginalImageFile().exists() && !isProgress)
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public final void displayExternalResource(Bitmap icon) {
        // A usable cached file takes priority over the bitmap passed in; the bitmap is shown in
        // the image view only when no cached file is usable.
        if (itemWrapper.isPresent()) {
            ItemWrapper<Entity> itemWrapper = this.itemWrapper.get();
            ImageResource imageResource = getImageResource(itemWrapper);
            isImageCached(imageResource, itemWrapper)
                    .subscribe(imageCached -> {
                        if (imageCached) {
                            showPlaceholderHideContent();
                            loadCachedThumbnail(imageResource);
                        } else {
                            showContentHidePlaceholder();
                            ivImage.setImageBitmap(icon);
                        }
                    });
        }
    }

    /**
     * Called from the constructor; must inflate a layout holding ivFileIcon and ivImage into this
     * view.
     */
    protected abstract void inflateView();

    /**
     * Called on every display, refresh and external-resource call, so it should be cheap.
     */
    protected abstract ImageResource getImageResource(ItemWrapper<Entity> itemWrapper);

    protected abstract void configureViews();

    /**
     * Must return the same tag for the same item, since onDetachedFromWindow cancels loads by
     * recomputing it.
     */
    protected abstract String createPicassoTag(Entity item);

}
