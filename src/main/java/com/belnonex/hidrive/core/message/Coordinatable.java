/*
 * Supplies a non-null view, which MessageBuilder.build takes alongside a context.
 */
package com.belnonex.hidrive.core.message;

import android.view.View;

import androidx.annotation.NonNull;

public interface Coordinatable {
    @NonNull
    View getCoordinatorView();
}
