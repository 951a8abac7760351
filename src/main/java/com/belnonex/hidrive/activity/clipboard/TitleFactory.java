/*
 * A serializable strategy that turns a context into a title string.
 */
package com.belnonex.hidrive.activity.clipboard;

import android.content.Context;

import java.io.Serializable;

public interface TitleFactory extends Serializable {
    String create(Context context);
}
