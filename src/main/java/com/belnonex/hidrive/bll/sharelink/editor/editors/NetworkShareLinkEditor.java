/*
 * Edits a share link by resending all of its settings to a network gateway, with only the chosen
 * setting replaced by each public method. Directories go through the share gateway, which takes an
 * id, a lifetime, a password or null, and a writable flag. Other entries go through the share link
 * gateway, which takes an id, a lifetime, a download count and a password. The first result the
 * gateway emits is unwrapped into the entity on success or into an error.
 */
package com.belnonex.hidrive.bll.sharelink.editor.editors;

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.bll.sharelink.editor.interfaces.ShareLinkEditor;
import com.belnonex.hidrive.core.api.bll.share.edit.EditShareGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.edit.EditShareLinkGatewayFactory;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;

import javax.inject.Inject;

public class NetworkShareLinkEditor implements ShareLinkEditor {

    private final EditShareLinkGatewayFactory editShareLinkGatewayFactory;
    private final EditShareGatewayFactory editShareGatewayFactory;
    /**
     * Used to convert days into seconds, so a validity of 7 days becomes 7 * 86400 = 604800
     * seconds.
     */
    private final long SECONDS_IN_DAY = 86400;

    /**
     * Unwraps a gateway result into a plain Single. A non-null result is emitted as the value;
     * otherwise the result's error is emitted instead.
     */
    private final SingleTransformer<DomainGatewayResult<ShareLinkEntity>, ShareLinkEntity> domainGatewayResultSingleTransformer =
            gatewayResultSingle -> gatewayResultSingle.flatMap(domainGatewayResult -> {
                if (domainGatewayResult.getResult() != null) {
                    return Single.just(domainGatewayResult.getResult());
                } else {
                    return Single.error(domainGatewayResult.getError());
                }
            });

    @Inject
    public NetworkShareLinkEditor(EditShareLinkGatewayFactory editShareLinkGatewayFactory,
                                  EditShareGatewayFactory editShareGatewayFactory) {
        this.editShareLinkGatewayFactory = editShareLinkGatewayFactory;
        this.editShareGatewayFactory = editShareGatewayFactory;
    }

    @Override
    public Single<ShareLinkEntity> editPasscode(ShareLinkEntity shareLinkEntity, String newPasscode) {
        // Keeps the current lifetime, download limit and writable flag, and replaces only the
        // passcode.
        return createEditShareGateway(shareLinkEntity, shareLinkEntity.getTimeToLiveInSeconds(),
                shareLinkEntity.getDownloadMaxCount(), newPasscode, shareLinkEntity.isWritable());
    }

    @Override
    public Single<ShareLinkEntity> editMaxDownloadsCount(ShareLinkEntity shareLinkEntity, int newDownloadsCount) {
        // For a directory the password argument is null. In createEditShareGateway a null
        // directory password is always sent as null, so this edit clears nothing else but does not
        // resend the old directory password.
        return createEditShareGateway(shareLinkEntity, shareLinkEntity.getTimeToLiveInSeconds(), newDownloadsCount,
                shareLinkEntity.isDirectory() ? null : shareLinkEntity.getPassword(), shareLinkEntity.isWritable());
    }

    @Override
    public Single<ShareLinkEntity> editMaxValidityInDaysCount(ShareLinkEntity shareLinkEntity, long validInDaysCount) {
        // The multiplication is done in long, so large day counts are not cut to int range before
        // the gateway gets them.
        return createEditShareGateway(shareLinkEntity, validInDaysCount * SECONDS_IN_DAY,
                shareLinkEntity.getDownloadMaxCount(),
                shareLinkEntity.isDirectory() ? null : shareLinkEntity.getPassword(), shareLinkEntity.isWritable());
    }

    @Override
    public Single<ShareLinkEntity> editShareLink(ShareLinkEntity shareLinkEntity) {
        // Resends the entity's own current values unchanged, for example after the caller has
        // already modified the entity.
        return createEditShareGateway(shareLinkEntity, shareLinkEntity.getTimeToLiveInSeconds(),
                shareLinkEntity.getDownloadMaxCount(),
                shareLinkEntity.getPassword(), shareLinkEntity.isWritable());
    }

    /**
     * Picks the gateway by entry type. On the directory path downloadsCount is dropped and the
     * password is filtered by shouldEditPassword: a protected directory with an empty password
     * sends null, while an unprotected one sends the password as given. Only the first emission of
     * execute() is taken, and firstOrError fails if none arrives.
     */
    private Single<ShareLinkEntity> createEditShareGateway(ShareLinkEntity shareLinkEntity, long validTillInSeconds, long downloadsCount, String password, boolean isWritable) {
        return (shareLinkEntity.isDirectory()
                ? shouldEditPassword(shareLinkEntity, password)
                        ? editShareGatewayFactory.create(shareLinkEntity.getId(), validTillInSeconds, password, isWritable)
                        : editShareGatewayFactory.create(shareLinkEntity.getId(), validTillInSeconds, null, isWritable)
                : editShareLinkGatewayFactory.create(shareLinkEntity.getId(), validTillInSeconds, downloadsCount, password))
                .execute()
                .firstOrError()
                .compose(domainGatewayResultSingleTransformer);
    }

    /**
     * A directory password is sent only if the share is unprotected or a non-empty password is
     * given; otherwise null is sent. A null password counts as empty.
     */
    private boolean shouldEditPassword(ShareLinkEntity shareLinkEntity, String password) {
        return !shareLinkEntity.hasPasswordProtection() || (password != null && !password.isEmpty());
    }

}
