/*
 * Both tests sign in against the server that StandInServerRule runs and write real files into the
 * user's home there. They list that folder to get FileInfo objects as the server returns them,
 * then build a ShareLinksManager over an in-memory Room repository. Network steps block on their
 * RxJava results. ShareLinkDeleter reports through a listener instead, so the first test polls for
 * its outcome while draining the main looper. The @After hook closes the database that
 * repository() opened.
 */
package com.belnonex.hidrive.manager.sharelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belnonex.hidrive.api.bll.sharelink.delete.DeleteShareLinkGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.sharelink.ShareLinkDeleter;
import com.belnonex.hidrive.bll.sharelink.editor.editors.NetworkShareLinkEditor;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.share.create_directory.CreateShareGatewayFactory;
import com.belnonex.hidrive.core.api.bll.share.edit.EditShareGatewayFactory;
import com.belnonex.hidrive.core.api.bll.share.read.GetShareGatewayFactory;
import com.belnonex.hidrive.core.api.bll.share.read.GetSharesGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.create.CreateShareLinkGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.edit.EditShareLinkGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinkGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinksGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.logger.LoggerImpl;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.db.room.HidriveDatabase;
import com.belnonex.hidrive.db.room.HidriveDatabaseFactory;
import com.belnonex.hidrive.db.room.repository.ShareLinkEntityRepositoryImpl;
import com.belnonex.hidrive.repository.ShareLinkEntityRepository;
import com.belnonex.hidrive.views.entity_view.StandInSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServerRule;

