/*
 * Grid cell view for one gallery image in an album. It inflates its layout and styles itself from
 * the wrapped entity's selected and select-mode flags. It loads a thumbnail through the album
 * decorator at the injected grid size, and tags the Picasso request with the image's full path.
 * Its checkbox leads down two paths. In select mode a tap is undone and the select-mode listener
 * is asked to change the item's select status. Outside select mode a check is forwarded to the
 * entity item listener.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSelectModeListener;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dal.decor.ImageResource;
import com.belnonex.hidrive.core.interfaces.predicate.NullRxPredicate;
import com.belnonex.hidrive.core.picasso.decorator.NullPicassoDecorator;
import com.belnonex.hidrive.core.utils.thumbnails.GridItem;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.dal.decor.IAlbumDecorator;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.entity_item_view.null_objects.NullHiDriveEntityItemViewListener;

import roboguice.inject.InjectView;

public class HiDriveGridAlbumImageItemView extends AbstractHiDriveGridEntityItemView<GalleryImage> {


    @InjectView(R.id.ivImageBorder)
    private View ivImageBorder;

    @InjectView(R.id.tvName)
    private TextView tvName;

    @Inject
    private IAlbumDecorator albumDecorator;

    @Inject
    @GridItem
    private ThumbnailSize thumbnailSize;

    @InjectView(R.id.checkbox)
    private CheckBox checkbox;

    @InjectView(R.id.rlRootContent)
    private RelativeLayout rlRootContent;

    @InjectView(R.id.rlBottomContent)
    private RelativeLayout rlBottomContent;
    /**
     * May stay null; the checkbox handler checks before calling it.
     */
    private ItemViewSelectModeListener<GalleryImage> itemViewSelectModeListener;
    /**
     * Starts as the shared null object, so the handler can call it with no null check; the setter
     * keeps this.
     */
    private HiDriveEntityItemViewListener<GalleryImage> entityItemViewListener = NullHiDriveEntityItemViewListener.getInstance();

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // In select mode the tap's visual toggle is undone at once, e.g. an unchecked box
            // tapped to checked is set back to unchecked, leaving the shown state to the item's
            // selection rather than the tap.
            if (getEntity().isSelectMode()) {
                setCheckBoxCheckedWithoutCallingListener(buttonView, !isChecked);
                if (itemViewSelectModeListener != null) {
                    itemViewSelectModeListener.changeSelectStatus(getEntity().getItem());
                }
            } else if (isChecked) {
                entityItemViewListener.onCheckboxChecked(getEntity().getItem());
            }
        }
    };

    public HiDriveGridAlbumImageItemView(Context context) {
        // Hands the base class null-object predicate and decorator plus the shared Picasso
        // instance.
        super(context, NullRxPredicate.INSTANCE, NullPicassoDecorator.INSTANCE, Picasso.get());
    }

    @Override
    protected void inflateView() {
        inflate(getContext(), R.layout.view_hidrive_albums_image_grid_file_item, this);
    }

    @Override
    protected void configureViews() {
        // The wrapped entity's selected flag is the state to render.
        configureViews(getEntity().isSelected());
    }

    @Override
    protected ImageResource getImageResource(ItemWrapper<GalleryImage> item) {
        // Requests a thumbnail at the injected grid item width and height.
        return albumDecorator.getImageResourceForAlbumImage(item.getItem(), thumbnailSize.getWidth(), thumbnailSize.getHeight());
    }

    @Override
    protected String createPicassoTag(GalleryImage galleryImage) {
        // Requests for the same image path share this tag.
        return galleryImage.getFullPath();
    }

    private void configureViews(boolean selected) {
        if (selected) {
            rlRootContent.setBackgroundResource(R.drawable.selector_shape_selected_grid_item);
            ivImageBorder.setVisibility(VISIBLE);
        } else {
            rlRootContent.setBackgroundResource(R.drawable.selector_file_item_grid_background);
            ivImageBorder.setVisibility(GONE);
        }
        // INVISIBLE rather than GONE, so the name's space stays in the cell layout.
        tvName.setVisibility(INVISIBLE);
        rlBottomContent.setBackgroundResource(android.R.color.transparent);
        // INVISIBLE outside select mode keeps the checkbox's space reserved.
        checkbox.setVisibility(getEntity().isSelectMode() ? VISIBLE : INVISIBLE);
        // Set before the helper call, which detaches and reattaches it around setChecked.
        checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setCheckBoxCheckedWithoutCallingListener(checkbox, selected);
    }

    @Override
    public void setItemViewSelectModeListener(ItemViewSelectModeListener<GalleryImage> selectModeListener) {
        this.itemViewSelectModeListener = selectModeListener;
    }

    @Override
    public void setHiDriveEntityItemViewListener(HiDriveEntityItemViewListener<GalleryImage> entityItemViewListener) {
        // Null falls back to the shared null listener, so the handler can always call it.
        this.entityItemViewListener = entityItemViewListener == null ? NullHiDriveEntityItemViewListener.<GalleryImage>getInstance() : entityItemViewListener;
    }

    /**
     * Detaching the listener stops setChecked from re-entering the handler; without it the
     * select-mode revert and rebinding would report a change again.
     */
    private void setCheckBoxCheckedWithoutCallingListener(CompoundButton checkbox, boolean isChecked) {
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(isChecked);
        checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
