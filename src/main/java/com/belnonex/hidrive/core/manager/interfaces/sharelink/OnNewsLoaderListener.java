/*
 * Receives the result of a news load, either a failure or the loaded changelog entries.
 */
package com.belnonex.hidrive.core.manager.interfaces.sharelink;

import com.belnonex.hidrive.core.api.dal.ChangelogNews;

import java.util.List;

public interface OnNewsLoaderListener {

    void onNewsLoadFail();
    void onNewsLoadSuccessfull(List<ChangelogNews> newsList);
}
