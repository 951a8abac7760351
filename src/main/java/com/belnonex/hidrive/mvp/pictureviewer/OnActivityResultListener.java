/*
 * Callback that receives an activity result's request code and returned intent.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, Intent data);
}
