/*
 * Builds a horizontal row of item views from a configuration strategy and sends taps to one click
 * listener. Each call to setToolbarStrategy or setCompactStyle tears the row down and rebuilds it.
 * Bar items become views through createToolbarItemView. When any menu items exist, a trailing MORE
 * button is added that reports itself and then opens a PopupWindow listing them. Null strategies
 * and listeners are swapped for null objects, so neither field is ever null. Only one menu is held
 * at a time, in moreMenu, and every dismissal of it reports a MORE_CLOSE item to the listener.
 */
package com.belnonex.hidrive.views.contextbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.views.contextbar.NullToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarView;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.NullCABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.strategy.popup_header.PopupHeaderBundle;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemPosition;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarItemView;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarPopupItemView;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.toolbar_view_style.ToolbarItemViewStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of actions. The strategy's TOOLBAR items are shown in the bar (as their image, their
 * title, or the view of their own factory), its POPUP items in a "more" menu opened from the last
 * button of the bar, under an optional header. An inactive item is shown dimmed and can't be
 * tapped. Each tap is reported to the click listener with its item.
 */
public class ContextActionBar extends LinearLayout implements ToolbarView {

    /**
     * Where the more menu opens: at the top of the screen, or under the bar.
     */
    public enum MoreMenuPosition {
        TOP_POSITION,
        BELOW_BAR_POSITION
    }

    private static final float INACTIVE_ITEM_ALPHA = 0.5f;
    /**
     * Converted to pixels with the screen density each time the menu is built.
     */
    private static final int POPUP_ITEM_PADDING_DP = 16;

    /**
     * Static, so one call to init styles every bar built or rebuilt afterwards; it stays null
     * until init is called.
     */
    private static ToolbarItemViewStyle defaultItemViewStyle;

    /**
     * The views in the bar in display order, with the MORE button last. findToolbarItemView
     * searches it and rebuild clears it.
     */
    private final List<ToolbarItemView> toolbarItemViews = new ArrayList<>();
    private ICABConfigurationStrategy strategy = NullCABConfigurationStrategy.getInstance();
    private ToolbarItemClickListener toolbarItemClickListener = NullToolbarItemClickListener.INSTANCE;
    private ToolbarItemViewStyle compactStyle;
    private MoreMenuPosition moreMenuPosition = MoreMenuPosition.BELOW_BAR_POSITION;
    /**
     * Starts at 0, so a menu opened at the top sits flush with the window top until this is set.
     */
    private int menuPaddingTop;
    /**
     * The open menu, or null. It is held so it can be closed before a new one opens or the
     * strategy changes.
     */
    private PopupWindow moreMenu;

    private final ParamAction<ToolbarItem> itemClickAction = new ParamAction<ToolbarItem>() {
        @Override
        public void execute(ToolbarItem item) {
            // Taps on an inactive item are dropped here. Factory-made views are not disabled by
            // this class, so this check is their only guard.
            if (item.isActive()) {
                toolbarItemClickListener.onToolbarItemClick(item);
            }
        }
    };

    public ContextActionBar(Context context) {
        this(context, null);
    }

    public ContextActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Right-aligned until a strategy is set; rebuild then picks START or END from the
        // strategy's mode.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    }

    /**
     * The style every bar gives its items unless a compact style is set on it.
     */
    public static void init(ToolbarItemViewStyle itemViewStyle) {
        defaultItemViewStyle = itemViewStyle;
    }

    public void setCompactStyle(ToolbarItemViewStyle compactStyle) {
        this.compactStyle = compactStyle;
        rebuild();
    }

    public void setMoreMenuPosition(MoreMenuPosition moreMenuPosition) {
        // Read only when the menu opens, so a menu that is already open keeps its place.
        this.moreMenuPosition = moreMenuPosition;
    }

    /**
     * Space kept above a more menu opened at the top of the screen (the status bar).
     */
    public void setMenuPaddingTop(int menuPaddingTop) {
        this.menuPaddingTop = menuPaddingTop;
    }

    @Override
    public void setToolbarItemClickListener(ToolbarItemClickListener toolbarItemClickListener) {
        this.toolbarItemClickListener = toolbarItemClickListener == null
                ? NullToolbarItemClickListener.INSTANCE : toolbarItemClickListener;
    }

    @Override
    public void setToolbarStrategy(ICABConfigurationStrategy toolbarStrategy) {
        this.strategy = toolbarStrategy == null ? NullCABConfigurationStrategy.getInstance() : toolbarStrategy;
        // The open menu lists the old strategy's items, so it is closed first. If it was showing,
        // this reports MORE_CLOSE to the listener.
        dismissMoreMenu();
        rebuild();
    }

    /**
     * The view shown in the bar for an item of this type, or null when the bar has none.
     */
    public ToolbarItemView findToolbarItemView(ToolbarItemType toolbarItemType) {
        for (ToolbarItemView view : toolbarItemViews) {
            if (view.getItem().getType() == toolbarItemType) {
                return view;
            }
        }
        return null;
    }

    public void dismissMoreMenu() {
        // Calling dismiss fires the menu's dismiss listener, so the click listener receives
        // MORE_CLOSE.
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
        moreMenu = null;
    }

