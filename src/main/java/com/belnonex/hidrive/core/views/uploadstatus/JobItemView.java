/*
 * A single job row is filled through these setters: an image from a URL at a given size or from a
 * resource with a placeholder, plus title, status, size, progress and icon visibility.
 */
package com.belnonex.hidrive.core.views.uploadstatus;

public interface JobItemView {

    void setImage(String imageUrl, int width, int height);
    void setImage(int imageRes, int placeholderRes);
    void setTitle(String title);
    void setStatusText(String statusText);
    void setStatusTextVisibility(boolean visibility);
    void setProgressValues(long progress, long maxValue, boolean indeterminate);
    void setProgressBarVisibility(boolean visibility);
    void setStatusIconVisibility(boolean visibility);
    void setStatusIconImage(int imageRes);
    void setSizeText(String sizeText);
    void setActionIconVisibility(boolean visibility);
    void setRefreshIconVisibility(boolean visibility);
}