/**
 * Share links of a file: created through the share links manager (as the share action does),
 * edited through the network editor and stored back (as the edit dialog does on OK), and removed
 * through the deleter (as the share sheet's remove does), each time against the stand-in server
 * and the app's Room store of shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareLinksTest {

    /**
     * That is 86,400 seconds; the time-to-live values below are in seconds.
     */
    private static final long SECONDS_IN_DAY = 24 * 60 * 60;

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private HidriveDatabase database;

    @After
    public void closeDatabase() {
        // The field is still null when a test fails before repository() runs.
        if (database != null) database.close();
    }

    @Test
    public void createsEditsAndRemovesTheShareLinkOfAFile() throws Exception {
        String home = "root/users/" + StandInServerRule.USER;
        // The server's files live under its folder at the same root/users/<user> path the API
        // uses, so writing here makes report.pdf listable.
        Files.write(server.get().getFolder().resolve(home).resolve("report.pdf"), new byte[]{1, 2, 3});
        ApiClientWrapper api = StandInSession.signIn(context, StandInServerRule.USER, StandInServerRule.PASSWORD);
        ShareLinkEntityRepository repository = repository();
        ShareLinksManager manager = manager(api, repository, new ArrayList<>());
        FileInfo report = child(api, home, "report.pdf");

        // With all four options absent, the link gets the server's defaults; the result is a pair
        // whose second element is the created link.
        ShareLinkEntity created = manager.createSharelink(report, Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent()).blockingGet().second;
        assertNotNull(created.getDownloadUri());
        // The manager now returns this file's link from its store, with the id the server gave.
        assertEquals(created.getId(), manager.getShareLink(report).getId());
        // Creating the link also marks the FileInfo object itself as shared.
        assertTrue(report.hasSharedLink());

        ShareLinkEntity edited = manager.getShareLink(report);
        edited.setDownloadMaxCount(5);
        edited.setTimeToLive(7 * SECONDS_IN_DAY);
        // The editor sends the change to the server and emits the updated entity, which
        // updateShareLink writes to the store; blockingAwait waits for both.
        new NetworkShareLinkEditor(new EditShareLinkGatewayFactory(api), new EditShareGatewayFactory(api))
                .editShareLink(edited)
                .flatMapCompletable(manager::updateShareLink)
                .blockingAwait();
        List<ShareLinkEntity> onServer = manager.loadShareLinks().blockingFirst();
        assertEquals(1, onServer.size());
        assertEquals(5, onServer.get(0).getDownloadMaxCount());
        // The remaining lifetime shrinks as time passes, so the check allows up to one day below
        // the seven days that were set.
        assertTrue(onServer.get(0).getTimeToLiveInSeconds() > 6 * SECONDS_IN_DAY);
        assertTrue(onServer.get(0).getTimeToLiveInSeconds() <= 7 * SECONDS_IN_DAY);

        AtomicReference<Object> removed = new AtomicReference<>();
        // The listener sets the reference to TRUE on success or to the error on failure, and it
        // stays null until one of them arrives.
        new ShareLinkDeleter(api, repository, manager).delete(report, new ShareLinkDeleter.ShareLinkDeleteListener() {
            @Override
            public void onDeleteSuccessful() {
                removed.set(Boolean.TRUE);
            }

            @Override
            public void onDeleteError(Throwable error) {
                removed.set(error);
            }
        });
        // Waits up to 20 seconds, idling the main looper so callbacks posted to it can run and
        // checking again every 20 ms.
        long giveUp = System.currentTimeMillis() + 20_000;
        while (removed.get() == null && System.currentTimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If deletion failed, the failure message shows the error object; if the wait timed out,
        // it shows null.
        assertEquals(Boolean.TRUE, removed.get());
        // After deletion the link is gone both from the manager's store and from the server's
        // list.
        assertNull(manager.getShareLink(report));
        assertTrue(manager.loadShareLinks().blockingFirst().isEmpty());
    }

    /**
     * A share deleted elsewhere (here straight on the server) leaves the app's store at the next
     * load of the share list, and the thumbnail of its file is cleaned; the other share stays.
     */
    @Test
    public void aShareRemovedOnTheServerLeavesTheStoreAtTheNextLoad() throws Exception {
        String home = "root/users/" + StandInServerRule.USER;
        Files.write(server.get().getFolder().resolve(home).resolve("a.txt"), new byte[]{1});
        Files.write(server.get().getFolder().resolve(home).resolve("b.txt"), new byte[]{2});
        ApiClientWrapper api = StandInSession.signIn(context, StandInServerRule.USER, StandInServerRule.PASSWORD);
        List<FileInfo> cleaned = new ArrayList<>();
        ShareLinksManager manager = manager(api, repository(), cleaned);
        FileInfo a = child(api, home, "a.txt");
        FileInfo b = child(api, home, "b.txt");
        ShareLinkEntity linkOfA = manager.createSharelink(a, Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent()).blockingGet().second;
        manager.createSharelink(b, Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent()).blockingGet();
        // This first load fills the store with both links, so the later load has a stale entry to
        // drop.
        manager.loadShareLinks().blockingFirst();

        // Deleting through the gateway bypasses the manager, so the store keeps a's link until the
        // next load.
        assertNull(new DeleteShareLinkGateway(linkOfA.getId(), api).execute().blockingFirst().getError());
        // This load finds only b's link on the server, drops a's link from the store, and hands
        // a's file to the thumbnail cleaner.
        List<ShareLinkEntity> loaded = manager.loadShareLinks().blockingFirst();

        assertEquals(1, loaded.size());
        assertNull(manager.getShareLink(a));
        assertNotNull(manager.getShareLink(b));
        // Exactly one file is cleaned, so b's file is left alone.
        assertEquals(1, cleaned.size());
        assertEquals(a.getPath(), cleaned.get(0).getPath());
    }

    private ShareLinkEntityRepository repository() {
        // The database is in-memory, so each test starts empty and nothing is written to disk; the
        // field keeps it for the @After hook.
        database = new HidriveDatabaseFactory().createInMemoryDatabase(context);
        return new ShareLinkEntityRepositoryImpl(database.getShareLinkDatabaseEntityDao());
    }

    /**
     * Wired as the app's DI module wires it; the thumbnail cleaner records the files it is given.
     */
    private static ShareLinksManager manager(ApiClientWrapper api, ShareLinkEntityRepository repository, List<FileInfo> cleaned) {
        // cleaned::add fills the thumbnail cleaner's slot; the first test passes a list it never
        // reads.
        return new ShareLinksManager(repository, new CreateShareGatewayFactory(api),
                new CreateShareLinkGatewayFactory(api), new GetSharesGatewayFactory(api), new GetShareLinksGatewayFactory(api),
                new GetShareGatewayFactory(api), new GetShareLinkGatewayFactory(api),
                cleaned::add, new LoggerImpl(Logger.Mode.ERRORS));
    }

    private static FileInfo child(ApiClientWrapper api, String folder, String name) {
        // Lists the folder from the server with the second argument set to true and matches
        // children by exact name; the first match wins.
        for (FileInfo child : new GetDirectoryGatewayFactoryImpl(api).create(folder, true).execute().blockingFirst().getResult().getChilds()) {
            if (child.getName().equals(name)) return child;
        }
        // Fails the test when the server's listing lacks the file, rather than returning null.
        throw new AssertionError(name + " not listed");
    }
}
