/*
 * Pages a list of gallery items in a GalleryViewPager. Each page is a LoadablePicturePreview built
 * for its item and the source type; it starts loading through the callback and reports single taps
 * to the listener. After the list is replaced, getItemPosition maps each existing page to its
 * item's new index, or drops it with POSITION_NONE, so the pager can keep, move or remove pages.
 */
package com.belnonex.hidrive.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.belnonex.hidrive.activity.pictureviewer.loadablepreview.LoadablePicturePreview;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.ILoadablePicturePreview;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.views.pictureviewer.PictureSourceType;
import com.belnonex.hidrive.views.GalleryViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.List;

public class PictureViewerAdapter extends PagerAdapter {

    private List<IGalleryInfo> files;
    private ILoadablePicturePreview callback;
    private ImageViewTouch.OnImageViewTouchSingleTapListener guestureListener;
    private PictureSourceType sourceType;

    public PictureViewerAdapter(List<IGalleryInfo> files, ILoadablePicturePreview callback,
                                ImageViewTouch.OnImageViewTouchSingleTapListener guestureListener, PictureSourceType sourceType) {
        this.files = files;
        this.callback = callback;
        this.guestureListener = guestureListener;
        this.sourceType = sourceType;
    }

    public void setFiles(List<IGalleryInfo> files) {
        // Only swaps the list; the pager rereads it after notifyDataSetChanged is called.
        this.files = files;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof LoadablePicturePreview) {
            LoadablePicturePreview picturePreview = (LoadablePicturePreview) object;
            // indexOf matches by equals against the new list. For example, an item moved from
            // index 2 to 0 reports 0, and an item no longer present gives -1, which becomes
            // POSITION_NONE so the page is destroyed.
            int index = files.indexOf(picturePreview.getImageFile());
            if (index > -1) {
                return index;
            } else {
                return POSITION_NONE;
            }
        }
        // Other objects fall back to the base behaviour, which reports the position unchanged.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        LoadablePicturePreview iv = ((LoadablePicturePreview) object);
        // Only previews that finished loading an image are cleared before removal.
        if (iv != null && iv.isImageWasLoaded()) {
            iv.clear();
        }

        collection.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The container must be a GalleryViewPager, because it is cast before the page is added.
        LoadablePicturePreview imageView = new LoadablePicturePreview(container.getContext(), files.get(position), sourceType);
        ((GalleryViewPager) container).addView(imageView);
        // Loading starts only after the preview is attached to the pager.
        imageView.showImage(callback);
        imageView.setSingleTapListener(guestureListener);
        return imageView;
    }
}
