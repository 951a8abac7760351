/*
 * Shows the files of one local path as a selectable list backed by a DownloadLocalFilesViewModel,
 * and reports to a parent that must implement LocalFilesViewContainer. The constructor rejects any
 * other parent, then installs the checkbox and click listeners and calls applySelectMode. On start
 * the path is reported to the container. Item clicks, OK and CANCEL toolbar clicks and content
 * changes go to the container, and other toolbar items go to the base class. The display title is
 * the navigation token's string form rather than anything taken from the path.
 */
package com.belnonex.hidrive.views.entity_view.screen.local_download;

import android.content.Context;
import android.graphics.Bitmap;

import com.sellalin.zuzik.itemsview.recyclerview.ItemsViewRecyclerViewAdapter;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewPreparedListener;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.screen.local.LocalFilesViewContainer;

import java.util.List;

public class DownloadLocalFilesView extends EntityView<FileInfo, DownloadLocalFilesViewModel<FileInfo>, DataSource<List<FileInfo>>,
        ItemsViewRecyclerViewAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>> implements PagerNavigationView {

    /**
     * One listener serves all prepared item views; checking a box sends that item to
     * applySelectMode.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = new HiDriveEntityItemViewListener<FileInfo>() {
        @Override
        public void onCheckboxChecked(FileInfo item) {
            applySelectMode(item);
        }
    };
    private final String path;

    DownloadLocalFilesView(Context context, final Object Token, NavigationViewContainer parentContainer,
                           NavigationView navigationView, String path,
                           EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> builder,
                           DownloadLocalFilesViewModel<FileInfo> model) {
        super(context, Token, parentContainer, navigationView,
                builder, model);
        // This check runs right after the base constructor, so the
        // getContainer(LocalFilesViewContainer.class) calls below can rely on the container's
        // type. A mismatch throws InterfaceNotImplementedException before any listener is set.
        if (!(getContainer() instanceof LocalFilesViewContainer)) {
            throw new InterfaceNotImplementedException(getContainer(), LocalFilesViewContainer.class);
        }
        this.path = path;
        initialize();
        applySelectMode();
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();
        // This is called on every start after the base logic, so the container sees this view's
        // path again whenever the view starts.
        getContainer(LocalFilesViewContainer.class).onLocalFileViewPathChanged(path);
    }

    private void initialize() {
        setItemViewPreparedListener(new ItemViewPreparedListener<FileInfo, Bitmap, EntityItemView<FileInfo>>() {
            @Override
            public void onItemViewPrepared(EntityItemView<FileInfo> itemView) {
                // Item views that are not HiDriveEntityItemView get no checkbox listener.
                if (itemView instanceof HiDriveEntityItemView) {
                    ((HiDriveEntityItemView) itemView).setHiDriveEntityItemViewListener(entityItemViewListener);
                }
            }
        });
        setItemClickListener(info -> getContainer(LocalFilesViewContainer.class).onLocalFileViewClicked(info, getDisplayParams()));
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        switch (toolbarItem.getType()) {
            case OK:
                // getSelectedItems is read at click time, so the container receives the selection
                // as it stands when OK is pressed.
                getContainer(LocalFilesViewContainer.class).onLocalFileViewOkButtonClicked(getSelectedItems());
                return true;
            case CANCEL:
                getContainer(LocalFilesViewContainer.class).onLocalFileViewCancelButtonClicked();
                return true;
            default:
                return super.onToolbarItemClick(toolbarItem);
        }
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        getContainer(LocalFilesViewContainer.class).onLocalFileViewContentChanged(createEntityViewDisplayBundle());
    }

    private EntityViewDisplayBundle createEntityViewDisplayBundle() {
        // The count comes from getSelectedItems. With 2 items selected, selected_files is
        // formatted with 2, and the bundle also carries the current select-mode flag.
        int size = getSelectedItems().size();
        String toolbarTitle = String.format(getContext().getResources().getString(R.string.selected_files), size);
        return new EntityViewDisplayBundle(toolbarTitle, CABConfigurationStrategy.emptyNavigationBarStrategy(), getItemsView().isSelectMode());
    }

    @Override
    public String getDisplayTitle() {
        // The token's toString, not the path, becomes the title.
        return getToken().toString();
    }
}
