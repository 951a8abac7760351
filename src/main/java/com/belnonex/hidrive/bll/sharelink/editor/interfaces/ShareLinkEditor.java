/*
 * Declares asynchronous edits to a share link entity; each returns an RxJava Single that emits the
 * resulting entity.
 */
package com.belnonex.hidrive.bll.sharelink.editor.interfaces;

import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;

import io.reactivex.Single;

public interface ShareLinkEditor {

    Single<ShareLinkEntity> editPasscode(ShareLinkEntity shareLinkEntity, String password);
    Single<ShareLinkEntity> editMaxDownloadsCount(ShareLinkEntity shareLinkEntity, int maxDownloadsCount);
    Single<ShareLinkEntity> editMaxValidityInDaysCount(ShareLinkEntity shareLinkEntity, long maxValidityInDays);
    /**
     * Takes only the entity, unlike the others, which each pair it with one new value.
     */
    Single<ShareLinkEntity> editShareLink(ShareLinkEntity shareLinkEntity);
}
