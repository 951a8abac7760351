/*
 * Creates an album on the server and reports the result to a single listener. The gateway runs on
 * an io thread and its result is delivered on the main thread, where a non-null album counts as
 * success and is tracked as an event. Both a null result and a stream error lead to the same
 * localized error message. The listener is never null because a null-object listener stands in for
 * it.
 */
package com.belnonex.hidrive.bll.album;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.HiMedia;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.himedia.bll.create.CreateAlbumGatewayFactory;
import com.belnonex.hidrive.bll.album.listener.CreationAlbumControllerListener;
import com.belnonex.hidrive.bll.album.listener.NullCreationAlbumControllerListener;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class CreateAlbumController {
    @HiMedia @Inject private ApiClientWrapper apiClientWrapper;
    @Inject private CreateAlbumGatewayFactory createAlbumGatewayFactory;
    @Inject private EventTracker eventTracker;

    private Context context;
    /**
     * Starts as a null object so the callbacks below can be called without null checks, even when
     * no listener was set.
     */
    private CreationAlbumControllerListener creationListener = new NullCreationAlbumControllerListener();

    public CreateAlbumController(Context context) {
        // Injection must come before createAlbum, which uses all three injected fields.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    public void createAlbum(final String albumName) {
        createAlbumGatewayFactory.create(albumName).execute().
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(result -> {
                // The result object is checked rather than an error field: any null album is
                // treated as a failure, even if no exception was raised.
                if (result.getResult() != null) {
                    Album album = result.getResult();
                    // The tracking event is sent before the listener is told, and only on success.
                    eventTracker.trackAction(new TrackingPage.ADD_FILE_TO_SHARE_GALLERY(),
                        new TrackingEvent.OPEN_ALBUM());
                    creationListener.onCreatedSuccessfully(album);
                } else {
                    creationListener.onErrorCreation(context.getString(R.string.new_album_creation_error));
                }
            },
            e -> creationListener.onErrorCreation(context.getString(R.string.new_album_creation_error)));
    }

    public void setOnCreationDialogListener(CreationAlbumControllerListener listener) {
        // Passing null restores the null-object listener instead of storing null.
        creationListener = listener == null ? new NullCreationAlbumControllerListener() : listener;
    }
}
