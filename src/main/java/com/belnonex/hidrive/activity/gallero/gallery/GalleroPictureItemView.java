package com.belnonex.hidrive.activity.gallero.gallery;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture;

/**
 * Image view that holds a reference to the {@link GalleroPicture} which it represents.
 */

public class GalleroPictureItemView extends AppCompatImageView {

    /**
     * Final, so the picture is bound once at construction.
     */
    public final GalleroPicture galleroPicture;

    /**
     * This constructor leaves galleroPicture null, so code reading the field must handle null.
     */
    public GalleroPictureItemView(Context context) {
        super(context);
        this.galleroPicture = null;
    }

    public GalleroPictureItemView(Context context, final GalleroPicture galleroPicture) {
        super(context);
        this.galleroPicture = galleroPicture;
    }
}
