/*
 * Runs an album through three visibility changes in a row: private to public, public to hidden,
 * hidden back to private. Each step opens a new editor on the album returned by the previous step,
 * so every edit starts from the state the previous one produced. After each step the test checks
 * both the album decoded from the editor's result and the album the media API lists, so a change
 * that is shown but not stored would still fail.
 */
package com.belnonex.hidrive.activity.edit_share_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.api.himedia.bll.create.CreateAlbumGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.gallery.GetGalleryInfoGatewayFactory;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.db.dal.Album;
import com.google.inject.Injector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Setting an album public, hidden and private in EditShareAlbumActivity, opened with the intent
 * the album's share sheet builds (ShareAlbumBottomSheetWrapper.showEditAlbumLinkView): the user
 * taps a visibility and OK, the media API stores it, and the edited album comes back as the sheet
 * reads it.
 */
@RunWith(AppTestRunner.class)
public class EditShareAlbumActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @Test
    public void theUserMakesAnAlbumPublicThenHiddenThenPrivate() throws Exception {
        // Signing in first gives the injected gateways below an account to act for.
        SignedInApp.signIn(app);
        Injector injector = RoboGuice.getInjector(app);
        // The album is created through the gateway instead of the UI; a new album starts private,
        // which the next line asserts.
        Album album = injector.getInstance(CreateAlbumGatewayFactory.class)
                .create("Holidays").execute().blockingFirst().getResult();
        assertTrue(album.isPrivate());

        Album published = pick(album, R.id.publicAlbum);
        assertTrue(published.isPublic());
        // A share link is only asserted after the album is made public.
        assertNotNull(published.getShareLink());
        assertTrue(stored(injector).isPublic());

        Album hidden = pick(published, R.id.hiddenAlbum);
        assertTrue(hidden.isHidden());
        assertTrue(stored(injector).isHidden());

        Album closed = pick(hidden, R.id.privateAlbum);
        assertTrue(closed.isPrivate());
        assertTrue(stored(injector).isPrivate());
    }

    /** Opens the editor on the album, taps the row and OK, and reads the result as the sheet does. */
    private Album pick(Album album, int row) {
        // The title check shows that the intent carried the album; on failure the message lists
        // the texts on screen.
        Activity editor = host.start(EditShareAlbumActivity.createIntent(app, album));
        assertTrue(AppHost.visibleTexts(editor).toString(),
                AppHost.visibleTexts(editor).toString().contains(album.getTitle()));
        editor.findViewById(row).performClick();
        editor.findViewById(R.id.stv_ok_btn).performClick();
        // The host is settled again and again until the editor finishes or 20 seconds pass; the
        // assertion that follows reports the visible texts if the editor never finished.
        long giveUp = System.currentTimeMillis() + 20_000;
        while (!editor.isFinishing() && System.currentTimeMillis() < giveUp) {
            host.settle();
        }
        assertTrue(AppHost.visibleTexts(editor).toString(), editor.isFinishing());
        AtomicReference<Album> edited = new AtomicReference<>();
        // parseResult decodes the result code and intent and passes the album to the first
        // callback. The second callback does nothing here, so if the first is never called, edited
        // stays null and assertNotNull fails.
        EditShareAlbumActivity.parseResult(shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent(),
                new ParamAction<Album>() {
                    @Override
                    public void execute(Album result) {
                        edited.set(result);
                    }
                }, new Action() {
                    @Override
                    public void execute() {
                    }
                });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNotNull(edited.get());
        return edited.get();
    }

    /** The album as the media API lists it now. */
    private static Album stored(Injector injector) {
        // The test creates only one album, so the first album in the gallery listing is taken as
        // that one.
        return injector.getInstance(GetGalleryInfoGatewayFactory.class)
                .create().execute().blockingFirst().getResult().getAlbums().get(0);
    }
}
