/*
 * Hosts a file browser made of a header with title, OK and close buttons, a breadcrumb strip, a
 * floating action menu and a navigation view that shows folders. The nested Builder creates the
 * view, stores the initial path, then calls setup, which creates the navigation content, wires
 * breadcrumbs and page swipes to it and opens the initial path. Header buttons, swipes, breadcrumb
 * taps and FAB items all become ToolbarItem events and go through one listener to whichever file
 * view is current. onStart, onStop and goToDir rely on setup having run first.
 */
package com.belnonex.hidrive.activity.filebrowser.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.core.view.LeafNavigationView;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.sellalin.zuzik.navigationview.file.FileNavigationViewWrapper;
import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.sellalin.zuzik.navigationview.viewpager.ViewPagerContainer;
import com.sellalin.zuzik.navigationview.viewpager.page_swipe_listener.PageSwipeListener;
import com.google.android.material.appbar.AppBarLayout;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.views.contextbar.NullToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.OrientationChangedListener;
import com.belnonex.hidrive.core.views.filemanager.selectmode.ClearSelectionView;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.views.breadcrumbs.BreadcrumbsView;
import com.belnonex.hidrive.views.fab.FabView;

import roboguice.RoboGuice;

public class FileBrowserView extends LinearLayout {

    /**
     * Collects the navigation factories, the start path and the header texts, then applies them in
     * build; the header and OK texts default to empty strings and the start path defaults to the
     * root.
     */
    public static class Builder {
        private NavigationViewContainer navigationViewContainer;
        private NavigationViewFactory navigationViewFactory;
        private FileNavigationViewFactory fileNavigationViewFactory;
        private String initialPath = PathUtils.ROOT;
        private String headerText = "";
        private String okButtonText = "";

        public Builder(NavigationViewContainer navigationViewContainer,
                       NavigationViewFactory navigationViewFactory,
                       FileNavigationViewFactory fileNavigationViewFactory) {

            this.navigationViewContainer = navigationViewContainer;
            this.navigationViewFactory = navigationViewFactory;
            this.fileNavigationViewFactory = fileNavigationViewFactory;
        }

        /**
         * A null path is ignored, so the previous value (the root by default) is kept.
         */
        public Builder setInitialPath(String path) {
            if (path != null) {
                initialPath = path;
            }
            return this;
        }

        public Builder setHeaderText(String headerText) {
            this.headerText = headerText;
            return this;
        }

        public Builder setOkButtonText(String okButtonText) {
            this.okButtonText = okButtonText;
            return this;
        }

        public FileBrowserView build(Context context) {
            FileBrowserView fileBrowserView = new FileBrowserView(context);

            // The path has to be stored before setup, because setup navigates to it at once.
            fileBrowserView.setInitialPath(initialPath);
            fileBrowserView.setup(navigationViewContainer, navigationViewFactory, fileNavigationViewFactory);
            fileBrowserView.setTitleText(headerText);
            fileBrowserView.setButtonText(okButtonText);

            return fileBrowserView;
        }
    }

    private BreadcrumbsView breadcrumbsView;

    private ViewGroup contentPlace;

    private StylizedTextView headerTitle;

    private StylizedTextView headerOkButton;

    private FabView fabView;

    private FileNavigationViewWrapper fileNavigationViewWrapper;
    private NavigationView content;
    private String initialPath = PathUtils.ROOT;


