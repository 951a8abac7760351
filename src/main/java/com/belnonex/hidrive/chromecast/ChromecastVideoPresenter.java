/*
 * Links a cover model to a view. The presenter registers as the model's listener in onCreate and
 * turns callbacks into view calls: a start shows progress, a finish stops progress and shows the
 * cover, and a title is shown as text. onDestroy must follow onCreate to unregister; otherwise the
 * model keeps a reference to the presenter and its view.
 */
package com.belnonex.hidrive.chromecast;

import android.graphics.Bitmap;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.views.player.view.ChromecastVideoView;

public class ChromecastVideoPresenter implements ChromecastVideoModel.Listener {

    private ChromecastVideoModel chromeCastVideoModel;
    private ChromecastVideoView chromecastVideoView;

    public ChromecastVideoPresenter(ChromecastVideoModel chromeCastVideoModel,
                                   ChromecastVideoView chromecastVideoView) {
        this.chromeCastVideoModel = chromeCastVideoModel;
        this.chromecastVideoView = chromecastVideoView;
    }

    public void onCreate() {
        chromeCastVideoModel.addListener(this);
        // Asking for the cover right after registering replays the model's current state into this
        // view.
        displayCover();
    }

    public void onDestroy() {
        chromeCastVideoModel.removeListener(this);
    }

    public void onVideoSourceChanged(FileInfo fileInfo) {
        chromeCastVideoModel.onVideoSourceChanged(fileInfo);
    }

    public void displayCover() {
        chromeCastVideoModel.displayCover();
    }

    @Override
    public void onPreparingStarted() {
        chromecastVideoView.showProgress();
    }

    @Override
    public void onPreparingFinished(FileInfo fileInfo, Bitmap bitmap) {
        chromecastVideoView.stopProgress();
        chromecastVideoView.onVideoCoverLoaded(fileInfo, bitmap);
    }

    @Override
    public void onTitlePrepared(String title) {
        chromecastVideoView.showTitle(title);
    }
}
