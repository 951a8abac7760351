/*
 * Fetches the gallery's album list on an io thread and reports it on the main thread to one
 * listener. On an error result the message depends on whether the network is available at that
 * moment, so offline users get the offline text. On success the albums are first handed to a fresh
 * cacher, after the shared cache is cleared, and then passed to the listener. A null-object
 * listener stands in when none or null is set.
 */
package com.belnonex.hidrive.bll.album;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.himedia.bll.gallery.GetGalleryInfoGatewayFactory;
import com.belnonex.hidrive.bll.AlbumsCacher;
import com.belnonex.hidrive.bll.album.listener.NullRequestAlbumControllerListener;
import com.belnonex.hidrive.bll.album.listener.RequestAlbumControllerListener;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.db.dal.Album;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class RequestAlbumsController {

    @Inject private GetGalleryInfoGatewayFactory getGalleryInfoGatewayFactory;
    @Inject @Network private Availability networkAvailability;

    private Context context;
    private RequestAlbumControllerListener listener = new NullRequestAlbumControllerListener();
    /**
     * Belongs to this instance; a later request stops the previous run of this instance before
     * starting a new one.
     */
    private AlbumsCacher albumsCacher;

    public RequestAlbumsController(Context context) {
        this.context = new ContextWrapper(context).getApplicationContext();
        // Injects through the application context kept above, not the context passed in.
        RoboGuice.getInjector(this.context).injectMembersWithoutViews(this);
    }

    public void setListener(RequestAlbumControllerListener listener) {
        this.listener = listener == null ? new NullRequestAlbumControllerListener() : listener;
    }

    public void requestAlbums() {
        getGalleryInfoGatewayFactory.create().execute().
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(result -> {
                // The error field is checked first; only when it is null is the result read, as a
                // gallery holding the album list.
                if (result.getError() != null) {
                    String errorMessage = networkAvailability.available() ?
                        context.getResources().getString(R.string.albums_list_request_error) :
                        context.getResources().getString(R.string.offline_mode_msg_online_operation_offline);
                    listener.onErrorGettingAlbums(errorMessage);
                } else {
                    List<Album> albums = result.getResult().getAlbums();
                    // Caching is started before the listener sees the albums, and a cache failure
                    // does not stop that notice.
                    cacheAlbums(albums);
                    listener.onGetAlbumsSuccessfully(albums);
                }
            });
    }
	
    /**
     * Stops this instance's cacher if it is still running, clears the shared cache through the
     * static call, then caches a copy of the list so later changes to the caller's list do not
     * reach the cacher. A SQLException is printed and otherwise ignored, leaving no new cacher
     * started.
     */
    protected void cacheAlbums(List<Album> albums) {
        if (albumsCacher != null && albumsCacher.isCacheProgress()) {
            albumsCacher.stopCaching();
        }
        try {
            AlbumsCacher.clearCache();
            albumsCacher = new AlbumsCacher(new ArrayList<>(albums), null);
            albumsCacher.startCaching();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