    /**
     * Maps the OK button to an OK event and the close button to a CANCEL event; clicks on any
     * other view do nothing.
     */
    private final OnClickListener buttonsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ok_btn) {
                handleToolbarItemClick(ToolbarItemType.OK);
            } else if (id == R.id.close_btn) {
                handleToolbarItemClick(ToolbarItemType.CANCEL);
            }
        }
    };

    /**
     * Forwards each item to the current file view if that view handles toolbar items; otherwise
     * the null listener receives it.
     */
    private final ToolbarItemClickListener toolbarItemClickListener = new ToolbarItemClickListener() {
        @Override
        public boolean onToolbarItemClick(final ToolbarItem item) {
            return Cast.castOrDefault(getCurrentFileView(), ToolbarItemClickListener.class,
                    NullToolbarItemClickListener.INSTANCE)
                    .onToolbarItemClick(item);
        }
    };

    private FileBrowserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated first so that findViews and configureAppBar can find their child
        // views.
        LayoutInflater.from(context).inflate(R.layout.local_files_browser, this);
        RoboGuice.getInjector(HiDriveApp.getContext()).injectMembers(this);
        findViews();
        configureAppBar();

    }

    private FileBrowserView(Context context) {
        this(context, null);
    }

    private FileBrowserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void findViews() {
        breadcrumbsView = findViewById(R.id.bottomSlidingTabs);
        contentPlace = findViewById(R.id.content_place);
        headerTitle = findViewById(R.id.stvHeader);
        headerOkButton = findViewById(R.id.ok_btn);
        fabView = findViewById(R.id.fab_menu);
        configureFabViewPaddings();
    }

    /**
     * Keeps the FAB's left, top and right padding and sets its bottom padding to the status bar
     * height.
     */
    private void configureFabViewPaddings() {
        fabView.setPadding(fabView.getPaddingLeft(),
                fabView.getPaddingTop(),
                fabView.getPaddingRight(),
                AndroidHelper.getStatusBarHeight(getContext()));
    }

    /**
     * content is created in setup, so this and onStop need the view to have been built through the
     * Builder.
     */
    public void onStart() {
        content.onStart();
    }

    public void onStop() {
        content.onStop();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a current view that implements OrientationChangedListener is told the new
        // orientation; other views are skipped.
        Cast.cast(getCurrentFileView(), OrientationChangedListener.class,
                (it) -> it.onOrientationChanged(newConfig.orientation));
    }

    private void configureAppBar() {
        View view = findViewById(R.id.bottomSlidingTabs);
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) view.getLayoutParams();
        boolean isLargeScreen = new ScreenConfiguration().large(getContext());
        // On large screens the breadcrumb strip stays pinned; otherwise it scrolls away with the
        // content, comes back on any upward scroll and snaps fully in or out.
        if (isLargeScreen) {
            params.setScrollFlags(0);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        }
    }

    private void setup(NavigationViewContainer container,
                       NavigationViewFactory navigationViewFactory,
                       FileNavigationViewFactory fileNavigationViewFactory) {
        // The navigation content is created under this class's simple name, with the given
        // container and no extra argument.
        this.content =
                navigationViewFactory.create(getClass().getSimpleName(), container, null);
        // Swiping from a lower to a higher page, for example from 1 to 2, sends SWIPE_LEFT; from 2
        // to 1 it sends SWIPE_RIGHT.
        final PageSwipeListener pageSwipeListener = (position, nextPosition) ->
                handleToolbarItemClick(position < nextPosition ?
                        ToolbarItemType.SWIPE_LEFT : ToolbarItemType.SWIPE_RIGHT);
        content.setChildrenChangedListener(view -> {
            boolean isViewTypePagerContainer = view instanceof ViewPagerContainer;
            if (isViewTypePagerContainer) {
                ViewPagerContainer pagerContainer = (ViewPagerContainer) view;
                breadcrumbsView.setViewPager(pagerContainer.getViewPager());
                // The listener is removed before it is added, so when the same pager reports a
                // change again it still ends up with only one copy of the listener.
                pagerContainer.removePageSwipeListener(pageSwipeListener);
                pagerContainer.addPageSwipeListener(pageSwipeListener);
            }
            // A tap on a breadcrumb first sends a BREADCRUMB event, then moves the changed view to
            // the child at that tab position by its token.
            breadcrumbsView.setClickOnTabAtPositionAction(position -> {
                handleToolbarItemClick(ToolbarItemType.BREADCRUMB);
                view.beginTransaction().goToViewWithToken(view.getViews().get(position).getToken())
                        .commit();
            });
        });
        setupListeners();
        contentPlace.addView((View) content);

        // The wrapper converts a path into navigation through content and the file factory;
        // navigating to the initial path fills the browser with its first folder.
        fileNavigationViewWrapper = new FileNavigationViewWrapper(content, fileNavigationViewFactory);
        fileNavigationViewWrapper.navigateToFile(getInitialPath());
    }

    private void setupListeners() {
        findViewById(R.id.ok_btn).setOnClickListener(buttonsClickListener);
        findViewById(R.id.close_btn).setOnClickListener(buttonsClickListener);
    }

    /**
     * Sends a bare event of the given type through the same route as FAB items, so the current
     * file view handles header, swipe and breadcrumb actions the same way.
     */
    private void handleToolbarItemClick(ToolbarItemType type) {
        toolbarItemClickListener.onToolbarItemClick(ToolbarItem.createEmptyToolbarItem(type));
    }

    private String getInitialPath() {
        return initialPath;
    }

    private void setInitialPath(String initialPath) {
        this.initialPath = initialPath;
    }

    public void setTitleText(String headerText) {
        headerTitle.setText(headerText);
    }

    public void setButtonText(String headerText) {
        headerOkButton.setText(headerText);
    }

    /**
     * Along with enabling the button, its text color switches to the active header color;
     * disableButton switches it to the inactive color.
     */
    public void enableButton() {
        headerOkButton.setEnabled(true);
        headerOkButton.setTextColor(ContextCompat.getColor(getContext(), R.color.share_view_header_text_color));
    }

    public void disableButton() {
        headerOkButton.setEnabled(false);
        headerOkButton.setTextColor(ContextCompat.getColor(getContext(), R.color.selected_font_color_inactive));
    }

    public void goToDir(String path) {
        ((ClearSelectionView) getCurrentFileView()).clearSelection();
        fileNavigationViewWrapper.navigateToFile(path);
    }

    public void applyEntityViewDisplayParams(EntityViewDisplayBundle entityViewDisplayBundle) {
        // FAB items go to the current file view, and the bundle's strategy decides which items the
        // FAB shows.
        fabView.setToolbarItemClickListener(toolbarItemClickListener);
        fabView.setToolbarStrategy(entityViewDisplayBundle.cabConfigurationStrategy);
    }

    public <T extends LeafNavigationView & ClearSelectionView> T getCurrentFileView() {
        // The cast is unchecked, so the result type is whatever the caller expects.
        return (T) content.findCurrentView();
    }
}
