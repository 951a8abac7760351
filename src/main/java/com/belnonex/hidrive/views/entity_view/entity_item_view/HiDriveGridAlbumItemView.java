/*
 * Renders one album as a grid cell with its title, a selection checkbox and a thumbnail whose
 * image resource comes from the injected album decorator at the grid thumbnail size.
 * configureViews reads the wrapped entity's select-mode and selected flags to set checkbox
 * visibility and to apply either the selected or the normal styling. Checkbox clicks go to the
 * select-mode listener to toggle selection while in select mode. Outside select mode they go to
 * the entity listener, and only when the box becomes checked. Checkbox changes made by code skip
 * that routing.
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
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.entity_item_view.null_objects.NullHiDriveEntityItemViewListener;

import roboguice.inject.InjectView;

public class HiDriveGridAlbumItemView extends AbstractHiDriveGridEntityItemView<Album> {

    @InjectView(R.id.tvName)
    private TextView tvName;

    @InjectView(R.id.checkbox)
    private CheckBox checkbox;

    @InjectView(R.id.rlRootContent)
    private RelativeLayout rlRootContent;
    @InjectView(R.id.rlBottomContent)
    private RelativeLayout rlBottomContent;
    @InjectView(R.id.ivImageBorder)
    private View ivImageBorder;

    @Inject
    @GridItem
    private ThumbnailSize thumbnailSize;

    private ItemViewSelectModeListener<Album> itemViewSelectModeListener;

    @Inject
    private IAlbumDecorator albumDecorator;

    private HiDriveEntityItemViewListener<Album> entityItemViewListener;

    /**
     * In select mode the click is undone, so the box keeps showing the current selection, and the
     * select-mode listener is asked to flip the album's selection. Outside select mode only a
     * change to checked is reported, and unchecking is ignored.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (getEntity().isSelectMode()) {
                // in select mode the checkbox state follows the selection, not the click
                setCheckBoxCheckedWithoutCallingListener(buttonView, !isChecked);

                // Unlike entityItemViewListener, this listener has no null-object default, so it
                // may still be unset here.
                if (itemViewSelectModeListener != null) {
                    itemViewSelectModeListener.changeSelectStatus(getEntity().getItem());
                }
            } else {
                if (isChecked) {
                    entityItemViewListener.onCheckboxChecked(getEntity().getItem());
                }
            }

        }
    };

    public HiDriveGridAlbumItemView(Context context) {
        // Null-object predicate, decorator and listener stand in for the real collaborators, so
        // entityItemViewListener is non-null from construction on.
        super(context, NullRxPredicate.INSTANCE, NullPicassoDecorator.INSTANCE, Picasso.get());
        entityItemViewListener = NullHiDriveEntityItemViewListener.getInstance();
    }

    @Override
    protected void inflateView() {
        inflate(getContext(), R.layout.view_hidrive_albums_grid_file_item, this);
    }

    @Override
    protected void configureViews() {
        tvName.setText(getEntity().getItem().getTitle());

        // INVISIBLE rather than GONE keeps the checkbox's space in the layout, so the cell does
        // not shift when select mode toggles.
        checkbox.setVisibility(getEntity().isSelectMode() ? VISIBLE : INVISIBLE);
        checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        configureViews(getEntity().isSelected());
    }

    @Override
    protected ImageResource getImageResource(ItemWrapper<Album> itemWrapper) {
        return albumDecorator.getImageResourceForAlbum(itemWrapper.getItem(), thumbnailSize.getWidth(), thumbnailSize.getHeight());
    }

    @Override
    protected String createPicassoTag(Album item) {
        // The album id serves as the Picasso request tag for this cell.
        return item.getId();
    }

    /**
     * Sets the root background, the footer colour and the border visibility as one group, so the
     * selected and normal looks never mix, then syncs the checkbox.
     */
    private void configureViews(boolean isSelected) {
        if (isSelected) {
            rlRootContent.setBackgroundResource(R.drawable.selector_shape_selected_grid_item);
            rlBottomContent.setBackgroundResource(R.color.grid_item_selected_footer_color);
            ivImageBorder.setVisibility(VISIBLE);
        } else {
            rlRootContent.setBackgroundResource(R.drawable.selector_file_item_grid_background);
            rlBottomContent.setBackgroundResource(R.color.grid_item_footer_color);
            ivImageBorder.setVisibility(GONE);
        }

        // A plain setChecked here would fire onCheckedChanged and, in select mode, ask for the
        // selection to flip again.
        setCheckBoxCheckedWithoutCallingListener(checkbox, isSelected);
    }

    @Override
    public void setItemViewSelectModeListener(ItemViewSelectModeListener<Album> itemViewSelectModeListener) {
        this.itemViewSelectModeListener = itemViewSelectModeListener;
    }

    @Override
    public void setHiDriveEntityItemViewListener(HiDriveEntityItemViewListener<Album> entityItemViewListener) {
        // Null falls back to the null-object listener, keeping the non-null rule set in the
        // constructor.
        this.entityItemViewListener = entityItemViewListener == null ? NullHiDriveEntityItemViewListener.getInstance() : entityItemViewListener;
    }

    /**
     * Detaches the listener only for the setChecked call and then reattaches it, so changes made
     * by code never reach the click handling. Inside the listener itself this prevents re-entering
     * onCheckedChanged.
     */
    private void setCheckBoxCheckedWithoutCallingListener(CompoundButton checkBox, boolean checked) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
