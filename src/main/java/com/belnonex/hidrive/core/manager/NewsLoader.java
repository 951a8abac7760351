/*
 * Fetches changelog news in two steps: it first asks the server which languages it has, then
 * requests the changelog in the device language if listed or in English otherwise. The outcome
 * reaches the listener passed to loadNews as either the news list or a failure, and an error in
 * either step reports failure.
 */
package com.belnonex.hidrive.core.manager;

import com.belnonex.hidrive.api.bll.news.ChangelogLanguagesGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.news.ChangelogResponseFactoryImpl;
import com.belnonex.hidrive.core.api.dal.Changelog;
import com.belnonex.hidrive.core.api.dal.ChangelogNews;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.INewsLoader;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.OnNewsLoaderListener;
import com.belnonex.hidrive.core.utils.LocaleUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class NewsLoader implements INewsLoader {

    private static final String DEFAULT_NEWS_LANGUAGE = "en";

    private ApiClientWrapper apiClientWrapper;
    /**
     * Only the most recent listener is kept; a second loadNews call replaces it, so results of an
     * earlier request also go to the new listener.
     */
    private OnNewsLoaderListener newsLoaderListener;

    public NewsLoader(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public void loadNews(OnNewsLoaderListener newsLoaderListener) {
        this.newsLoaderListener = newsLoaderListener;
        loadSupportedLanguages(apiClientWrapper);
    }

    private void loadSupportedLanguages(ApiClientWrapper apiClientWrapper) {
        // The gateway result is subscribed to with no scheduler given here, so the callback runs
        // wherever the gateway emits.
        new ChangelogLanguagesGateway(apiClientWrapper).execute().subscribe(new Consumer<DomainGatewayResult<List<String>>>() {
            @Override
            public void accept(DomainGatewayResult<List<String>> listDomainGatewayResult) throws Exception {
                if (listDomainGatewayResult.getError() != null) {
                    onNewsLoadFail();
                } else {
                    loadNews(listDomainGatewayResult.getResult());
                }
            }
        });
    }

    private void loadNews(List<String> languages) {
        String deviceLanguage = LocaleUtils.getDefault().getLanguage();
        // The language code is compared exactly: a device on "de" with a list of ["en", "fr"] gets
        // "en", while a device on "fr" gets "fr".
        String targetLanguage = languages.contains(deviceLanguage) ? deviceLanguage : DEFAULT_NEWS_LANGUAGE;

        new ChangelogResponseFactoryImpl(apiClientWrapper).create(targetLanguage).execute().subscribe(new Consumer<DomainGatewayResult<Changelog>>() {
            @Override
            public void accept(DomainGatewayResult<Changelog> changelogDomainGatewayResult) {
                if (changelogDomainGatewayResult.getError() != null) {
                    onNewsLoadFail();
                } else {
                    // Success passes on just the news entries of the changelog.
                    onNewsLoadSuccessfull(changelogDomainGatewayResult.getResult().getNews());
                }
            }
        });
    }

    private void onNewsLoadSuccessfull(List<ChangelogNews> news) {
        // Results arriving with no listener set are dropped silently.
        if (newsLoaderListener != null) {
            newsLoaderListener.onNewsLoadSuccessfull(news);
        }
    }

    private void onNewsLoadFail() {
        if (newsLoaderListener != null) {
            newsLoaderListener.onNewsLoadFail();
        }
    }
}