    private void rebuild() {
        removeAllViews();
        toolbarItemViews.clear();
        setBackgroundColor(ContextCompat.getColor(getContext(), strategy.getCABModeStrategy().getRootLayoutBackgroundColor()));
        setGravity(Gravity.CENTER_VERTICAL | (strategy.getCABModeStrategy().isLeftAligned() ? Gravity.START : Gravity.END));

        final List<ToolbarItem> popupItems = new ArrayList<>();
        // Items whose position is neither TOOLBAR nor POPUP are left out entirely.
        for (ToolbarItem item : strategy.getToolbarItems()) {
            if (item.getPosition() == ToolbarItemPosition.TOOLBAR) {
                addItemView(createToolbarItemView(item));
            } else if (item.getPosition() == ToolbarItemPosition.POPUP) {
                popupItems.add(item);
            }
        }
        // With no menu items no MORE button is added, so the bar holds only its own items.
        if (!popupItems.isEmpty()) {
            ToolbarItem moreItem = ToolbarItem.createItemForToolbar(ToolbarItemType.MORE, android.R.drawable.ic_menu_more);
            final ToolbarItemView moreView = createToolbarItemView(moreItem);
            moreView.setOnToolbarItemViewClickListener(new ParamAction<ToolbarItem>() {
                @Override
                public void execute(ToolbarItem item) {
                    // The MORE tap is reported whatever its active state, and before the menu
                    // opens.
                    toolbarItemClickListener.onToolbarItemClick(item);
                    showMoreMenu(moreView, popupItems);
                }
            });
            // Added directly rather than through addItemView, so it keeps the listener above
            // instead of itemClickAction.
            toolbarItemViews.add(moreView);
            applyStyle(moreView);
            addView(moreView);
        }
    }

    private void addItemView(ToolbarItemView view) {
        view.setOnToolbarItemViewClickListener(itemClickAction);
        toolbarItemViews.add(view);
        applyStyle(view);
        addView(view);
    }

    private void applyStyle(View view) {
        // For example, with a compact style set, init's default is ignored for this bar; with
        // neither set, items keep their own look.
        ToolbarItemViewStyle style = compactStyle != null ? compactStyle : defaultItemViewStyle;
        if (style != null) {
            style.applyToolbarItemStyle(getContext(), view);
        }
    }

    private ToolbarItemView createToolbarItemView(ToolbarItem item) {
        // A factory-made view is used as returned: no content, alpha or enabled state is set on it
        // here.
        if (item.getViewFactory() != null) {
            return item.getViewFactory().create(getContext(), item);
        }
        ToolbarItemView view = new ToolbarItemView(getContext(), item);
        // An image wins over a title, and an item with neither gets an empty view. A resource id
        // of 0 means none.
        if (item.getToolbarImageResId() != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(item.getToolbarImageResId());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            view.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (item.getTitleResId() != 0) {
            TextView textView = new TextView(getContext());
            textView.setText(item.getTitleResId());
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            view.addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Alpha is set on every build, so an item that turns active shows at full opacity once the
        // strategy is set again.
        view.setAlpha(item.isActive() ? 1f : INACTIVE_ITEM_ALPHA);
        view.setEnabled(item.isActive());
        return view;
    }

    private void showMoreMenu(View anchor, List<ToolbarItem> popupItems) {
        // Any earlier menu is closed first, which reports MORE_CLOSE for it, so at most one menu
        // is open.
        dismissMoreMenu();
        LinearLayout menuLayout = new LinearLayout(getContext());
        menuLayout.setOrientation(VERTICAL);
        menuLayout.setBackgroundColor(Color.WHITE);
        // For example, 16 dp on a screen of density 2.0 gives 32 px; the cast drops any fraction.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_ITEM_PADDING_DP,
                getResources().getDisplayMetrics());

        // The header is optional; without it the menu starts with the first item.
        if (strategy.getPopupHeaderBundle().isPresent()) {
            PopupHeaderBundle header = strategy.getPopupHeaderBundle().get();
            TextView title = new TextView(getContext());
            title.setText(header.getTitle());
            title.setTextColor(Color.BLACK);
            title.setPadding(padding, padding, padding, 0);
            menuLayout.addView(title);
            TextView subtitle = new TextView(getContext());
            subtitle.setText(header.getSubtitle());
            subtitle.setTextColor(Color.GRAY);
            subtitle.setPadding(padding, 0, padding, padding);
            menuLayout.addView(subtitle);
        }

        // Focusable, so the menu takes input and a touch outside or the back key closes it.
        final PopupWindow popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final ToolbarItem item : popupItems) {
            ToolbarPopupItemView itemView = new ToolbarPopupItemView(getContext());
            itemView.setToolbarItem(item);
            itemView.setAlpha(item.isActive() ? 1f : INACTIVE_ITEM_ALPHA);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an inactive entry does nothing and leaves the menu open.
                    if (item.isActive()) {
                        // dismiss runs the dismiss listener at once, so the listener receives
                        // MORE_CLOSE before the chosen item.
                        popupWindow.dismiss();
                        toolbarItemClickListener.onToolbarItemClick(item);
                    }
                }
            });
            menuLayout.addView(itemView);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sent on every close, whether the menu closes through an item tap, an outside
                // touch, the back key or dismissMoreMenu.
                toolbarItemClickListener.onToolbarItemClick(ToolbarItem.createEmptyToolbarItem(ToolbarItemType.MORE_CLOSE));
            }
        });
        moreMenu = popupWindow;
        if (moreMenuPosition == MoreMenuPosition.TOP_POSITION) {
            // Pinned to the top end of the bar's window and moved down by menuPaddingTop pixels.
            popupWindow.showAtLocation(this, Gravity.TOP | Gravity.END, 0, menuPaddingTop);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }
}
