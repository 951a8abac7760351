/*
 * Requests a share link for one album through a gateway built for a list of album ids, stores the
 * first returned URL on that album and emits it. If the result list is null or empty, the
 * gateway's own error is emitted instead, or an EmptyResponseException when the gateway reports
 * none.
 */
package com.belnonex.hidrive.bll.sharelink;

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.exceptions.EmptyResponseException;
import com.belnonex.hidrive.api.himedia.bll.albums_sharelinks.AlbumSharelink;
import com.belnonex.hidrive.api.himedia.bll.albums_sharelinks.GetAlbumsSharelinksGatewayFactory;
import com.belnonex.hidrive.db.dal.Album;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Object to handle requests to create album's sharelink.
 */

public class AlbumShareLinkController {

    private final GetAlbumsSharelinksGatewayFactory albumsSharelinksGatewayFactory;

    public AlbumShareLinkController(GetAlbumsSharelinksGatewayFactory albumsSharelinksGatewayFactory) {
        this.albumsSharelinksGatewayFactory = albumsSharelinksGatewayFactory;
    }

    public Observable<Album> createShareLink(final Album album) {

        // The gateway factory takes a list of ids, so the single album id is wrapped in a
        // one-element list.
        List<String> albumId = new ArrayList<>();
        albumId.add(album.getId());

        Observable<DomainGatewayResult<List<AlbumSharelink>>> responseObservable = albumsSharelinksGatewayFactory
                .create(albumId)
                .execute();

        return responseObservable.flatMap(listResponse -> {
            if ((listResponse.getResult() != null) && (listResponse.getResult().size() > 0)) {
                // Only the first entry is used, and the passed album is changed in place and
                // re-emitted rather than copied.
                album.setShareLink(listResponse.getResult().get(0).getUrl());
                return Observable.just(album);
            } else {
                return listResponse.getError() != null ? Observable.error(listResponse.getError()) :
                        Observable.error(new EmptyResponseException());
            }
        });
    }
}
