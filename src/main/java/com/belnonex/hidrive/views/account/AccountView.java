/*
 * A collapsible account header for the navigation panel that shows the user name and, when
 * expanded, a list holding a single sign-out item. Tapping the header toggles between a collapsed
 * height (initialHeight) and the full display height with a ValueAnimator that rewrites the layout
 * height on each frame, and the expanded flag and arrow rotation track which state the panel is
 * in. Selecting a list item is forwarded to the registered NavigationPanelMenuListener. Tracking
 * events are sent on each toggle through the Guice-injected EventTracker.
 */
package com.belnonex.hidrive.views.account;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.utils.ScreenUtils;
import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.NavigationPanelMenuListener;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.navigationpanel.RecyclerViewOnItemClickListener;
import com.belnonex.hidrive.views.navigationpanel.adapter.NavigationPanelRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class AccountView extends LinearLayout {

    /**
     * Filled by RoboGuice in init(); it is null until injectMembersWithoutViews has run.
     */
    @Inject
    private EventTracker tracker;

    private RecyclerView rvNavigationItems;

    /**
     * Backs the adapter built in configureListView, which is handed this list itself; it holds
     * only the logout item.
     */
    private List<NavigationPanelItem> menuItems = new ArrayList<>();
    private NavigationPanelMenuListener navigationPanelListener;
    private View arrow;
    private View slideLeftArrow;

    /**
     * True from the moment an open animation starts until a close; the header click listener uses
     * it to choose the direction.
     */
    private boolean expanded;

    /**
     * Field initializers run after super(context) returns, so getContext() is already set here;
     * the dimension is the collapsed height used as the start of an opening animation and the end
     * of a closing one.
     */
    private int initialHeight = getContext().getResources().getDimensionPixelSize(R.dimen.account_view_heigth);

    public AccountView(Context context) {
        super(context);
        init();
    }

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Injection only fills fields, so it can run before inflation; the tracker must be set
        // before any header click.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        LayoutInflater.from(getContext()).inflate(R.layout.view_account_info, this, true);
        // In the layout editor preview only inflation happens; views are not wired and no list is
        // built.
        if (!isInEditMode()) {
            configureViews();
            configureListView();
            setWillNotDraw(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The measured height replaces initialHeight only when it is still -1 and the view is
        // visible, so a real dimension value read at construction is never overwritten.
        if (initialHeight == -1 && getVisibility() == VISIBLE) {
            initialHeight = getHeight();
        }
    }

    private void configureViews() {
        arrow = findViewById(R.id.arrow_slide_down);
        slideLeftArrow = findViewById(R.id.arrow_slide_right);
        findViewById(R.id.rlHeader).setOnClickListener(expandClickListener);

        TextView userNameText = findViewById(R.id.user_name);
        userNameText.setText(PreferenceSettingsManager.getUserName());

        ScreenConfiguration screenConfiguration = new ScreenConfiguration();
        // On screens that are not large the slide-left arrow is made INVISIBLE, which keeps its
        // space in the layout but hides it.
        if (!screenConfiguration.large(getContext())) {
            slideLeftArrow.setVisibility(INVISIBLE);
        }
    }

    private void configureListView() {
        menuItems.add(new NavigationPanelItem(MainMenuItems.LOGOUT,
                R.drawable.ic_power_settings_new_black_24dp,
                R.drawable.ic_power_settings_new_white_24dp,
                R.string.sign_out));
        rvNavigationItems = (RecyclerView) findViewById(R.id.rvAccauntItems);
        rvNavigationItems.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvNavigationItems.setLayoutManager(layoutManager);
        NavigationPanelRecyclerAdapter navigationPanelRecyclerAdapter = new NavigationPanelRecyclerAdapter(menuItems);
        navigationPanelRecyclerAdapter.setListener(onRecycleClickListener);
        rvNavigationItems.setAdapter(navigationPanelRecyclerAdapter);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every list item under the new configuration.
        rvNavigationItems.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each animation frame writes the animated value into the layout params and calls
     * requestLayout; for example, opening from 200 px to a 1920 px display steps the height
     * through the values in between. The optional listener is added before start so it receives
     * onAnimationStart.
     */
    private void changeViewHeightWithAnim(int startHeight, int endHeight, Animator.AnimatorListener animatorListener) {
        ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = AccountView.this.getLayoutParams();
                layoutParams.height = val;
                AccountView.this.requestLayout();
            }
        });
        if (animatorListener != null) {
            anim.addListener(animatorListener);
        }
        anim.start();
    }

    private final RecyclerViewOnItemClickListener onRecycleClickListener = new RecyclerViewOnItemClickListener() {
        @Override
        public void onItemClick(NavigationPanelItem navigationPanelItem) {
            // Only the item's id is passed on; the listener decides what to do with it.
            notifyListener(navigationPanelItem.getId());
        }
    };

    /**
     * Works only after init has run configureViews, since slideLeftArrow is null before that.
     */
    public void setOnSlideLeftClickListener(OnClickListener onClickListener) {
        slideLeftArrow.setOnClickListener(onClickListener);
    }

    private OnClickListener expandClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closing first resets the flag and arrow through closeAccountInfoPanel, then shrinks
            // from the display height back to initialHeight.
            if (expanded) {
                tracker.trackAction(new TrackingPage.NAVIGATION_PANEL(), new TrackingEvent.TOGGLE_UPDATE());
                closeAccountInfoPanel();
                AccountView.this.changeViewHeightWithAnim(ScreenUtils.getDisplayHeight(getContext()), initialHeight, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The list stays visible while the panel shrinks and the arrow is disabled
                        // until the animation ends, so the header content does not jump
                        // mid-animation.
                        rvNavigationItems.setVisibility(VISIBLE);
                        arrow.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once collapsed the list is removed from layout with GONE.
                        rvNavigationItems.setVisibility(GONE);
                        arrow.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        rvNavigationItems.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        rvNavigationItems.setVisibility(GONE);
                    }
                });
            } else {
                tracker.trackAction(new TrackingPage.NAVIGATION_PANEL(), new TrackingEvent.TOGGLE_USERNAME());
                openAccountInfoPanel();
            }
        }
    };

    /**
     * The arrow rotation and expanded flag are set right after start, not when the animation ends,
     * so a second tap during the animation already counts as a close.
     */
    public void openAccountInfoPanel() {
        changeViewHeightWithAnim(initialHeight, ScreenUtils.getDisplayHeight(getContext()), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rvNavigationItems.setVisibility(VISIBLE);
                arrow.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rvNavigationItems.setVisibility(VISIBLE);
                arrow.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                rvNavigationItems.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                rvNavigationItems.setVisibility(VISIBLE);

            }
        });
        arrow.setRotation(180);
        expanded = true;
    }

    /**
     * Changes only state and arrow rotation, not height; does nothing when already collapsed. The
     * header click listener pairs it with its own height animation.
     */
    public void closeAccountInfoPanel() {
        if (expanded) {
            rvNavigationItems.setVisibility(VISIBLE);
            arrow.setRotation(0);
            expanded = false;
        }
    }

    public void hideAccountPanel() {
        rvNavigationItems.setVisibility(GONE);
    }

    /**
     * Collapses at once: hides the list, resets arrow and flag, and writes initialHeight into the
     * layout params, which takes effect when the view is next laid out.
     */
    public void closeAccountInfoPanelWithoutAnimation() {
        hideAccountPanel();
        arrow.setRotation(0);
        expanded = false;
        this.getLayoutParams().height = initialHeight;
    }

    /**
     * Selections are dropped while no listener is registered.
     */
    private void notifyListener(MainMenuItems mainMenuItem) {
        if (navigationPanelListener != null) {
            navigationPanelListener.onItemSelected(mainMenuItem);
        }
    }

    public void setNavigationPanelListener(NavigationPanelMenuListener navigationPanelListener) {
        this.navigationPanelListener = navigationPanelListener;
    }

    public int getInitialHeight() {
        return initialHeight;
    }
}
