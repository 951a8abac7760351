/*
 * Declares start, stop and cancel hooks that an implementation reacts to.
 */
package com.syvera.general;

public interface AutoResumeLastActionModel {
    void onStart();
    void onStop();
    void cancel();
}
