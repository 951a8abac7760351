/*
 * Cast controller dialog that replaces the stock media control area with a custom layout showing a
 * preview image, but only when the receiver is connected and has media info; otherwise it keeps
 * the stock view. The model and screen configuration are injected in the constructor. updateView
 * is called by the fragment on configuration changes: it hides the preview in landscape and, in
 * portrait, sets the preview height when the image has content.
 */
package com.belnonex.hidrive.chromecast.castdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.mediarouter.app.MediaRouteControllerDialog;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.chromecast.ChromecastModel;
import com.belnonex.hidrive.chromecast.preview.PreviewImageHeight;
import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;

import roboguice.RoboGuice;

public class HiDriveMediaRouteControllerDialog extends MediaRouteControllerDialog {

    @Inject
    private ChromecastModel chromecastModel;
    @Inject
    private IScreenConfiguration screenConfiguration;
    private final PreviewImageHeight imageHeight;

    public HiDriveMediaRouteControllerDialog(Context context) {
        super(context);
        // Injection must finish before onCreateMediaControlView runs, because that method reads
        // chromecastModel.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.imageHeight = new PreviewImageHeight(context);
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        View view;
        if (isDeviceConnected() && isMediaInfoPresent()) {
            view = getCustomView();
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // The lookup goes through the freshly inflated view rather than the dialog, because
            // the view is not attached yet.
            chromecastModel.getPreviewSourceStrategy().into(imageView);
        } else {
            view = super.onCreateMediaControlView(savedInstanceState);
        }
        return view;
    }

    private View getCustomView() {
        // With a null parent, the layout is inflated unattached and returned for the caller to
        // place.
        return getLayoutInflater().inflate(R.layout.media_router_controller_dialog_fragment, null);
    }

    private boolean isDeviceConnected() {
        return chromecastModel.state().receiverState == ChromecastModel.ReceiverState.CONNECTED;
    }

    private boolean isMediaInfoPresent() {
        return chromecastModel.state().hasMediaInfo();
    }

    void updateView() {
        ImageView thumbView = (ImageView) findViewById(R.id.imageView);
        if (thumbView != null) {
            if (screenConfiguration.landscape(getContext())) {
                // A height of 0 hides the preview in landscape.
                thumbView.getLayoutParams().height  = 0;
            } else if (isPreviewCanBeShown(thumbView)) {
                thumbView.getLayoutParams().height = imageHeight.getValue();
            }

            thumbView.requestLayout();
        }
    }

    private boolean isPreviewCanBeShown(ImageView thumbView) {
        // A drawable whose minimum height is 0 or 1 counts as having no preview.
        return thumbView.getDrawable() != null && thumbView.getDrawable().getMinimumHeight() > 1;
    }
}
