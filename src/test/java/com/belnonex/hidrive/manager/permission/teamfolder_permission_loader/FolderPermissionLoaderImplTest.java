/*
 * Creates a root/team folder in the server's folder tree, signs in through StandInSession, and
 * asks FolderPermissionLoaderImpl about two paths, blocking on each single result. The loader is
 * given the signed-in client, a NetworkAvailability for the context, a supplier that returns null,
 * and a logger that logs errors only.
 */
package com.belnonex.hidrive.manager.permission.teamfolder_permission_loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.logger.LoggerImpl;
import com.belnonex.hidrive.core.utils.availability.NetworkAvailability;
import com.belnonex.hidrive.views.entity_view.StandInSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

import server.StandInServerRule;

/**
 * Team folders: the permission loader asks the server whether a folder may be written, and the team
 * folder screen shows the writing actions only where it may.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FolderPermissionLoaderImplTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aTeamFolderIsWritableAndTheTeamFoldersRootIsNot() throws Exception {
        // createDirectories also creates root if it is missing, so both queried paths exist on the
        // server.
        Files.createDirectories(server.get().getFolder().resolve("root/team"));
        Application context = RuntimeEnvironment.getApplication();
        ApiClientWrapper apiClientWrapper = StandInSession.signIn(context, StandInServerRule.USER, StandInServerRule.PASSWORD);
        FolderPermissionLoader loader = new FolderPermissionLoaderImpl(apiClientWrapper,
                new NetworkAvailability(context), () -> null, new LoggerImpl(Logger.Mode.ERRORS));

        assertTrue(loader.isFolderWritable("root/team").blockingGet());
        assertFalse(loader.isFolderWritable("root").blockingGet());
    }
}
