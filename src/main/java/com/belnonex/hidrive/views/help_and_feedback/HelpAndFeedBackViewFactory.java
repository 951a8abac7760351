/*
 * Factory that the navigation framework calls to create HelpAndFeedBackView instances. The
 * injected Context is stored once and passed to every view it creates, along with the data,
 * container and parent view of each create call. The container given here must implement both
 * BaseSpyableActivity and HelpAndFeedBackContainer, or the view's constructor throws.
 */
package com.belnonex.hidrive.views.help_and_feedback;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;

public class HelpAndFeedBackViewFactory implements NavigationViewFactory {

    private final Context context;

    @Inject
    public HelpAndFeedBackViewFactory(final Context context) {
        this.context = context;
    }

    @Override
    public NavigationView create(final Object data, final NavigationViewContainer navigationViewContainer, final NavigationView parentView) {
        return new HelpAndFeedBackView(context, data, navigationViewContainer, parentView);
    }
}
