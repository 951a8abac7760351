package com.belnonex.hidrive.views.uploadstatus.adapter;

/**
 * A row of the transfer list showing one job. An image is drawn with the given alpha
 * (transparency); a path is loaded with the resource as its placeholder.
 */
public interface JobItemView {
    void setTitle(String text);

    void setSizeText(String sizeText);

    void setImage(String pathToImage, int placeholderId, int transparency);

    void setImage(int placeholderId, int transparency);

    void setActionIconVisibility(boolean visibility);

    void setStatusText(String statusText);

    void setStatusTextVisibility(boolean isVisible);

    void setStatusIconVisibility(boolean isVisible);

    void setProgressBarVisibility(boolean isVisible);

    void setProgressValues(long progress, long max, boolean indeterminate);

    void setStatusIconImage(int id);

    void setRefreshIconVisibility(boolean isVisible);
}
