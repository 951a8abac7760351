/*
 * Both rules run through the app's RoboGuice injector, so the predicate, the key store and
 * EncryptionUtils are the instances the app wires. The folder test only builds path strings; the
 * paths meant to be encrypted carry the D_HDTLRN_ prefix and .c suffix. The key test imports two
 * key pairs from keyExportedByWebApp and saves only one of them under "root". It then builds, for
 * each pair, a folder whose exported key is sealed to that pair.
 */
package com.belnonex.hidrive.encryption;

import static com.belnonex.hidrive.activity.qr_scanner.QrKeyImportTest.keyExportedByWebApp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.encryption.camera_upload.FoldersAreCompatiblePredicate;
import com.belnonex.hidrive.encryption.camera_upload.FoldersBundle;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.utils.EncryptionUtils;
import com.google.inject.Injector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import launcher.AppTestRunner;
import roboguice.RoboGuice;

/**
 * The rules encrypted folders rest on: camera uploads move only between folders that
 * are both plain or both encrypted (FoldersAreCompatiblePredicate), and a top-level encrypted
 * folder's key opens only with the user's imported key pair, not with another one.
 */
@RunWith(AppTestRunner.class)
public class EncryptionRulesTest {

    /**
     * Home path of user demo under root; both tests build their folder paths below it.
     */
    private static final String HOME = "root/users/demo";

    /**
     * A field initializer, so each test instance takes the injector of that test's Robolectric
     * application.
     */
    private final Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());

    @Test
    public void foldersAreCompatibleWhenBothArePlainOrBothAreEncrypted() {
        FoldersAreCompatiblePredicate compatible = injector.getInstance(FoldersAreCompatiblePredicate.class);
        String plain = HOME + "/Holidays";
        String encrypted = HOME + "/D_HDTLRN_abc.c";
        // A subfolder of an encrypted folder counts as encrypted, so pairing it with its encrypted
        // parent is compatible but pairing it with a plain folder is not.
        String insideEncrypted = encrypted + "/photos";

        assertTrue(compatible.satisfied(new FoldersBundle(plain, HOME + "/Work")));
        assertTrue(compatible.satisfied(new FoldersBundle(encrypted, insideEncrypted)));
        assertFalse(compatible.satisfied(new FoldersBundle(plain, insideEncrypted)));
        assertFalse(compatible.satisfied(new FoldersBundle(encrypted, plain)));
    }

    @Test
    public void aTopLevelFolderKeyOpensWithTheUsersKeyPairAndNotWithAnother() throws Exception {
        HDCryptNative.hdcrypt_key_pair users = HDCryptNative.importKeyPair(keyExportedByWebApp("mine"), "mine");
        HDCryptNative.hdcrypt_key_pair anothers = HDCryptNative.importKeyPair(keyExportedByWebApp("theirs"), "theirs");
        // Only the user's pair is saved, under root, so it is the only pair a key lookup can use.
        injector.getInstance(EncryptionManager.class).saveKeyPair("root", users);
        EncryptionUtils keys = injector.getInstance(EncryptionUtils.class);

        // The lookup returns null rather than throwing when the saved pair cannot open the sealed
        // key.
        assertNull(keys.tryRecursiveGetDirectoryKey(folderSealedFor(anothers, "D_HDTLRN_theirs.c"), null));
        assertNotNull(keys.tryRecursiveGetDirectoryKey(folderSealedFor(users, "D_HDTLRN_mine.c"), null));
    }

    /** A top-level encrypted folder as listed, with the key file that seals its key for a pair. */
    private static RemoteFileInfo folderSealedFor(HDCryptNative.hdcrypt_key_pair pair, String name) {
        String path = HOME + "/" + name;
        // Listed below as the folder's only child, so the folder appears to contain its top-level
        // key file.
        FileInfo keyFile = new RemoteFileInfo(path + "/" + HDCryptNative.getTlDirKeyName("1"));
        RemoteFileInfo folder = new RemoteFileInfo("f-" + name, path, name, true, 0L, 0L, 0L, false, true, true,
                false, 0, "", null, Collections.emptyList(), Collections.singletonList(keyFile));
        // A freshly generated directory key, sealed for the given pair, becomes the folder's
        // exported key.
        folder.setExportedDirectoryKey(HDCryptNative.encTlKeyToFile(pair, HDCryptNative.generateKey(), "Secret", name));
        return folder;
    }
}
