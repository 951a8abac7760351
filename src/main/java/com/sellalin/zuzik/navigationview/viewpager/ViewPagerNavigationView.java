/*
 * Connects a NavigationModel to an androidx ViewPager in both directions. Model updates go through
 * modelListener, which refreshes the adapter, moves the pager to the current view without
 * animation and starts that view. Page selections come back through pageChangeListener, which
 * switches the model. The adapter reads straight from the model's state, and plain fields carry
 * swipe permission and the drag flag between the touch listener and the page callbacks.
 */
package com.sellalin.zuzik.navigationview.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sellalin.zuzik.navigationview.R;
import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewHistoryStrategy;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewTitleFactory;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.ParamAction;
import com.sellalin.zuzik.navigationview.core.model.NavigationModel;
import com.sellalin.zuzik.navigationview.core.model.NavigationModelListener;
import com.sellalin.zuzik.navigationview.core.model.NavigationModelState;
import com.sellalin.zuzik.navigationview.core.transaction.Transaction;
import com.sellalin.zuzik.navigationview.core.view.CompositeNavigationView;
import com.sellalin.zuzik.navigationview.viewpager.exception.ViewPagerNavigationViewLayoutDoesNotContainViewPagerException;
import com.sellalin.zuzik.navigationview.viewpager.page_swipe_listener.CompositePageSwipeListener;
import com.sellalin.zuzik.navigationview.viewpager.page_swipe_listener.PageSwipeListener;

import java.util.List;

/**
 * Shows its children as pages, in model order; the page on screen is the model's current view.
 * A page the user swipes to becomes current, and the page swipe listeners hear of it.
 */
public class ViewPagerNavigationView extends CompositeNavigationView implements ViewPagerContainer {

    private final ViewPager viewPager;
    private final NavigationModel<NavigationView> model;
    private final NavigationViewTitleFactory titleFactory;
    private final CompositePageSwipeListener pageSwipeListeners = new CompositePageSwipeListener();
    /**
     * Read by the pager's touch listener on each touch; true at first, so swiping works until
     * denySwipe.
     */
    private boolean swipeAllowed = true;
    /**
     * True from a drag start until the pager is idle again, which lets onPageSelected tell a user
     * swipe from a programmatic setCurrentItem.
     */
    private boolean userDragging;

    @SuppressLint("ClickableViewAccessibility")
    public ViewPagerNavigationView(Context context,
                                   Object token,
                                   NavigationViewContainer navigationViewContainer,
                                   NavigationView parentNavigationViewOrNull,
                                   NavigationViewHistoryStrategy historyStrategy,
                                   NavigationViewTitleFactory titleFactory) {
        super(context, token, navigationViewContainer, parentNavigationViewOrNull);
        // Inflates into this view itself, so findViewById can find the pager among its children.
        inflate(context, R.layout.view_pager_navigation, this);
        viewPager = findViewById(R.id.viewPager);
        // Fails at construction, rather than later with a null pointer, when the layout has no
        // pager with that id.
        if (viewPager == null) {
            throw new ViewPagerNavigationViewLayoutDoesNotContainViewPagerException();
        }
        this.titleFactory = titleFactory;
        model = new NavigationModel<>(historyStrategy);
        // The listener and adapter fields already exist here, because Java runs field initializers
        // right after the super call and before the rest of the constructor.
        model.setListener(modelListener);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // While swiping is denied the pager consumes its own touches without scrolling.
        viewPager.setOnTouchListener((v, event) -> !swipeAllowed);
    }

    @Override
    protected void doOnStart() {
        super.doOnStart();
        // BaseNavigationView sets its flag before this hook, so if starting the model notifies
        // modelListener, isStarted() is already true and the shown child gets started.
        model.start();
    }

    @Override
    protected void doOnStop() {
        super.doOnStop();
        model.stop();
    }

