/*
 * Builds one new item view of type V from a Context.
 */
package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

import android.content.Context;
import android.view.View;

public interface ViewFactory<V extends View> {
    V create(Context context);
}
