/*
 * A button whose background and text colour come from an injected resource bundle. Each of its
 * three constructors runs the superclass setup and then applies that styling once.
 */
package com.belnonex.hidrive.core.views.stylized;

import android.content.Context;
import android.util.AttributeSet;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.ui.stylized.CustomFontButton;
import com.belnonex.hidrive.core.views.stylized.resource_bundle.StylizedButtonResourceBundle;

import roboguice.RoboGuice;

public class StylizedButton extends CustomFontButton {

    @Inject
    private StylizedButtonResourceBundle resourceBundle;

    public StylizedButton(Context context) {
        super(context);
        initialize();
    }

    public StylizedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public StylizedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // Member injection has to run before resourceBundle is read below, because the @Inject
        // field stays unset until this call.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        // In layout editor previews the bundle's resources are never applied, so the button keeps
        // the superclass look.
        if (isInEditMode()) {
            return;
        }
        setBackgroundResource(resourceBundle.getBackgroundRes());
        // The bundle supplies a colour resource id, which has to be resolved to an actual colour
        // value before setTextColor can use it.
        setTextColor(getContext().getResources().getColor(resourceBundle.getFontColor()));
    }

}