    private final NavigationModelListener<NavigationView> modelListener = new NavigationModelListener<NavigationView>() {
        @Override
        public void onUpdate(NavigationModelState<NavigationView> state) {
            // Refreshes first, so the pages match the state's views before the current item moves.
            adapter.notifyDataSetChanged();
            // Gives -1 when there is no current view; the pager then stays on its page.
            final int position = state.views.indexOf(state.currentViewOrNull);
            if (position != -1) {
                // When it does move, the resulting onPageSelected returns early, because that view
                // is already current in the model.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position, false);
                }
                // A transaction only makes the view current; showing it here starts it.
                if (isStarted() && !state.currentViewOrNull.isStarted()) {
                    model.onSwitchedToPosition(position);
                }
            }
            // Reported on every update, even one where nothing visible changed.
            getChildrenChangedListener().onChildrenChanged(ViewPagerNavigationView.this);
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // SETTLING leaves the flag as it is, so a drag that flings on to another page still
            // counts as a user swipe when onPageSelected arrives.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                userDragging = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                userDragging = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            final List<NavigationView> views = model.getState().views;
            // Skips out-of-range positions and the page that is already current, such as the
            // selection caused by modelListener's own setCurrentItem, so the two listeners do not
            // call each other back and forth.
            if (position < 0 || position >= views.size() || views.get(position) == model.getState().currentViewOrNull) {
                return;
            }
            if (userDragging) {
                // Passes the old and new positions, so a swipe from page 0 to page 1 gives (0, 1);
                // the old one is -1 if nothing was current.
                pageSwipeListeners.onUserSwipePage(views.indexOf(model.getState().currentViewOrNull), position);
            }
            // The model hears the switch begin and then end, back to back.
            model.onStartSwitchingToPosition(position);
            model.onSwitchedToPosition(position);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return model.getState().views.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final View view = (View) model.getState().views.get(position);
            // A view can have only one parent, so it is detached from any earlier container first;
            // otherwise addView throws IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Holds because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Tells the pager where each kept view now sits; during notifyDataSetChanged,
            // POSITION_NONE makes it drop pages whose view has left the model.
            final int position = model.getState().views.indexOf(object);
            return position == -1 ? POSITION_NONE : position;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            final NavigationView view = model.getState().views.get(position);
            // A child implementing PagerNavigationView supplies its own title; any other child
            // gets one from the title factory, built from its token.
            return view instanceof PagerNavigationView ?
                    ((PagerNavigationView) view).getDisplayTitle() : titleFactory.create(view.getToken());
        }
    };

    //Implementations

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void denySwipe() {
        // Takes effect on the next touch, because the touch listener reads the field each time.
        swipeAllowed = false;
    }

    @Override
    public void allowSwipe() {
        swipeAllowed = true;
    }

    @Override
    public void addPageSwipeListener(PageSwipeListener listener) {
        pageSwipeListeners.addListener(listener);
    }

    @Override
    public void removePageSwipeListener(PageSwipeListener listener) {
        pageSwipeListeners.removeListener(listener);
    }

    @Override
    public List<NavigationView> getViews() {
        return model.getState().views;
    }

    @Override
    public NavigationView findCurrentView() {
        return model.getState().currentViewOrNull;
    }

    @Override
    public void getCurrentView(ParamAction<NavigationView> viewAction, Action actionForEmptyState) {
        final NavigationView view = model.getState().currentViewOrNull;
        if (view != null) viewAction.execute(view);
        else actionForEmptyState.execute();
    }

    @Nullable
    @Override
    public NavigationView findViewWithToken(Object token) {
        // Scans in model order and returns the first match, so with duplicate tokens the later
        // views are never found. Each child's token must be non-null, since equals is called on
        // it; a null argument matches nothing.
        for (NavigationView navigationView : model.getState().views) {
            if (navigationView.getToken().equals(token)) {
                return navigationView;
            }
        }
        return null;
    }

    @Override
    public Transaction beginTransaction() {
        return model.beginTransaction();
    }
}
