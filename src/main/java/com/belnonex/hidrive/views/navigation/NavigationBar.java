/*
 * Provides the top bar: a title, a menu/back/close button and an embedded context action bar.
 * Toolbar listener and strategy calls are forwarded to that bar, and the bar is hidden when the
 * strategy places no item in the toolbar or the popup. The menu button sends clicks to an
 * OnMenuClickListener field that is read at click time, so the listener may be set before or after
 * configureMenuButton. The height from the first layout pass is kept for callers through
 * getInitialHeight.
 */
package com.belnonex.hidrive.views.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarView;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemPosition;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarItemView;
import com.belnonex.hidrive.core.views.navigation.listeners.OnMenuClickListener;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;

public class NavigationBar extends RelativeLayout implements ToolbarView {

    private final TextView tvNavBarTitle;
    private final ImageButton ibMenu;
    private final ContextActionBar contextActionBar;
    /**
     * Null until set. While it is null, button clicks do nothing.
     */
    private OnMenuClickListener onMenuClickListener;
    /**
     * 0 means not yet measured. Only the first global-layout callback can fill it.
     */
    private int initialHeight = 0;

    public NavigationBar(final Context context) {
        this(context, null);
    }

    public NavigationBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_navigation_bar, this);
        tvNavBarTitle = (TextView) findViewById(R.id.tvNavBarTitle);
        ibMenu = (ImageButton) findViewById(R.id.ibMenu);
        contextActionBar = (ContextActionBar) findViewById(R.id.topContextActionBar);
        // Pushes the action bar's menu down by the status bar height.
        contextActionBar.setMenuPaddingTop(AndroidHelper.getStatusBarHeight(getContext()));
        // getHeight() is 0 before layout, so the height is read in a global-layout callback. The
        // callback removes itself on its first run, which makes it one-shot.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // If the first layout reports 0, the value stays 0, because the listener is
                // already removed.
                if(initialHeight == 0) {
                    initialHeight = getHeight();
                }
            }
        });
    }

    public void setOnMenuClickListener(final OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    /**
     * true shows the menu icon and routes clicks to onMenuClicked. false shows a back arrow and
     * routes clicks to onBackClicked. Each call replaces the previous click listener.
     */
    public void configureMenuButton(final boolean isMenu) {
        if (isMenu) {
            ibMenu.setImageResource(R.drawable.ic_menu);
            ibMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (onMenuClickListener != null) {
                        onMenuClickListener.onMenuClicked();
                    }
                }
            });
        } else {
            ibMenu.setImageResource(R.drawable.ic_arrow_back_white_24dp);
            ibMenu.setOnClickListener(v -> {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onBackClicked();
                }
            });
        }
    }

    public void setIsInSelectMode() {
        // Keeps the back behaviour (onBackClicked). Only the icon changes, and it must be set
        // after configureMenuButton, which would otherwise overwrite it with the arrow.
        configureMenuButton(false);
        ibMenu.setImageResource(R.drawable.ic_close_white_24dp);
    }

    public void setTitle(final String title) {
        tvNavBarTitle.setText(title);
    }

    public ToolbarItemView findToolbarItemView(final ToolbarItemType toolbarItemType) {
        return contextActionBar.findToolbarItemView(toolbarItemType);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Closes the action bar's open "more" menu when the configuration changes, for example on
        // rotation.
        contextActionBar.dismissMoreMenu();
    }

    @Override
    public void setToolbarItemClickListener(final ToolbarItemClickListener toolbarItemClickListener) {
        contextActionBar.setToolbarItemClickListener(toolbarItemClickListener);
    }

    @Override
    public void setToolbarStrategy(final ICABConfigurationStrategy toolbarItemsConfigurationStrategy) {
        // Every strategy forces the more menu to the top position. For example, a strategy whose
        // items all sit in other positions counts 0 and hides the bar.
        contextActionBar.setToolbarStrategy(toolbarItemsConfigurationStrategy);
        contextActionBar.setMoreMenuPosition(ContextActionBar.MoreMenuPosition.TOP_POSITION);
        if (getToolbarOrPopupItemsSize(toolbarItemsConfigurationStrategy) == 0) {
            hideContextActionBar();
        } else {
            showContextActionBar();
        }
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    /**
     * Counts only items whose position is TOOLBAR or POPUP. An empty item list gives 0.
     */
    private int getToolbarOrPopupItemsSize(final ICABConfigurationStrategy toolbarItemsConfigurationStrategy) {
        return Stream.of(toolbarItemsConfigurationStrategy.getToolbarItems())
                .filter(new Predicate<ToolbarItem>() {
                    @Override
                    public boolean test(final ToolbarItem toolbarItem) {
                        return toolbarItem.getPosition() == ToolbarItemPosition.TOOLBAR || toolbarItem.getPosition() == ToolbarItemPosition.POPUP;
                    }
                })
                .collect(Collectors.toList()).size();
    }

    private void hideContextActionBar() {
        // GONE removes the bar from layout, so it takes no space, unlike INVISIBLE.
        contextActionBar.setVisibility(View.GONE);
    }

    private void showContextActionBar() {
        contextActionBar.setVisibility(View.VISIBLE);
    }

}
