/*
 * Holds an ordered list of navigation views and tracks which one is current, changing them only
 * through committed transactions or position-switch callbacks. A transaction's actions are checked
 * as a whole, then applied in order (insert, remove, go to), and the listener is told once. start
 * and stop gate every view lifecycle call through the shared started flag, and the history
 * strategy may rewrite the state each time the current view changes.
 */
package com.sellalin.zuzik.navigationview.core.model;

import com.sellalin.zuzik.navigationview.core.exception.AddViewToIncorrectPositionException;
import com.sellalin.zuzik.navigationview.core.exception.EmptyTransactionException;
import com.sellalin.zuzik.navigationview.core.exception.LastActionIsNotGoToViewActionException;
import com.sellalin.zuzik.navigationview.core.exception.MoreThanOneGoToViewActionsException;
import com.sellalin.zuzik.navigationview.core.exception.UserSwitchedToIncorrectPositionException;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewHistoryStrategy;
import com.sellalin.zuzik.navigationview.core.log.Logger;
import com.sellalin.zuzik.navigationview.core.null_object.NullNavigationModelListener;
import com.sellalin.zuzik.navigationview.core.transaction.Transaction;
import com.sellalin.zuzik.navigationview.core.transaction.TransactionListener;
import com.sellalin.zuzik.navigationview.core.transaction.action.AddViewToPositionTransactionAction;
import com.sellalin.zuzik.navigationview.core.transaction.action.GoToViewWithTokenTransactionAction;
import com.sellalin.zuzik.navigationview.core.transaction.action.RemoveViewWithTokenTransactionAction;
import com.sellalin.zuzik.navigationview.core.transaction.action.TransactionAction;

import java.util.List;

public class NavigationModel<NavigationViewEntity extends NavigationView> {

    /**
     * The model owns this state; getState hands out this same instance, so callers see and can
     * alter the live view list and current view.
     */
    private final NavigationModelState<NavigationViewEntity> state = new NavigationModelState<NavigationViewEntity>();
    private final NavigationViewHistoryStrategy historyStrategy;
    private final Logger logger;
    /**
     * Starts as the null-object listener, and setListener swaps null back to it, so notifyOnUpdate
     * never has to check for null.
     */
    private NavigationModelListener listener = NullNavigationModelListener.INSTANCE;

    public NavigationModel(NavigationViewHistoryStrategy historyStrategy) {
        this.historyStrategy = historyStrategy;
        this.logger = Logger.create(this);
    }

    public NavigationModelState<NavigationViewEntity> getState() {
        return state;
    }

    public void setListener(NavigationModelListener listener) {
        this.listener = listener != null ? listener : NullNavigationModelListener.INSTANCE;
    }

    /**
     * Each returned transaction applies its actions to this model only when committed; building it
     * alone changes nothing.
     */
    public Transaction beginTransaction() {
        return new Transaction(new TransactionListener() {
            @Override
            public void onCommit(List<TransactionAction> actions) {
                // Validation runs before any action, so a malformed transaction throws with the
                // state untouched.
                verifyTransactionActions(actions);
                for (TransactionAction action : actions) {
                    if (action instanceof AddViewToPositionTransactionAction) {
                        addViewToPosition((AddViewToPositionTransactionAction) action);
                    } else if (action instanceof RemoveViewWithTokenTransactionAction) {
                        removeViewWithToken((RemoveViewWithTokenTransactionAction) action);
                    } else if (action instanceof GoToViewWithTokenTransactionAction) {
                        goToViewWithToken((GoToViewWithTokenTransactionAction) action);
                    } else {
                        // An unknown action stops the loop: earlier actions stay applied, later
                        // ones are skipped and the listener is not notified.
                        logW("Unknown action '%s'", action);
                        return;
                    }
                }
                // The listener is called once per committed transaction, after all actions, not
                // once per action.
                notifyOnUpdate();
            }
        });
    }

    private void addViewToPosition(AddViewToPositionTransactionAction action) {
        NavigationViewEntity view = (NavigationViewEntity) action.view;
        int position = action.position;
        // Position may equal the list size, which appends; with 3 views, position 3 is accepted
        // and 4 throws.
        verifyPositionToAddView(position);
        // Tokens must be unique; a duplicate insert is logged and ignored rather than thrown.
        if (viewWithTokenExists(view.getToken())) {
            logW("Attempt to add already existed view '%s' with token '%s'", view, view.getToken());
            return;
        }
        getState().views.add(position, view);
        view.onCreate();
    }

    private void removeViewWithToken(RemoveViewWithTokenTransactionAction action) {
        NavigationViewEntity view = findViewWithTokenOrNull(action.token);
        if (view == null) {
            logW("Attempt to remove not existed view with token '%s'", action.token);
            return;
        }
        // The current view is stopped and cleared before it is destroyed, so onDestroy is not sent
        // to a view the model still has started.
        if (view == getState().currentViewOrNull) {
            stopView(view);
            getState().currentViewOrNull = null;
        }
        view.onDestroy();
        getState().views.remove(view);
    }

    private void goToViewWithToken(GoToViewWithTokenTransactionAction action) {
        Object token = action.token;
        NavigationViewEntity currentViewOrNull = getState().currentViewOrNull;
        boolean currentViewExistsAndHasThisToken = currentViewOrNull != null && currentViewOrNull.getToken().equals(token);
        // Re-selecting the current view is logged and skipped, so it is neither stopped nor passed
        // to the history strategy.
        if (currentViewExistsAndHasThisToken) {
            logW("Attempt to go to current view '%s' with token '%s'", currentViewOrNull, currentViewOrNull.getToken());
            return;
        }
        // An unknown token leaves the current view and its started state unchanged.
        if (!viewWithTokenExists(token)) {
            logW("Attempt to go to not existed view with token '%s'", token);
            return;
        }
        if (currentViewOrNull != null) {
            stopView(currentViewOrNull);
        }
        // The new current view is not started here; in this class startView is reached through
        // start or onSwitchedToPosition. The history strategy then sees the updated state and may
        // change it.
        getState().currentViewOrNull = findViewWithTokenOrNull(token);
        historyStrategy.modifyState(getState());
    }

