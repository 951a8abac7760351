package com.belnonex.hidrive.core.mvp.base;

import android.app.Activity;

/**
 * Base of the presenters: holds the view it drives and the activity it runs in. The view
 * lifecycle hooks do nothing unless overridden.
 *
 * @param <V> the type of the view
 */
public abstract class Presenter<V> implements IPresenter<V> {

    private V view;
    private Activity activity;

    @Override
    public void setView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    @Override
    public void onViewCreate() {
    }

    @Override
    public void onViewUpdate() {
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
