/*
 * A RelativeLayout page of the picture viewer that shows one gallery item in a zoomable
 * ImageViewTouch, with placeholder and error overlays taken from an inflated layout. A presenter,
 * chosen by the item type and the source type, drives the loading. The view forwards showImage,
 * reloadImage and clear to it, and gets bitmaps and visibility changes back through the
 * LoadablePictureView methods. The one-argument constructor builds no children, so only the
 * three-argument constructor produces a usable page.
 */
package com.belnonex.hidrive.activity.pictureviewer.loadablepreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.ILoadablePicturePreview;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.IPicturePreview;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.LoadablePictureView;
import com.belnonex.hidrive.core.activity.pictureviewer.loadablepreview.LoadablePicturePreviewPresenter;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.availability.NetworkAvailability;
import com.belnonex.hidrive.core.views.pictureviewer.PictureSourceType;
import com.belnonex.hidrive.db.dal.GalleryImage;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

public class LoadablePicturePreview extends RelativeLayout implements IPicturePreview, LoadablePictureView {

    /**
     * The item this page shows, fixed at construction and handed to the presenter on every
     * showImage call.
     */
    private IGalleryInfo imageFile;

    private ImageViewTouch scaleImageView;
    private RelativeLayout rlPlaceholder;
    private RelativeLayout rlError;
    private LoadablePicturePreviewPresenter presenter;
    private PictureSourceType sourceType;
    /**
     * Kept so clear() can recycle the bitmap this page was given.
     */
    private Bitmap bitmapToShow;

    public IGalleryInfo getImageFile() {
        return imageFile;
    }

    /**
     * Works only after the three-argument constructor has created scaleImageView.
     */
    public void setSingleTapListener(ImageViewTouch.OnImageViewTouchSingleTapListener singleTapListener) {
        scaleImageView.setSingleTapListener(singleTapListener);
    }

    public LoadablePicturePreview(Context context) {
        super(context);
    }

    public LoadablePicturePreview(Context activityContext, IGalleryInfo imageFile, PictureSourceType sourceType) {
        this(activityContext);
        // Inflation must come first, because the findViewById calls below look up ids inside the
        // inflated layout.
        initLayoutInflater();
        this.sourceType = sourceType;

        this.imageFile = imageFile;

        // The zoomable view is created in code and added to the root container so that it fills
        // it.
        scaleImageView = new ImageViewTouch(getContext(), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup rlPicturePreviewRoot = (ViewGroup) findViewById(R.id.rlPicturePreviewRoot);
        rlPicturePreviewRoot.addView(scaleImageView, params);

        rlPlaceholder = (RelativeLayout) findViewById(R.id.rlPlaceholder);
        rlError = (RelativeLayout) findViewById(R.id.rlError);
        // The presenter is created last because createPresenter reads imageFile and sourceType and
        // hands this fully built view to the presenter.
        presenter = createPresenter();
    }

    private void initLayoutInflater() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(layoutInflater.inflate(R.layout.loadable_pictuture_preview, null));
    }


    private LoadablePicturePreviewPresenter createPresenter() {
        Availability availability = new NetworkAvailability(getContext());
        NetworkStateChangeObserver networkStateChangeObserver = new NetworkStateChangeObserver(getContext());
        LoadablePicturePreviewPresenter presenter;
        // An album image gets the gallery presenter; otherwise only FILES is supported, and any
        // other type, or null, throws AssertionError.
        if (imageFile instanceof GalleryImage) {
            presenter = new GalleryImageLoadablePicturePreviewPresenter(getContext());
        } else if (sourceType instanceof PictureSourceType.FILES) {
            presenter = new FileLoadablePicturePreviewPresenter(getContext(), availability, networkStateChangeObserver);
        } else {
            throw new AssertionError("Not supported type");
        }
        // The view is attached before the presenter is returned, so that callbacks such as the
        // error placeholder can reach it.
        presenter.setView(this);
        return presenter;
    }


    @Override
    public void showErrorPlaceholder() {
        // The error overlay replaces the placeholder; INVISIBLE hides the placeholder but keeps
        // its space in the layout.
        rlPlaceholder.setVisibility(View.INVISIBLE);
        rlError.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPlaceholderVisibility(int visibility) {
        rlPlaceholder.setVisibility(visibility);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap is stored for later recycling, and FIT_TO_SCREEN is applied after the bitmap
        // is set.
        bitmapToShow = bitmap;
        scaleImageView.setImageBitmap(bitmapToShow);
        scaleImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    @Override
    public void clear() {
        // Recycles the bitmap this page was given, clears the presenter and then leaves the zoom
        // view with no image.
        if (bitmapToShow != null) {
            bitmapToShow.recycle();
        }
        presenter.clear();
        scaleImageView.setImageBitmap(null);
    }

    @Override
    public boolean canScroll(int direction) {
        // Scrolling is reported only when the zoom is at least 1 and the touch view can scroll
        // that way; for example, at scale 0.8 this returns false in every direction.
        return imageViewTouchCanBeScaled() && scaleImageView.canScroll(direction);
    }

    @Override
    public void showImage(ILoadablePicturePreview images) {
        presenter.showImage(images, imageFile);
    }

    @Override
    public boolean isImageWasLoaded() {
        // Counts as loaded when there is a drawable and its bitmap is non-null; the cast expects
        // ImageViewTouch to hold a FastBitmapDrawable.
        return scaleImageView.getDrawable() != null && ((FastBitmapDrawable) scaleImageView.getDrawable()).getBitmap() != null;
    }

    @Override
    public void reloadImage(ILoadablePicturePreview images) {
        presenter.reloadImage(images);
    }

    private boolean imageViewTouchCanBeScaled() {
        // A scale of exactly 1 counts as scalable.
        return scaleImageView.getScale() >= 1f;
    }

}
