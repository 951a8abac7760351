/*
 * Base presenter contract: takes a view of type V, view lifecycle events and an Activity.
 */
package com.belnonex.hidrive.core.mvp.base;

import android.app.Activity;

public interface IPresenter<V> {

    void setView(V view);

    void onViewCreate();

    void onViewUpdate();

    void setActivity(Activity activity);

    Activity getActivity();
}