    public void start() {
        // started must be set first, because startView refuses to run while the model is stopped.
        getState().started = true;
        startView(getState().currentViewOrNull);
    }

    public void stop() {
        // The view is stopped before the flag is cleared, because stopView refuses to run once the
        // model is stopped.
        stopView(getState().currentViewOrNull);
        getState().started = false;
    }

    /**
     * Checks that the index is valid (0 to size-1, else it throws) and calls beforeStart on that
     * view, without changing the current view.
     */
    public void onStartSwitchingToPosition(int position) {
        verifyUserSwitchedPosition(position);
        NavigationView view = getState().views.get(position);
        if (view != null) {
            view.beforeStart();
        }
    }

    public void onSwitchedToPosition(int position) {
        verifyUserSwitchedPosition(position);
        NavigationView view = getState().views.get(position);
        NavigationViewEntity currentViewOrNull = getState().currentViewOrNull;
        // A different target, or a null on either side, counts as a switch: stop the old view,
        // make the target current, let the history strategy adjust, start the target and notify.
        // Landing back on the current view only restarts it, which startView skips with a warning
        // if it is already started.
        boolean userSwitchedNotToCurrentView = view == null || currentViewOrNull == null || view != currentViewOrNull;
        if (userSwitchedNotToCurrentView) {
            if (getState().currentViewOrNull != null) {
                stopView(getState().currentViewOrNull);
            }
            getState().currentViewOrNull = (NavigationViewEntity) view;
            historyStrategy.modifyState(getState());
            startView(view);
            notifyOnUpdate();
        } else {
            startView(getState().currentViewOrNull);
        }
    }

    /**
     * startView and stopView share three guards: a null view, a stopped model, and a view already
     * in the requested state; each case is logged and skipped instead of thrown.
     */
    private void startView(NavigationView view) {
        if (view == null) {
            logW("Attempt to start null view");
            return;
        }
        if (!getState().started) {
            logW("Attempt to start view '%s' with token '%s' when model is in stopped state", view, view.getToken());
            return;
        }
        if (view.isStarted()) {
            logW("Attempt to start already started view '%s' with token '%s'", view, view.getToken());
            return;
        }
        view.onStart();
    }

    private void stopView(NavigationView view) {
        if (view == null) {
            logW("Attempt to stop null view");
            return;
        }
        if (!getState().started) {
            logW("Attempt to stop view '%s' with token '%s' when model is in stopped state", view, view.getToken());
            return;
        }
        if (!view.isStarted()) {
            logW("Attempt to stop already stopped view '%s' with token '%s'", view, view.getToken());
            return;
        }
        view.onStop();
    }

    /**
     * A linear scan that returns the first match; every stored view's token must be non-null,
     * since equals is called on it.
     */
    private NavigationViewEntity findViewWithTokenOrNull(Object token) {
        for (NavigationViewEntity view : state.views) {
            if (view.getToken().equals(token)) {
                return view;
            }
        }
        return null;
    }

    private boolean viewWithTokenExists(Object token) {
        return findViewWithTokenOrNull(token) != null;
    }

    private void verifyPositionToAddView(int position) {
        boolean correctNewPosition = position >= 0 && position <= getState().views.size();
        if (!correctNewPosition) {
            throw new AddViewToIncorrectPositionException(getState().views.size(), position);
        }
    }

    /**
     * Unlike verifyPositionToAddView, the upper bound is exclusive: with 3 views only positions 0,
     * 1 and 2 pass.
     */
    private void verifyUserSwitchedPosition(int position) {
        boolean correctUserSwitchedPosition = position >= 0 && position < getState().views.size();
        if (!correctUserSwitchedPosition) {
            throw new UserSwitchedToIncorrectPositionException(getState().views.size(), position);
        }
    }

    /**
     * Together these rules demand exactly one go-to action, placed last: [add, goTo] passes,
     * [goTo, add] fails the last-action check, and [goTo, goTo] fails the count check.
     */
    private void verifyTransactionActions(List<TransactionAction> actions) {
        if (actions.isEmpty()) {
            throw new EmptyTransactionException();
        }
        if (containMoreThanOneGoToViewActions(actions)) {
            throw new MoreThanOneGoToViewActionsException();
        }
        if (!lastActionIsGoToViewAction(actions)) {
            throw new LastActionIsNotGoToViewActionException();
        }
    }

    private boolean containMoreThanOneGoToViewActions(List<TransactionAction> actions) {
        int count = 0;
        for (TransactionAction action : actions) {
            if (action instanceof GoToViewWithTokenTransactionAction) {
                count++;
            }
        }
        return count > 1;
    }

    /**
     * The emptiness check keeps get(size - 1) from reading index -1 on an empty list.
     */
    private boolean lastActionIsGoToViewAction(List<TransactionAction> actions) {
        return !actions.isEmpty() && actions.get(actions.size() - 1) instanceof GoToViewWithTokenTransactionAction;
    }

    private void notifyOnUpdate() {
        listener.onUpdate(getState());
    }

    private void logW(String format, Object... args) {
        logger.w(format, args);
    }


}
