/*
 * Shows the current view of a list of child navigation views inside one FrameLayout, and animates
 * the change each time the model's state updates. Transactions change a NavigationModel. Its
 * listener compares the list position shown last with the new one and picks an appear, disappear
 * or switch animation from the AnimationProvider. The two animation fields are shared by the
 * listener, the lifecycle methods and beginTransaction, which hands out an empty transaction while
 * either animation runs. Start and stop both rebuild the frame's children from the model state, so
 * only the current view is left.
 */
package com.sellalin.zuzik.navigationview.list;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellalin.zuzik.navigationview.R;
import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewHistoryStrategy;
import com.sellalin.zuzik.navigationview.core.interfaces.ParamAction;
import com.sellalin.zuzik.navigationview.core.model.NavigationModel;
import com.sellalin.zuzik.navigationview.core.model.NavigationModelListener;
import com.sellalin.zuzik.navigationview.core.model.NavigationModelState;
import com.sellalin.zuzik.navigationview.core.transaction.Transaction;
import com.sellalin.zuzik.navigationview.core.view.CompositeNavigationView;

import java.util.List;

public class ListNavigationView extends CompositeNavigationView {

    private final FrameLayout frameLayout;
    private final NavigationModel<NavigationView> model;
    private final AnimationProvider animationProvider;
    /**
     * List index of the view shown last, or -1 for none; the listener rewrites it at the end of
     * each update.
     */
    private int currentViewPosition = -1;
    private Animation oldViewAnimationOrNull;
    private Animation newViewAnimationOrNull;

    public ListNavigationView(Context context,
                              Object token,
                              NavigationViewContainer navigationViewContainer,
                              NavigationView parentNavigationViewOrNull,
                              NavigationViewHistoryStrategy historyStrategy,
                              AnimationProvider animationProvider) {
        super(context, token, navigationViewContainer, parentNavigationViewOrNull);
        inflate(context, R.layout.view_list_navigation, this);
        frameLayout = findViewById(R.id.frameLayout);
        model = new NavigationModel<>(historyStrategy);
        model.setListener(listener);
        this.animationProvider = animationProvider;
    }

    @Override
    protected void doOnStart() {
        // The model starts before the children are rebuilt, so validateViewsWithState reads the
        // state as it is after start().
        super.doOnStart();
        model.start();
        validateViewsWithState();
    }

    @Override
    protected void doOnStop() {
        super.doOnStop();
        model.stop();
        // Both animations are cancelled before the rebuild, so no transition is still running over
        // the reduced frame.
        cancelAnimation(oldViewAnimationOrNull);
        cancelAnimation(newViewAnimationOrNull);
        validateViewsWithState();
    }

    private void cancelAnimation(@Nullable Animation animation) {
        if (animation != null) animation.cancel();
    }

