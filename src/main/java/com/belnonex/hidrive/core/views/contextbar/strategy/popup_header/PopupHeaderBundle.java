package com.belnonex.hidrive.core.views.contextbar.strategy.popup_header;

/**
 * The title and subtitle shown above the items of the more menu.
 */
public class PopupHeaderBundle {

    private final String title;
    private final String subtitle;

    public PopupHeaderBundle(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
