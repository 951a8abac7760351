/*
 * Hosts a media-route button inside a toolbar item and hands it to an injected model that prepares
 * it for casting and may show an introductory overlay. The constructor inflates the layout,
 * injects the model and sets the button's enabled look from the item. Each later layout pass and
 * configuration change is forwarded to the model, and clicks on the button are routed to the
 * toolbar's click action.
 */
package com.belnonex.hidrive.chromecast.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.chromecast.castdialog.HiDriveMediaRouteDialogFactory;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarItemView;

import roboguice.RoboGuice;

public class ChromeCastToolbarItemView extends ToolbarItemView {

    @Inject
    private ChromecastToolbarItemModel toolbarItemModel;

    private final MediaRouteButton mediaRouteButton;

    ChromeCastToolbarItemView(Context context, ToolbarItem item) {
        super(context, item);
        inflate(context, R.layout.view_chrome_cast_toolbar_item, this);
        // Injection must finish before the first layout pass, because onLayout dereferences the
        // model field.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        mediaRouteButton = findViewById(R.id.mediaRouteButton);
        mediaRouteButton.setDialogFactory(new HiDriveMediaRouteDialogFactory());

        // An inactive item is dimmed to half opacity and disabled, so it cannot open the route
        // dialog.
        if (!item.isActive()) {
            mediaRouteButton.setAlpha(0.5f);
            mediaRouteButton.setEnabled(false);
        } else {
            mediaRouteButton.setAlpha(1f);
            mediaRouteButton.setEnabled(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so the model receives the same button repeatedly; the cast
        // fails unless the view's context is an Activity.
        toolbarItemModel.onViewDisplayed((Activity) getContext(), mediaRouteButton);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        toolbarItemModel.configurationChanged();
    }

    @Override
    public void setOnToolbarItemViewClickListener(ParamAction<ToolbarItem> action) {
        // Clicks are taken from the inner button; with a null action the button stays clickable
        // but nothing runs.
        mediaRouteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.execute(getItem());
                }
            }
        });
    }
}
