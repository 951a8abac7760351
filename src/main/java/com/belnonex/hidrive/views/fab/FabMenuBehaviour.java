package com.belnonex.hidrive.views.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Keeps the FAB above a snackbar: while one is shown in the same CoordinatorLayout, the FAB moves
 * up by the part of the snackbar that is on screen.
 */
public class FabMenuBehaviour extends CoordinatorLayout.Behavior<FabView> {

    public FabMenuBehaviour() {
    }

    public FabMenuBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull FabView child, @NonNull View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull FabView child, @NonNull View dependency) {
        child.setTranslationY(Math.min(0, dependency.getTranslationY() - dependency.getHeight()));
        return true;
    }

    @Override
    public void onDependentViewRemoved(@NonNull CoordinatorLayout parent, @NonNull FabView child, @NonNull View dependency) {
        child.setTranslationY(0);
    }
}
