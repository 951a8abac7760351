/*
 * Contract for the cast video cover: lifecycle hooks, source changes, a request to re-send the
 * current cover state, and listener registration. A Listener receives the start of preparation,
 * the finished cover bitmap and the device title. CompositeListener passes each callback on to
 * every registered listener, so an implementation can hold one listener field.
 */
package com.belnonex.hidrive.chromecast;

import android.graphics.Bitmap;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ChromecastVideoModel {

    void onStart();

    void onStop();

    void onVideoSourceChanged(FileInfo fileInfo);

    void displayCover();

    void addListener(Listener onVideoCoverListener);

    void removeListener(Listener onVideoCoverListener);

    interface Listener {

        void onPreparingStarted();

        void onPreparingFinished(FileInfo fileInfo, Bitmap bitmap);

        void onTitlePrepared(String title);
    }

    class CompositeListener implements Listener {

        /**
         * Copy-on-write means each loop iterates over a snapshot, so listeners can add or remove
         * themselves during a callback without a ConcurrentModificationException.
         */
        private CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(Listener listener) {
            // Null and duplicate listeners are ignored, so a listener added twice is notified once
            // and one remove drops it.
            if(!listeners.contains(listener) && listener != null) {
                listeners.add(listener);
            }
        }

        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onPreparingStarted() {
            for(Listener listener : listeners) {
                listener.onPreparingStarted();
            }
        }

        @Override
        public void onPreparingFinished(FileInfo fileInfo, Bitmap bitmap) {
            for(Listener listener : listeners) {
                listener.onPreparingFinished(fileInfo, bitmap);
            }
        }

        @Override
        public void onTitlePrepared(String title) {
            for(Listener listener : listeners) {
                listener.onTitlePrepared(title);
            }
        }
    }
}
