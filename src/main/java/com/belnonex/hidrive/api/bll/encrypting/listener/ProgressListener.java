/*
 * Callback for reporting progress as a current amount out of a total.
 */
package com.belnonex.hidrive.api.bll.encrypting.listener;

public interface ProgressListener {

    void onProgressChange(long current, long total);
}
