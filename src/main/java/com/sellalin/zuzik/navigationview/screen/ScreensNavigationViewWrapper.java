package com.sellalin.zuzik.navigationview.screen;

import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.sellalin.zuzik.navigationview.core.log.Logger;
import com.sellalin.zuzik.navigationview.core.transaction.Transaction;
import com.sellalin.zuzik.navigationview.core.view.LeafNavigationView;
import com.sellalin.zuzik.navigationview.core.wrapper.NavigationViewWrapper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Top-level screens, one view per token, created together and switched by token. The screens
 * gone to are remembered, so goToPreviousView returns to the one shown before.
 */
public class ScreensNavigationViewWrapper<Token> extends NavigationViewWrapper {
    private final Logger logger;
    private final Deque<Token> history = new ArrayDeque<Token>();

    public ScreensNavigationViewWrapper(NavigationView view) {
        super(view);
        this.logger = Logger.create(this);
    }

    /**
     * Replaces the screens with those of the list and shows startScreenToken.
     */
    public void prepareScreens(NavigationViewList<Token> list, Token startScreenToken) {
        Transaction transaction = getView().beginTransaction();
        for (NavigationView view : getView().getViews()) {
            transaction.removeViewWithToken(view.getToken());
        }
        int position = 0;
        for (Map.Entry<Token, NavigationViewFactory> entry : list.getFactories().entrySet()) {
            transaction.addViewToPosition(entry.getValue().create(entry.getKey(), getView().getContainer(), getView()), position++);
        }
        history.clear();
        transaction.goToViewWithToken(startScreenToken).commit();
    }

    public void goToView(Token token) {
        if (!getView().viewWithTokenExists(token)) {
            logger.w("Attempt to go to not existed screen '%s'", token);
            return;
        }
        NavigationView currentView = getView().findCurrentView();
        if (currentView != null) {
            if (currentView.getToken().equals(token)) {
                return;
            }
            @SuppressWarnings("unchecked")
            Token currentToken = (Token) currentView.getToken();
            history.remove(currentToken);
            history.push(currentToken);
        }
        getView().beginTransaction().goToViewWithToken(token).commit();
    }

    /**
     * Goes back to the screen shown before; with none left, runs noPreviousViewAction instead.
     */
    public void goToPreviousView(Action noPreviousViewAction) {
        while (!history.isEmpty()) {
            Token token = history.pop();
            if (getView().viewWithTokenExists(token)) {
                getView().beginTransaction().goToViewWithToken(token).commit();
                return;
            }
        }
        noPreviousViewAction.execute();
    }

    /**
     * Follows the current views down from the top to the leaf that is shown, or null.
     */
    public NavigationView findCurrentLeafNavigationView() {
        NavigationView view = getView().findCurrentView();
        while (view != null && !(view instanceof LeafNavigationView)) {
            view = view.findCurrentView();
        }
        return view;
    }
}
