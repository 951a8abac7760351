package com.belnonex.hidrive.core.views.stylized;

/**
 * Text watcher that adds nothing to DefaultTextWatcher, shared through INSTANCE.
 */
public class NullDefaultTextWatcher extends DefaultTextWatcher {

    public static final DefaultTextWatcher INSTANCE = new NullDefaultTextWatcher();

    private NullDefaultTextWatcher() {
    }

}
