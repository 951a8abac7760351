package me.tatarka.ipromise;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A token you can cancel.
 */
public final class CancelToken {
    private boolean isCanceled;

    private List<Listener> listeners = new ArrayList<>();

    /**
     * Cancel the token. This has no effect if the token is already canceled.
     */
    public void cancel() {
        List<Listener> toCall;
        synchronized (this) {
            if (isCanceled) {
                return;
            }
            isCanceled = true;
            toCall = new ArrayList<>(listeners);
            // Clearing the list means each listener runs at most once and isn't kept alive afterwards.
            listeners.clear();
        }
        // Listeners run after the lock is released, on the thread that cancels.
        for (Listener listener : toCall) {
            listener.canceled();
        }
    }

    /**
     * Returns true if the token is canceled.
     */
    public synchronized boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Calls {@link Listener#canceled()} when the token is canceled.
     */
    public synchronized void listen(Listener listener) {
        if (isCanceled) {
            // A listener added after cancellation is called at once, so it never misses the
            // cancel.
            listener.canceled();
        } else {
            listeners.add(listener);
        }
    }

    /**
     * Joins the tokens together. If any token is cancelled, all tokens in the join are cancelled.
     *
     * @param tokens a list of tokens to join.
     */
    public static void join(CancelToken ... tokens) {
        // Weak references keep the join from holding the other tokens alive. Tokens that have been
        // collected are skipped.
        final WeakReference<CancelToken>[] weakTokens = new WeakReference[tokens.length];
        for (int i = 0; i < weakTokens.length; i++) {
            weakTokens[i] = new WeakReference<>(tokens[i]);
        }
        for (int i = 0; i < weakTokens.length; i++) {
            final int index = i;
            tokens[i].listen(new Listener() {
                @Override
                public void canceled() {
                    for (int i = 0; i < weakTokens.length; i++) {
                        if (i == index) {
                            continue;
                        }
                        CancelToken token = weakTokens[i].get();
                        if (token != null) {
                            // Cycles stop because cancel returns early on a token that is already
                            // canceled.
                            token.cancel();
                        }
                    }
                }
            });
        }
    }

    /**
     * Listens to when the token is canceled
     */
    public interface Listener {
        /**
         * Called when the token is cancelled.
         */
        void canceled();
    }
}
