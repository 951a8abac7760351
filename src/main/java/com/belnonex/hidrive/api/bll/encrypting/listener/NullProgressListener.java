/*
 * A do-nothing ProgressListener, shared through INSTANCE, for callers that must pass a listener.
 */
package com.belnonex.hidrive.api.bll.encrypting.listener;

public class NullProgressListener implements ProgressListener {

    public static final ProgressListener INSTANCE = new NullProgressListener();

    private NullProgressListener() {
    }

    @Override
    public void onProgressChange(long current, long total) {
    }
}
