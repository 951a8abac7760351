/*
 * Builds and drives the app's side navigation panel: a menu button, an account view and a
 * RecyclerView of menu items fed by a chain of adapters. The item adapter is wrapped by a
 * sectioned adapter that adds divider rows, which is wrapped again by an adapter that adds upload,
 * backup and quota rows. Selection lives in the selected flags of the NavigationPanelItem objects.
 * An open, closed or sliding state sets each item's visibility and alpha and the account view's
 * height. Clicks pass through an inner listener to an optional outer one. The view subscribes to
 * the upload progress service while attached to a window.
 */
package com.belnonex.hidrive.views.navigationpanel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.backup.feaute_availability.Backup;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfoLoader;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.NavigationPanelItemsFactory;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.NavigationPanelListener;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.views.account.AccountView;
import com.belnonex.hidrive.views.navigationpanel.adapter.CustomItemRecyclerAdapter;
import com.belnonex.hidrive.views.navigationpanel.adapter.CustomItemType;
import com.belnonex.hidrive.views.navigationpanel.adapter.NavigationPanelRecyclerAdapter;
import com.belnonex.hidrive.views.navigationpanel.adapter.SimpleSectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class NavigationPanelView extends LinearLayout implements ProgressDisplayView {
    /**
     * Opacity given to items that are fully shown; only onSlide gives hiding items a lower value.
     */
    private static final int MAX_ALPHA = 1;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private IUserSpaceInfoLoader userSpaceInfoLoader;
    @Inject
    private NavigationPanelItemsFactory factory;
    @Inject
    private @Default
    ApiClientWrapper apiClientWrapper;
    @Inject
    private @Backup Availability backupFeatureAvailability;
    /**
     * Set to true only by applyStartConfig on large screens. It gates the scroll to the top in
     * onClose and the account view height changes during onSlide.
     */
    private boolean animationAvailable = false;
    /**
     * Written by onOpen and onClose so that update can reapply the same state after it rebuilds
     * the adapters.
     */
    private boolean isOpened = false;
    private AccountView accountView;
    private SimpleSectionedRecyclerViewAdapter customViewsAdapter;
    private ImageView ivMenu;
    private RecyclerView rvNavigationItems;
    private List<NavigationPanelItem> menuItems;
    private NavigationPanelListener outerNavigationPanelListener;
    /**
     * Selection held just before the last change, so choosing QUOTA can hand the selection back to
     * it.
     */
    private MainMenuItems previousMenuItem;

    private final View.OnClickListener onMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            innerNavigationPanelListener.onMenuButtonClicked();
        }
    };

    /**
     * Items whose canHandleClick is false are ignored; the others go through selectItem, which
     * also notifies the outer listener.
     */
    private final RecyclerViewOnItemClickListener onRecycleClickListener = new RecyclerViewOnItemClickListener() {
        @Override
        public void onItemClick(NavigationPanelItem navigationPanelItem) {
            if (navigationPanelItem.canHandleClick()) {
                selectItem(navigationPanelItem.getId());
            }
        }
    };

    /**
     * Single target handed to the account view and the menu button at construction time. Events
     * are dropped while no outer listener has been set, so setNavigationPanelListener can be
     * called at any point.
     */
    private final NavigationPanelListener innerNavigationPanelListener = new NavigationPanelListener() {
        @Override
        public void onMenuButtonClicked() {
            if (outerNavigationPanelListener != null) {
                outerNavigationPanelListener.onMenuButtonClicked();
            }
        }

        @Override
        public void onItemSelected(MainMenuItems itemId) {
            if (outerNavigationPanelListener != null) {
                outerNavigationPanelListener.onItemSelected(itemId);
            }
        }
    };

    public NavigationPanelView(Context context) {
        this(context, null);
    }

    /**
     * Injection must come before init because configureListView already uses factory and
     * backupFeatureAvailability. init must run before initListeners, which needs ivMenu.
     * setWillNotDraw(false) lets this layout draw itself.
     */
    public NavigationPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        init();
        initListeners();
        setWillNotDraw(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The large-screen check can change with the configuration, and divider and custom row
        // positions depend on it, so the whole list is rebuilt.
        update();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_navigation_panel, this);
        rvNavigationItems = ((RecyclerView) findViewById(R.id.rvNavigationItems));
        ivMenu = ((ImageView) findViewById(R.id.ivMenu));
        accountView = ((AccountView) findViewById(R.id.account_view));
        accountView.setNavigationPanelListener(innerNavigationPanelListener);
        // Runs last because it needs rvNavigationItems and accountView found above.
        configureListView();
    }

    private void subscribeToProgressDisplayViewService() {
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService uploadService) {
                uploadService.subscribeView(NavigationPanelView.this);
            }
        });
    }

    private void unsubscribeFromProgressDisplayViewService() {
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService uploadService) {
                uploadService.unsubscribeView(NavigationPanelView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unsubscribe in onDetachedFromWindow so the service does not keep a
        // detached view.
        subscribeToProgressDisplayViewService();
    }

    @Override
    protected void onDetachedFromWindow() {
        unsubscribeFromProgressDisplayViewService();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, whether focus is gained or lost.
        applyStartConfig();
    }

    /**
     * Large screens turn animations on and refresh the list. Other screens clear each item's
     * hiding flag, so onClose leaves every item visible and onSlide keeps them at full alpha.
     */
    private void applyStartConfig() {
        if (new ScreenConfiguration().large(getContext())) {
            animationAvailable = true;
            rvNavigationItems.getAdapter().notifyDataSetChanged();
        } else {
            for (NavigationPanelItem item : ((NavigationPanelRecyclerAdapter) rvNavigationItems.getAdapter()).getItems()) {
                item.setIsHiding(false);
            }
        }
    }

    private void initListeners() {
        ivMenu.setOnClickListener(onMenuClickListener);
    }

    private void configureListView() {
        menuItems = factory.create();
        configureRecycleView();
        // The first build starts with FILES selected and the panel closed.
        setItemSelected(MainMenuItems.FILES);

        onClose();

        ((MarginLayoutParams) accountView.getLayoutParams()).topMargin = AndroidHelper.getStatusBarHeight(getContext());
        accountView.setVisibility(VISIBLE);
        accountView.setOnSlideLeftClickListener(onMenuClickListener);
    }

    public void update() {
        // Read before factory.create replaces the items, because the new items carry no selection;
        // it is applied again after the rebuild.
        MainMenuItems selectedId = getSelectedItemMenuId();
        menuItems = factory.create();
        configureRecycleView();
        if (selectedId != null) {
            setItemSelected(selectedId);
        }
        if (isOpened) {
            onOpen();
        } else {
            onClose();
        }
        rvNavigationItems.getAdapter().notifyDataSetChanged();
        invalidate();
    }

    /**
     * Each position becomes a divider entry for the sectioned adapter.
     */
    private List<SimpleSectionedRecyclerViewAdapter.CustomItem> prepareSections(int... itemsArr) {
        List<SimpleSectionedRecyclerViewAdapter.CustomItem> sections = new ArrayList<>();
        for (int pos : itemsArr) {
            sections.add(new SimpleSectionedRecyclerViewAdapter.CustomItem(pos));
        }
        return sections;
    }

    public void setNavigationPanelListener(NavigationPanelListener navigationPanelListener) {
        outerNavigationPanelListener = navigationPanelListener;
    }

    private void notifyListener(MainMenuItems itemId) {
        innerNavigationPanelListener.onItemSelected(itemId);
    }

    /**
     * Shows all items at full alpha, enables scrolling and reloads the user's space info each time
     * the panel opens.
     */
    public void onOpen() {
        accountView.setVisibility(VISIBLE);
        scrollToSelectedPosition();
        rvNavigationItems.requestFocusFromTouch();
        for (NavigationPanelItem item : ((NavigationPanelRecyclerAdapter) rvNavigationItems.getAdapter()).getItems()) {
            item.setIsVisible(true);
            item.setAlpha(MAX_ALPHA);
        }
        rvNavigationItems.getAdapter().notifyDataSetChanged();

        accountView.hideAccountPanel();
        ((CustomLayoutManager) rvNavigationItems.getLayoutManager()).setScrollEnabled(true);
        userSpaceInfoLoader.load(apiClientWrapper);
        isOpened = true;
    }

    /**
     * Rebuilds the adapter chain from menuItems. Example with 8 items on a non-large screen:
     * dividers sit at 3 and 6, UPLOAD and BACKUP are anchored at 7, and QUOTA at 8 − 3 + 2 = 7. On
     * a large screen there are no dividers, so all three are anchored at 8 − 2 = 6.
     */
    private void configureRecycleView() {
        rvNavigationItems.setHasFixedSize(true);

        CustomLayoutManager mLayoutManager = new CustomLayoutManager(getContext());
        rvNavigationItems.setLayoutManager(mLayoutManager);
        NavigationPanelRecyclerAdapter adapter = new NavigationPanelRecyclerAdapter(menuItems);

        SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(R.layout.view_navigation_panel_divider, adapter);

        List<SimpleSectionedRecyclerViewAdapter.CustomItem> sections = new ArrayList<>();
        // Large screens get no divider rows, so sections stays empty and adds 0 to the QUOTA
        // position.
        if (!new ScreenConfiguration().large(getContext())) {
            sections = prepareSections(3, menuItems.size() - 2);
        }
        mSectionedAdapter.setSections(sections.toArray(new SimpleSectionedRecyclerViewAdapter.CustomItem[sections.size()]));
        // The same flag decides whether a BACKUP row is added and is also passed to
        // CustomItemRecyclerAdapter.
        final boolean showBackupButton = backupFeatureAvailability.available();
        List<SimpleSectionedRecyclerViewAdapter.CustomItem> customItems = new ArrayList<>();
        if (new ScreenConfiguration().large(getContext())) {
            customItems.add(new SimpleSectionedRecyclerViewAdapter.CustomItem(menuItems.size() - 2, CustomItemType.UPLOAD));
            if (showBackupButton) {
                customItems.add(new SimpleSectionedRecyclerViewAdapter.CustomItem(menuItems.size() - 2, CustomItemType.BACKUP));
            }
            customItems.add(new SimpleSectionedRecyclerViewAdapter.CustomItem(menuItems.size() - 2 + sections.size(), CustomItemType.QUOTA));
        } else {
            customItems.add(new SimpleSectionedRecyclerViewAdapter.CustomItem(menuItems.size() - 1, CustomItemType.UPLOAD));
            if (showBackupButton) {
                customItems.add(new SimpleSectionedRecyclerViewAdapter.CustomItem(menuItems.size() - 1, CustomItemType.BACKUP));
            }
            customItems.add(new SimpleSectionedRecyclerViewAdapter.CustomItem(menuItems.size() - 3 + sections.size(), CustomItemType.QUOTA));
        }
        SimpleSectionedRecyclerViewAdapter.CustomItem[] customItemsArray = new SimpleSectionedRecyclerViewAdapter.CustomItem[customItems.size()];
        customViewsAdapter = new CustomItemRecyclerAdapter(getContext(), mSectionedAdapter, showBackupButton);
        customViewsAdapter.setSections(customItems.toArray(customItemsArray));
        customViewsAdapter.setListener(onRecycleClickListener);
        rvNavigationItems.setAdapter(customViewsAdapter);
    }

    /**
     * On large screens the account view collapses to height 0 so that onSlide can grow it again.
     * Other screens close its info panel without animation. Scrolling is disabled, and only items
     * not flagged as hiding stay visible.
     */
    public void onClose() {
        if (animationAvailable) {
            rvNavigationItems.scrollToPosition(0);
        }
        accountView.closeAccountInfoPanel();
        if (new ScreenConfiguration().large(getContext())) {
            accountView.getLayoutParams().height = 0;
        } else {
            accountView.closeAccountInfoPanelWithoutAnimation();
        }
        accountView.requestLayout();
        ((CustomLayoutManager) rvNavigationItems.getLayoutManager()).setScrollEnabled(false);
        for (NavigationPanelItem item : ((NavigationPanelRecyclerAdapter) rvNavigationItems.getAdapter()).getItems()) {
            item.setIsVisible(!item.isHiding());
            item.setAlpha(MAX_ALPHA);
        }
        rvNavigationItems.getAdapter().notifyDataSetChanged();
        isOpened = false;
    }

    /**
     * Any positive offset makes every item visible. Hiding items fade with the offset while the
     * rest stay at full alpha. Example: an initial height of 200 and an offset of 0.5 give the
     * account view a height of 100, but only when animations are enabled.
     */
    public void onSlide(float slideOffset) {
        for (NavigationPanelItem item : ((NavigationPanelRecyclerAdapter) rvNavigationItems.getAdapter()).getItems()) {
            if (slideOffset > 0f) {
                item.setIsVisible(true);
            }
            item.setAlpha(item.isHiding() ? slideOffset : MAX_ALPHA);
        }
        rvNavigationItems.getAdapter().notifyDataSetChanged();
        changeAccountViewHeightWithAnim((int) (accountView.getInitialHeight() * slideOffset));
    }

    private void changeAccountViewHeightWithAnim(int newHeight) {
        if (animationAvailable) {
            accountView.getLayoutParams().height = newHeight;
            accountView.requestLayout();
        }
    }

    /**
     * Returns the id of the first selected item in menuItems, or null when none is selected.
     */
    private MainMenuItems getSelectedItemMenuId() {
        for (NavigationPanelItem item : menuItems) {
            if (item.isSelected()) {
                return item.getId();
            }
        }
        return null;
    }

    /**
     * Does nothing if the id is already selected. Otherwise it saves the old selection, moves the
     * selected flag, scrolls to the item and refreshes the list.
     */
    public void setItemSelected(final MainMenuItems itemId) {
        if (itemId != getSelectedItemMenuId()) {
            previousMenuItem = getSelectedItemMenuId();
            clearItemsSelection();
            setItemWithIdChecked(itemId);
            scrollListToPosition(itemId);
            rvNavigationItems.getAdapter().notifyDataSetChanged();
        }
    }

    public void clearItemsSelection() {
        setItemsUnselected();
        rvNavigationItems.getAdapter().notifyDataSetChanged();
    }

    /**
     * Only the item whose id matches keeps its selected flag. When QUOTA is chosen, the item
     * selected before it is selected again through setItemSelected, before the adapter's checked
     * id is set.
     */
    private void setItemWithIdChecked(MainMenuItems itemId) {
        CustomItemRecyclerAdapter adapter = (CustomItemRecyclerAdapter) rvNavigationItems.getAdapter();
        for (NavigationPanelItem item : adapter.getItems()) {
            item.setSelected(item.getId() == itemId);
        }
        if (itemId == MainMenuItems.QUOTA) {
            setItemSelected(previousMenuItem);
        }
        adapter.setItemChecked(itemId);
    }

    private void setItemsUnselected() {
        for (NavigationPanelItem item : menuItems) {
            item.setSelected(false);
        }
    }

    /**
     * Index in menuItems, or -1 when no item has that id.
     */
    private int getItemWithIdPosition(MainMenuItems id) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ignores out-of-range positions, including the -1 returned for an unknown id.
     */
    private void scrollListToPosition(int position) {
        if (position < 0 || position >= menuItems.size()) {
            return;
        }

        rvNavigationItems.smoothScrollToPosition(position);
    }

    private void scrollListToPosition(MainMenuItems id) {
        int position = getItemWithIdPosition(id);
        scrollListToPosition(position);
    }

    public void scrollToSelectedPosition() {
        scrollListToPosition(getSelectedItemMenuId());
    }

    /**
     * Selection is updated before the outer listener hears of it, so the listener sees the new
     * state.
     */
    private void selectItem(MainMenuItems itemId) {
        setItemSelected(itemId);
        notifyListener(itemId);
    }

    /**
     * Upload progress events received through the service subscription cause no change in this
     * view.
     */
    @Override
    public void onDataChanged(IJobsBundle jobs, ItemsCountBundle itemsCountBundle) {

    }

    @Override
    public void addJobActionListener(JobActionListener listener) {

    }

    @Override
    public void removeJobActionListener(JobActionListener listener) {

    }

    @Override
    public void onProgressChanged(JobWrapper job) {

    }

    @Override
    public void onProgressClear() {

    }

    @Override
    public void onFinish() {

    }
}
