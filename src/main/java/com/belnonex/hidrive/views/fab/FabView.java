/*
 * Hosts a floating action button area that shows no button, one button, or an expandable menu,
 * depending on how many toolbar items a configuration strategy places at the FAB position.
 * setToolbarStrategy filters those items, picks one of three ButtonStrategy objects by their
 * count, and makes it current. The public show, hide, open and close calls are then forwarded to
 * that strategy. Item clicks pass through a shared time-skipping executor to the toolbar click
 * listener, and menu open/close changes go to a toggle listener. All three strategies are built
 * once in the constructor, with the empty one current until a configuration is applied.
 */
package com.belnonex.hidrive.views.fab;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.github.clans.fab.FloatingActionMenu;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.manager.TimeSkippableActionExecutor;
import com.belnonex.hidrive.core.utils.ScreenUtils;
import com.belnonex.hidrive.core.views.contextbar.NullToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.ToolbarView;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.NullCABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemPosition;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * When the view is a direct child of a CoordinatorLayout, FabMenuBehaviour is attached as its
 * default behaviour.
 */
@CoordinatorLayout.DefaultBehavior(FabMenuBehaviour.class)
public class FabView extends FrameLayout implements ToolbarView {

    /**
     * Filled by the RoboGuice member injection in the constructor.
     */
    @Inject
    private EventTracker eventTracker;

    /**
     * Null-object defaults let every caller invoke these listeners and strategies without null
     * checks.
     */
    private ICABConfigurationStrategy configurationStrategy = NullCABConfigurationStrategy.getInstance();
    private ToolbarItemClickListener toolbarItemClickListener = NullToolbarItemClickListener.INSTANCE;
    private FabMenuToggleListener menuToggleListener = new NullFabMenuToggleListener();
    private final TimeSkippableActionExecutor skippableActionExecutor = new TimeSkippableActionExecutor();
    /**
     * Titles of every item in the last applied configuration, used to skip re-applying an equal
     * one. Because it starts empty, a first configuration with no items counts as equal and is not
     * applied, which matches the empty strategy that is already current.
     */
    private List<String> lastToolbarItemTypes = new ArrayList<>();

    /**
     * The three strategies are final and reused; switching only changes which one
     * currentButtonStrategy points to.
     */
    private final ButtonStrategy emptyButtonStrategy;
    private final ButtonStrategy singleButtonStrategy;
    private final ButtonStrategy multipleButtonStrategy;
    private ButtonStrategy currentButtonStrategy;

    public FabView(final Context context) {
        this(context, null);
    }

    public FabView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        // Injection runs before inflation because views are excluded from this pass.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);

        // Inflating into this view has to happen before the strategies are built, since their
        // constructors look up fab_btn and float_action_menu by id.
        inflate(context, R.layout.view_fab, this);

        emptyButtonStrategy = new EmptyButtonStrategy();
        singleButtonStrategy = new SingleButtonStrategy(this);
        multipleButtonStrategy = new MultipleButtonStrategy(this);

