/*
 * Declares a news loader that reports its outcome to the given listener.
 */
package com.belnonex.hidrive.core.manager.interfaces.sharelink;

public interface INewsLoader {

    void loadNews(OnNewsLoaderListener listener);

}
