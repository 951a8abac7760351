/*
 * Extends FrameLayout, so every navigation view is also an Android view that a parent can add to
 * its layout. beforeStart, onStart and onStop are final. A transition first sets the flag, then
 * runs the subclass hook, then notifies the listener, so the listener always sees the finished
 * state.
 */
package com.sellalin.zuzik.navigationview.core.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewListener;

/**
 * What leaf and composite views share: the token, the container, the started flag and the
 * listener. Subclasses do their work in doBeforeStart, doOnStart and doOnStop.
 */
public abstract class BaseNavigationView extends FrameLayout implements NavigationView {

    /**
     * Shared no-op used when no listener is set or null is passed, so the field never holds null
     * and the transitions call it without checks.
     */
    private static final NavigationViewListener NULL_LISTENER = new NavigationViewListener() {
        @Override
        public void onStart(NavigationView view) {
            // do nothing
        }

        @Override
        public void onStop(NavigationView view) {
            // do nothing
        }
    };

    private final Object token;
    private final NavigationViewContainer container;
    /**
     * Used here only by toString, which prints the parent's token, or null for a root view.
     */
    private final NavigationView parentNavigationViewOrNull;
    private NavigationViewListener listener = NULL_LISTENER;
    private boolean started;

    protected BaseNavigationView(Context context,
                                 Object token,
                                 NavigationViewContainer navigationViewContainer,
                                 NavigationView parentNavigationViewOrNull) {
        super(context);
        this.token = token;
        this.container = navigationViewContainer;
        this.parentNavigationViewOrNull = parentNavigationViewOrNull;
    }

    @Override
    public Object getToken() {
        return token;
    }

    @Override
    public NavigationViewContainer getContainer() {
        return container;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public final void beforeStart() {
        doBeforeStart();
    }

    /**
     * The view counts as started while doOnStart runs, and as stopped while doOnStop runs. A view
     * that is already in the target state is left alone.
     */
    @Override
    public final void onStart() {
        if (started) {
            return;
        }
        // Set before doOnStart, so a nested onStart made from inside the hook returns early
        // instead of starting the view twice.
        started = true;
        doOnStart();
        // The listener hears of the start only after the subclass has done its work; onStop
        // follows the same order.
        listener.onStart(this);
    }

    @Override
    public final void onStop() {
        if (!started) {
            return;
        }
        // Cleared before doOnStop, so a nested onStop made from inside the hook returns early.
        started = false;
        doOnStop();
        listener.onStop(this);
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void setListener(NavigationViewListener listener) {
        this.listener = listener != null ? listener : NULL_LISTENER;
    }

    protected void doBeforeStart() {
    }

    protected void doOnStart() {
    }

    protected void doOnStop() {
    }

    @Override
    public String toString() {
        // For example, a view with token home under a parent with token main prints as its simple
        // class name followed by {token=home, parent=main}.
        return getClass().getSimpleName() + "{token=" + token + ", parent="
                + (parentNavigationViewOrNull != null ? parentNavigationViewOrNull.getToken() : null) + "}";
    }
}
