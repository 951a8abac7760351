/*
 * List row counterpart of the grid cell that uses one icon view for both the placeholder and the
 * thumbnail. display binds the item, lets the subclass set up its views, and checks off the main
 * thread whether the original image file exists and is not being processed. If so, Picasso loads
 * that file cropped to a square, showing the placeholder meanwhile; otherwise it loads only the
 * placeholder. Results for an item the row no longer shows are dropped, and a bitmap supplied from
 * outside is shown squared only when no cached file is usable.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dal.decor.ImageResource;
import com.belnonex.hidrive.core.interfaces.predicate.RxPredicate;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.picasso.decorator.PicassoDecorator;
import com.belnonex.hidrive.core.utils.BitmapUtils;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public abstract class AbstractHiDriveListEntityItemView<Entity> extends EntityItemView<Entity> implements
        HiDriveEntityItemView<Entity> {
    private final PicassoDecorator picassoDecorator;
    private final Picasso picasso;
    private final RxPredicate<Entity> thumbnailProcessingPredicate;

    private final ImageView ivFileIcon;

    public AbstractHiDriveListEntityItemView(Context context,
            RxPredicate<Entity> thumbnailProcessingPredicate, PicassoDecorator picassoDecorator,
            Picasso picasso) {
        super(context);

        // Runs before this class's fields are assigned, so an override must not rely on them; the
        // layout must contain ivFileIcon.
        inflateView();

        ivFileIcon = (ImageView) findViewById(R.id.ivFileIcon);
        this.picassoDecorator = picassoDecorator;
        this.picasso = picasso;
        this.thumbnailProcessingPredicate = thumbnailProcessingPredicate;

        injectMembers();
    }

    private void injectMembers() {
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
    }

    @Override
    public final void display(ItemWrapper<Entity> itemWrapper) {
        // Stored before configureViews and the async check, which both read it.
        this.itemWrapper = Optional.of(itemWrapper);
        configureViews();
        loadImageThumbnail(getImageResource(itemWrapper));
    }

    private void loadImageThumbnail(final ImageResource imageResource) {
        if (itemWrapper.isPresent()) {
            // Kept for the identity check in the callback.
            final ItemWrapper<Entity> requestedItem = itemWrapper.get();
            isImageCached(imageResource, requestedItem)
                    .subscribe(imageCached -> {
                        // If the row was rebound while the check ran, the old item's result is
                        // skipped so it cannot overwrite the new item's icon.
                        if (!itemWrapper.isPresent() || itemWrapper.get() != requestedItem) {
                            return;
                        }
                        if (imageCached) {
                            // The square transformation and placeholder are set before decorating,
                            // and noFade is applied to whatever the decorator returns.
                            picassoDecorator.decorate(picasso.load(imageResource.getOriginalImageFile())
                                    .transform(new EntityItemViewThumbnailTransformation())
                                    .placeholder(imageResource.getPlaceholderResourceId()))
                                    .noFade()
                                    .into(ivFileIcon);
                        } else {
                            // The placeholder resource doubles as its own placeholder, so the view
                            // is never blank while it loads.
                            picasso.load(imageResource.getPlaceholderResourceId())
                                    .placeholder(imageResource.getPlaceholderResourceId())
                                    .noFade()
                                    .into(ivFileIcon);
                        }
                    });
        }
    }

    /**
     * Rechecks and reloads for the bound item; it is a no-op when no item is bound.
     */
    protected void updateImageThumbnail() {
        if (itemWrapper.isPresent()) {
            loadImageThumbnail(getImageResource(itemWrapper.get()));
        }
    }

    private Single<Boolean> isImageCached(ImageResource imageResource, ItemWrapper<Entity>
            itemWrapper) {
        // True only for a non-null, existing file whose item is not being processed; any predicate
        // error counts as false.
        return RxJavaInterop.toV2Single(thumbnailProcessingPredicate.satisfied(itemWrapper.getItem()))
                .map(isProgress -> imageResource.getOriginalImageFile() != null &&
                        imageResource.getOriginalImageFile().exists() && !isProgress)
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public final void displayExternalResource(Bitmap icon) {
        if (itemWrapper.isPresent()) {
            ItemWrapper<Entity> itemWrapper = this.itemWrapper.get();
            ImageResource imageResource = getImageResource(itemWrapper);
            isImageCached(imageResource, itemWrapper)
                    .subscribe(imageCached -> {
                        if (imageCached) {
                            // Goes through the normal load path, which runs the cache check again
                            // and applies the rebinding guard.
                            loadImageThumbnail(imageResource);
                        } else {
                            // The external bitmap is cropped to a square to match thumbnails
                            // loaded through Picasso.
                            ivFileIcon.setImageBitmap(new BitmapUtils().getSquareBitmap(icon));
                        }
                    });
        }
    }

    protected abstract void inflateView();

    protected abstract ImageResource getImageResource(ItemWrapper<Entity> itemWrapper);

    protected abstract void configureViews();

}