    /**
     * Removes every child except the model's current view, then adds that view if it is missing
     * and makes it visible only while started.
     */
    private void validateViewsWithState() {
        final View currentView = (View) model.getState().currentViewOrNull;
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            if (frameLayout.getChildAt(i) != currentView) {
                frameLayout.removeViewAt(i);
                // Steps back after a removal so the child that slid into slot i is also checked;
                // e.g. [A, cur, B] removes A at 0, keeps cur at 0, then removes B at 1.
                i--;
            }
        }
        if (currentView != null) {
            if (frameLayout.indexOfChild(currentView) == -1) {
                frameLayout.addView(currentView);
            }
            currentView.setVisibility(isStarted() ? VISIBLE : GONE);
        }
    }

    /**
     * Keeps only the last child, the most recently appended one; e.g. [old, new] after a switch
     * becomes [new].
     */
    private void removeAllNonTopViews() {
        while (frameLayout.getChildCount() - 1 > 0) frameLayout.removeViewAt(0);
    }

    /**
     * An animation that is loaded but not yet started counts as inactive; only
     * started-and-not-ended blocks transactions.
     */
    private boolean animationNotActive(@Nullable Animation animation) {
        return animation == null || !animation.hasStarted() || animation.hasEnded();
    }

    private final NavigationModelListener<NavigationView> listener = new NavigationModelListener<NavigationView>() {
        @Override
        public void onUpdate(NavigationModelState<NavigationView> state) {
            // Cuts any running transition short and keeps one child, so each handler below starts
            // from a frame with at most one view.
            cancelAnimation(oldViewAnimationOrNull);
            cancelAnimation(newViewAnimationOrNull);
            removeAllNonTopViews();
            getChildrenChangedListener().onChildrenChanged(ListNavigationView.this);

            // The surviving child is already the new current view, so only the stored index is
            // refreshed, with no animation; e.g. an insert before it moves it from 2 to 3.
            if (currentViewPosition != -1 && frameLayout.getChildAt(0) == state.currentViewOrNull) {
                currentViewPosition = state.views.indexOf(state.currentViewOrNull);
                return;
            }

            final int from = currentViewPosition;
            final int to = state.views.indexOf(state.currentViewOrNull);
            final boolean wasEmptyBecomeAny = from == -1 && to != -1;
            final boolean wasAnyBecomeEmpty = from != -1 && to == -1;
            // When from equals to, or both are -1, no flag is set and nothing animates; from 1 to
            // 3 is a switch, -1 to 0 an appearance, 2 to -1 a disappearance.
            final boolean wasSomeBecomeAnother = from != -1 && from != to;

            if (wasEmptyBecomeAny) {
                handleWasEmptyBecomeAny();
            } else if (wasAnyBecomeEmpty) {
                handleWasAnyBecomeEmpty();
            } else if (wasSomeBecomeAnother) {
                handleWasSomeBecomeAnother();
            }
            // Set after the handlers, which still need the old index; the new-view end callback
            // fires later and reports this new value to the model.
            currentViewPosition = to;
        }

        private void handleWasEmptyBecomeAny() {
            final View newView = (View) model.getState().currentViewOrNull;
            frameLayout.addView(newView);
            newViewAnimationOrNull = AnimationUtils.loadAnimation(getContext(), animationProvider.singleViewAppearingAnimationResId());
            newViewAnimationOrNull.setAnimationListener(createNewViewAnimationListener(newView));
            newView.startAnimation(newViewAnimationOrNull);
        }

        private void handleWasAnyBecomeEmpty() {
            // The view being left is not removed here; its end listener only hides it, and the
            // next update or rebuild removes it.
            final View oldView = frameLayout.getChildAt(0);
            oldViewAnimationOrNull = AnimationUtils.loadAnimation(getContext(), animationProvider.singleViewDisappearsAnimationResId());
            oldViewAnimationOrNull.setAnimationListener(createOldViewAnimationListener(oldView));
            oldView.startAnimation(oldViewAnimationOrNull);
        }

        private void handleWasSomeBecomeAnother() {
            final View oldView = frameLayout.getChildAt(0);
            final View newView = (View) model.getState().currentViewOrNull;
            frameLayout.addView(newView);
            // currentViewPosition still holds the old index here, and the new index is read again
            // from the state.
            final AnimationBundle animationBundle = animationProvider.switchingBetweenViewsAnimationBundle(currentViewPosition, model.getState().views.indexOf(model.getState().currentViewOrNull));
            oldViewAnimationOrNull = AnimationUtils.loadAnimation(getContext(), animationBundle.oldViewAnimationResId);
            newViewAnimationOrNull = AnimationUtils.loadAnimation(getContext(), animationBundle.newViewAnimationResId);
            oldViewAnimationOrNull.setAnimationListener(createOldViewAnimationListener(oldView));
            newViewAnimationOrNull.setAnimationListener(createNewViewAnimationListener(newView));
            oldView.startAnimation(oldViewAnimationOrNull);
            newView.startAnimation(newViewAnimationOrNull);
        }

        @NonNull
        private Animation.AnimationListener createOldViewAnimationListener(final View oldView) {
            return new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    oldView.setVisibility(GONE);
                    oldViewAnimationOrNull = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
        }

        @NonNull
        private Animation.AnimationListener createNewViewAnimationListener(final View newView) {
            return new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The model is told the switch finished only while the container is still
                    // started.
                    newView.setVisibility(isStarted() ? VISIBLE : GONE);
                    if (isStarted()) {
                        model.onSwitchedToPosition(currentViewPosition);
                    }
                    newViewAnimationOrNull = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
        }
    };

    //Implementations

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
        // Linear scan in list order; the first view whose token equals the argument wins, and null
        // comes back when none does.
        for (NavigationView navigationView : model.getState().views) {
            if (navigationView.getToken().equals(token)) {
                return navigationView;
            }
        }
        return null;
    }

    @Override
    public boolean viewWithTokenExists(Object token) {
        return findViewWithToken(token) != null;
    }

    @Override
    public Transaction beginTransaction() {
        // While either transition is running, callers get Transaction.empty() instead of a model
        // transaction, so no change lands in the middle of an animation.
        return animationNotActive(oldViewAnimationOrNull) && animationNotActive(newViewAnimationOrNull) ?
                model.beginTransaction() : Transaction.empty();
    }
}