        // Every button starts hidden, so nothing shows until setToolbarStrategy calls
        // showMenuButton.
        emptyButtonStrategy.hideMenuButton();
        singleButtonStrategy.hideMenuButton();
        multipleButtonStrategy.hideMenuButton();
        currentButtonStrategy = emptyButtonStrategy;
        initFloatingActionButtonWithPaddingToShadeSnackBar();
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The display width and height can change on rotation, so the full-screen size is computed
        // again.
        initFloatingActionButtonWithPaddingToShadeSnackBar();
    }

    // Once laid out, stretch the view over the whole screen plus an extra bottom offset
    // so the expanded menu's shade also covers a snackbar.
    private void initFloatingActionButtonWithPaddingToShadeSnackBar() {
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first because setLayoutParams requests
                        // another layout pass, which would fire this callback again.
                        remoteGlobalLayoutListener(this);
                        // With a 1080 x 1920 display and a 48 px offset, for example, the view
                        // becomes 1080 wide and 1968 tall.
                        final CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ScreenUtils
                                .getDisplayWidth(getContext()), ScreenUtils.getDisplayHeight
                                (getContext()) + getResources().getDimensionPixelSize(R.dimen.fab_bottom_offset_for_full_screen_shadow));
                        setLayoutParams(layoutParams);
                    }
                });
    }

    private void remoteGlobalLayoutListener(final ViewTreeObserver.OnGlobalLayoutListener listener) {
        getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * The size comes from the FAB-filtered list: 0 items pick the empty strategy, 1 picks the
     * single button, and 2 or more pick the expandable menu.
     */
    private ButtonStrategy determineButtonStrategy(final List<ToolbarItem> toolbarItems) {
        switch (toolbarItems.size()) {
            case 0:
                return emptyButtonStrategy;
            case 1:
                return singleButtonStrategy;
            default:
                return multipleButtonStrategy;
        }
    }

    /**
     * Only the menu strategy can report open; the empty and single strategies always return false.
     */
    public boolean isOpened() {
        return currentButtonStrategy.isMenuOpened();
    }

    public void showMenuButton() {
        currentButtonStrategy.showMenuButton();
    }

    public void hideMenuButton() {
        currentButtonStrategy.hideMenuButton();
    }

    /**
     * Has no effect unless the menu strategy is current.
     */
    public void closeExpandedMenu() {
        currentButtonStrategy.closeMenu();
    }

    public void setMenuToggleListener(@NonNull final FabMenuToggleListener menuToggleListener) {
        this.menuToggleListener = menuToggleListener;
    }

    private void notifyToggleListener(final boolean isOpened) {
        if (isOpened) {
            menuToggleListener.onOpen();
        } else {
            menuToggleListener.onClose();
        }
    }

    @Override
    public void setToolbarItemClickListener(@Nullable final ToolbarItemClickListener listener) {
        this.toolbarItemClickListener = listener == null ? NullToolbarItemClickListener.INSTANCE : listener;
    }

    @Override
    public void setToolbarStrategy(@NonNull final ICABConfigurationStrategy configStrategy) {
        // Configurations are compared by the titles of their items, not by identity, so a new
        // strategy object with the same items is not applied again.
        if (!equalsToPrevConfigStrategy(configStrategy)) {
            this.configurationStrategy = configStrategy;
            lastToolbarItemTypes = mapToolBarItemsToItemTitles(configurationStrategy);
            final List<ToolbarItem> toolbarFabItems = ToolbarItem.filter(configurationStrategy.getToolbarItems(), ToolbarItemPosition.FAB);
            final ButtonStrategy buttonStrategy = determineButtonStrategy(toolbarFabItems);
            // Only the outgoing strategy's view is closed and hidden, so a configuration that
            // keeps the same strategy just swaps its buttons.
            if (currentButtonStrategy != buttonStrategy) {
                currentButtonStrategy.closeMenu();
                currentButtonStrategy.hideMenu();
            }
            currentButtonStrategy = buttonStrategy;
            currentButtonStrategy.setButtons(toolbarFabItems);
        }
        // These run even when the configuration is unchanged, so calling this again brings back a
        // button that was hidden.
        currentButtonStrategy.showMenu();
        currentButtonStrategy.showMenuButton();
    }

    /**
     * Equal means the same size and every new title appearing in the old list, so order is
     * ignored. With duplicates, old [A, A, B] and new [A, B, B] still count as equal. Items
     * without a text mapping all become "" and match each other.
     */
    private boolean equalsToPrevConfigStrategy(@NonNull final ICABConfigurationStrategy configStrategy) {
        final List<String> mappedStrategy = mapToolBarItemsToItemTitles(configStrategy);
        return mappedStrategy.size() == lastToolbarItemTypes.size() && (lastToolbarItemTypes.containsAll(
                mappedStrategy));
    }

    /**
     * Maps all items, not only the FAB ones, so a change in non-FAB items also triggers a rebuild.
     */
    private List<String> mapToolBarItemsToItemTitles(@NonNull final ICABConfigurationStrategy configStrategy) {
        return Stream.of(configStrategy.getToolbarItems())
                .map(ToolbarItem::getType)
                .map(getMappedToolbarTitles(configStrategy))
                .collect(Collectors.toList());
    }

    @NonNull
    private Function<ToolbarItemType, String> getMappedToolbarTitles(@NonNull final ICABConfigurationStrategy configStrategy) {
        return toolbarItemType -> {
            final int toolbarTextResId =
                    configStrategy.getTextMapper()
                            .findTextResId(toolbarItemType);
            // A resource id of 0 means the mapper has no text for the type, so it becomes an empty
            // string instead of calling getString.
            return toolbarTextResId == 0 ? "" : getContext().getString(toolbarTextResId);
        };
    }

    /**
     * One instance is bound to each FAB button so the click reports that button's own ToolbarItem.
     */
    private final class FabButtonClickListener implements OnClickListener {

        private final ToolbarItem item;

        public FabButtonClickListener(final ToolbarItem item) {
            this.item = item;
        }

        @Override
        public void onClick(final View view) {
            // Repeated clicks within 500 ms are skipped
            skippableActionExecutor.execute(new Action() {
                @Override
                public void execute() {
                    // The menu is closed before the click is forwarded, so an expanded menu does
                    // not stay open behind the action.
                    currentButtonStrategy.closeMenu();
                    toolbarItemClickListener.onToolbarItemClick(item);
                }
            }, 500);
        }
    }

    /**
     * Used for two or more FAB items; shows them as labelled buttons inside a FloatingActionMenu.
     */
    private class MultipleButtonStrategy implements ButtonStrategy {

        private final FloatingActionMenu actionMenu;
        private final OnClickListener onMenuButtonClickListener =
                new OnClickListener() {
                    @Override
                    public void onClick(@NonNull final View v) {
                        // The toggle listener is told about the state the menu is about to have,
                        // which is computed before toggle runs.
                        notifyToggleListener(!isOpened());
                        // Bringing the view to the front keeps the expanded menu and its shade
                        // drawn above sibling views.
                        bringToFront();
                        actionMenu.toggle(true);

                        // Sends FAB_CANCEL to the click listener when the menu reads as open at
                        // this point and FAB_OPEN otherwise, so tracking sees both directions.
                        if (isOpened()) {
                            toolbarItemClickListener.onToolbarItemClick(ToolbarItem.createItemForFab(ToolbarItemType.FAB_CANCEL,
                                    0, 0));
                        } else {
                            toolbarItemClickListener.onToolbarItemClick(ToolbarItem.createEmptyToolbarItem(ToolbarItemType.FAB_OPEN));
                        }
                    }
                };
        private final FloatingActionMenu.OnMenuToggleListener onMenuToggleListener = new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(final boolean opened) {
                notifyToggleListener(opened);
            }
        };

        MultipleButtonStrategy(final View rootView) {
            actionMenu = rootView.findViewById(R.id.float_action_menu);
            // A touch outside the expanded menu closes it.
            actionMenu.setClosedOnTouchOutside(true);
            actionMenu.setOnMenuButtonClickListener(onMenuButtonClickListener);
            actionMenu.setOnMenuToggleListener(onMenuToggleListener);
        }

        @Override
        public void setButtons(final List<ToolbarItem> fabMenuItems) {
            // Old buttons are removed first, so each call rebuilds the menu from the given list
            // instead of appending to it.
            actionMenu.removeAllMenuButtons();

            for (ToolbarItem item : fabMenuItems) {
                final FabMenuItem fabMenuItem = createFabItem(item);
                fabMenuItem.setOnClickListener(new FabButtonClickListener(item));
                actionMenu.addMenuButton(fabMenuItem);
            }
        }

        @Override
        public void showMenuButton() {
            actionMenu.showMenuButton(true);
        }

        @Override
        public void hideMenuButton() {
            actionMenu.hideMenuButton(true);
            // The animation listener clears itself when the animation ends, so it fires for only
            // one layout animation.
            actionMenu.setLayoutAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    actionMenu.setLayoutAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }
            });
        }

        @Override
        public void showMenu() {
            actionMenu.setVisibility(VISIBLE);
        }

        @Override
        public void hideMenu() {
            // INVISIBLE keeps the menu's layout space, unlike GONE.
            actionMenu.setVisibility(INVISIBLE);
        }

        @Override
        public boolean isMenuOpened() {
            return actionMenu.isOpened();
        }

        @Override
        public void closeMenu() {
            actionMenu.close(true);
        }

        private FabMenuItem createFabItem(@NonNull final ToolbarItem item) {
            // Wrapping the context applies ExtendedFabItemStyle to the new item without changing
            // the view's own theme.
            final Context themedContext = new ContextThemeWrapper(getContext(), R.style.ExtendedFabItemStyle);
            final FabMenuItem fabMenuItem = new FabMenuItem(themedContext);

            fabMenuItem.setType(item.getType());
            fabMenuItem.setImageResource(item.getToolbarImageResId());
            // getString throws Resources.NotFoundException if the item's title resource id is not
            // valid.
            fabMenuItem.setLabelText(getContext().getString(item.getTitleResId()));

            return fabMenuItem;
        }
    }

    /**
     * Used for exactly one FAB item; a single button that fires that item directly, with no menu.
     */
    private class SingleButtonStrategy implements ButtonStrategy {
        private final FabMenuItem floatingActionButton;

        SingleButtonStrategy(final View rootView) {
            floatingActionButton = rootView.findViewById(R.id.fab_btn);
        }

        @Override
        public void setButtons(final List<ToolbarItem> fabMenuItems) {
            // An empty list leaves the previous image and click listener in place.
            if (!fabMenuItems.isEmpty()) {
                final ToolbarItem toolbarItem = fabMenuItems.get(0);
                floatingActionButton.setImageResource(toolbarItem.getToolbarImageResId());
                floatingActionButton.setOnClickListener(new FabButtonClickListener(toolbarItem));
            }
        }

        @Override
        public void showMenuButton() {
            floatingActionButton.show(true);
        }

        @Override
        public void hideMenuButton() {
            floatingActionButton.hide(true);
        }

        @Override
        public void showMenu() {
            floatingActionButton.setVisibility(VISIBLE);
        }

        @Override
        public void hideMenu() {
            floatingActionButton.setVisibility(INVISIBLE);
        }

        @Override
        public boolean isMenuOpened() {
            // There is no expandable menu, so it is never open and closeMenu below has nothing to
            // do.
            return false;
        }

        @Override
        public void closeMenu() {

        }
    }

    /**
     * Used when no item targets the FAB; every call is a no-op, so the view stays empty.
     */
    private class EmptyButtonStrategy implements ButtonStrategy {

        @Override
        public boolean isMenuOpened() {
            return false;
        }

        @Override
        public void showMenuButton() {
        }

        @Override
        public void setButtons(final List<ToolbarItem> fabMenuItems) {
        }

        @Override
        public void hideMenuButton() {
        }

        @Override
        public void closeMenu() {
        }

        @Override
        public void showMenu() {
        }

        @Override
        public void hideMenu() {
        }
    }

    /**
     * The operations FabView forwards to whichever strategy matches the current FAB item count.
     */
    private interface ButtonStrategy {
        boolean isMenuOpened();

        void showMenuButton();

        void setButtons(List<ToolbarItem> fabMenuItems);

        void hideMenuButton();

        void closeMenu();

        void showMenu();

        void hideMenu();
    }
}
