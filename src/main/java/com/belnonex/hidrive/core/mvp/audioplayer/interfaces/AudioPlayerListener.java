/*
 * Host callbacks the player view uses to start activities for results and toggle a progress bar.
 */
package com.belnonex.hidrive.core.mvp.audioplayer.interfaces;

import android.content.Intent;

public interface AudioPlayerListener {
    void doStartActivityForResult(Intent intent, int requestCode);
    void setProgressBarVisibility(boolean visible);
}
