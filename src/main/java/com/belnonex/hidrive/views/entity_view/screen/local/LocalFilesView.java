/*
 * Shows the files of one local path as a selectable list and hands user actions to a parent that
 * must implement LocalFilesViewContainer. The constructor rejects any other parent, stores the
 * path, installs the checkbox and click listeners, and then calls applySelectMode. Starting the
 * view reports its path to the container. Item clicks, OK and CANCEL toolbar clicks and content
 * changes go to the container. Other toolbar items go to the base class. Each content change sends
 * a bundle whose title reflects the current selection count.
 */
package com.belnonex.hidrive.views.entity_view.screen.local;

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
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.InterfaceNotImplementedException;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemView;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;

import java.util.List;

public class LocalFilesView extends EntityView<FileInfo, LocalFilesViewModel, DataSource<List<FileInfo>>, ItemsViewRecyclerViewAdapter<FileInfo, Bitmap, EntityItemView<FileInfo>>>
        implements PagerNavigationView {

    /**
     * One listener is shared by every prepared item view; a checked checkbox passes its item to
     * applySelectMode.
     */
    private final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = new HiDriveEntityItemViewListener<FileInfo>() {
        @Override
        public void onCheckboxChecked(FileInfo item) {
            applySelectMode(item);
        }
    };
    private final String path;

    LocalFilesView(Context context, final Object Token, NavigationViewContainer parentContainer,
                   NavigationView navigationView, String path, EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> builder,
                   LocalFilesViewModel model) {
        super(context, Token, parentContainer, navigationView,
                builder, model);
        // The base constructor has already set the container. Checking it here makes construction
        // fail at once, so every later getContainer(LocalFilesViewContainer.class) call in this
        // class can rely on that interface.
        if (!(getContainer() instanceof LocalFilesViewContainer)) {
            throw new InterfaceNotImplementedException(getContainer(), LocalFilesViewContainer.class);
        }
        this.path = path;
        // The path is assigned before the listeners are installed, and applySelectMode runs with
        // no item only after both.
        initialize();
        applySelectMode();
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();
        // This runs after the base start logic, so the container is told the path each time the
        // view starts, not only once at construction.
        getContainer(LocalFilesViewContainer.class).onLocalFileViewPathChanged(path);
    }

    private void initialize() {
        setItemViewPreparedListener(new ItemViewPreparedListener<FileInfo, Bitmap, EntityItemView<FileInfo>>() {
            @Override
            public void onItemViewPrepared(EntityItemView<FileInfo> itemView) {
                // Only item views that implement HiDriveEntityItemView get the checkbox listener.
                // The checkboxes of other item views never reach applySelectMode through it.
                if (itemView instanceof HiDriveEntityItemView) {
                    ((HiDriveEntityItemView) itemView).setHiDriveEntityItemViewListener(entityItemViewListener);
                }
            }
        });
        // A clicked item is sent to the container together with the display params, which are read
        // at click time.
        setItemClickListener(item -> getContainer(LocalFilesViewContainer.class).onLocalFileViewClicked(item, getDisplayParams()));
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem toolbarItem) {
        switch (toolbarItem.getType()) {
            case OK:
                getContainer(LocalFilesViewContainer.class).onLocalFileViewOkButtonClicked(getSelectedItems());
                return true;
            case CANCEL:
                getContainer(LocalFilesViewContainer.class).onLocalFileViewCancelButtonClicked();
                return true;
            default:
                // OK and CANCEL return true after forwarding; every other toolbar type is left to
                // EntityView.
                return super.onToolbarItemClick(toolbarItem);
        }
    }

    @Override
    protected void notifyContainerAboutContentChanged() {
        getContainer(LocalFilesViewContainer.class).onLocalFileViewContentChanged(createEntityViewDisplayBundle());
    }

    @Override
    public String getDisplayTitle() {
        // The title is derived from the path given at construction, whereas DownloadLocalFilesView
        // uses its token.
        return FileUtils.extractFileName(path);
    }

    private EntityViewDisplayBundle createEntityViewDisplayBundle() {
        int size = getItemsView().getSelectedItems().size();
        // With three items selected, the selected_files resource string is formatted with 3 as its
        // single argument.
        String toolbarTitle = String.format(getContext().getResources().getString(R.string.selected_files), size);
        return new EntityViewDisplayBundle(toolbarTitle, CABConfigurationStrategy.emptyNavigationBarStrategy(), getItemsView().isSelectMode());
    }
}
