/*
 * Drives PausingUploader against the server from StandInServerRule and checks the uploaded bytes
 * directly in the folder that server writes to. Each test signs in through SignedInClients, whose
 * token alias names the home folder, and the injector it installs is reset afterwards. The
 * uploader helpers build a PausingUploader whose listener funnels success and failure into one
 * outcome list and progress into a callback. Its stream creator hands out a fresh stream over the
 * same byte array on every call. Pausing is done from inside the progress callback, and a second
 * execute() resumes the same uploader.
 */
package com.belnonex.hidrive.api.bll.pause_uploading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.SignedInClients;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The rules of the chunked upload that the upload jobs run (PausingUploader against the stand-in
 * server): a paused upload resumes at the last chunk the server accepted and ends with the whole
 * file; a name that is taken is replaced by an overwriting upload and kept by an autonaming one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PausingUploaderRulesTest {

    /**
     * 5 MiB, that is 5,242,880 bytes; the progress assertions expect the uploader to report at
     * multiples of this size.
     */
    private static final int CHUNK = 5 * 1024 * 1024;

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private SignedInClients clients;
    private String home;
    private Path homeOnDisk;

    @Before
    public void signIn() throws Exception {
        clients = new SignedInClients();
        // The server path of the user's home; homeOnDisk is the same folder inside the server's
        // directory, created up front so tests can seed it and read results back.
        home = "root/users/" + clients.token.getAlias();
        homeOnDisk = Files.createDirectories(server.get().getFolder().resolve(home));
    }

    @After
    public void resetInjector() {
        // SignedInClients installs a base RoboGuice injector, so it is cleared here before the
        // next test builds its own.
        RoboGuice.Util.reset();
    }

    @Test
    public void aPausedUploadResumesAtTheLastAcceptedChunk() throws Exception {
        // 2 × 5,242,880 + 12,345 = 10,498,105 bytes: two whole chunks and a short last one. The
        // fill varies with the index, so bytes written at the wrong offset would change the file.
        byte[] content = new byte[2 * CHUNK + 12345];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7 + i / 1000);
        List<Long> progress = new ArrayList<>();
        List<Object> outcome = new ArrayList<>();
        // A one-element array lets the progress lambda reach the uploader, which is assigned only
        // after the lambda is created.
        PausingUploader[] uploader = new PausingUploader[1];
        uploader[0] = uploader("video.bin", content, PausingUploaderType.OVERWRITE, outcome, (total, uploaded) -> {
            progress.add(uploaded);
            // The user pauses once the first chunk is in.
            if (progress.size() == 2) uploader[0].pause();
        });

        // The first run stops at the pause, and the assertion below requires that it has reported
        // no outcome yet.
        uploader[0].execute();
        assertTrue("a paused upload reports nothing: " + outcome, outcome.isEmpty());
        // Resumes the same uploader; the progress list is already past two entries, so the
        // callback does not pause it again.
        uploader[0].execute();

        // The second run starts at the first chunk's end and sends the rest.
        assertEquals(java.util.Arrays.asList(0L, (long) CHUNK, (long) CHUNK, 2L * CHUNK, (long) content.length), progress);
        // Exactly one outcome across both runs, and it is the file info from onSuccess rather than
        // a Throwable from onFail.
        assertEquals(1, outcome.size());
        assertTrue(String.valueOf(outcome.get(0)), outcome.get(0) instanceof RemoteFileInfo);
        // The server's copy must match byte for byte, including the part sent after the resume.
        assertArrayEquals(content, Files.readAllBytes(homeOnDisk.resolve("video.bin")));
    }

    @Test
    public void aStreamThatHandsOverItsBytesInPiecesIsUploadedWholeAcrossAPause() throws Exception {
        // 5,242,880 + 12,345 = 5,254,225 bytes: one full chunk and a short one, so resuming must
        // get past the first 5,242,880 bytes of a fresh stream.
        byte[] content = new byte[CHUNK + 12345];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 13 + i / 777);
        List<Object> outcome = new ArrayList<>();
        List<Long> progress = new ArrayList<>();
        PausingUploader[] uploader = new PausingUploader[1];
        // As a network or pipe stream does, it reads and skips at most 8 KiB at a time.
        uploader[0] = uploader(clients.apiClient, home, "piped.bin", content, bytes -> new FilterInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Hands over at most 8192 bytes per read, even when more are asked for.
                return super.read(b, off, Math.min(len, 8192));
            }

            @Override
            public long skip(long n) throws IOException {
                // A single skip of 5,242,880 returns only 8192 here, so the file arrives whole
                // only if the uploader keeps skipping and reading until it has the bytes it needs.
                return super.skip(Math.min(n, 8192));
            }
        }, PausingUploaderType.OVERWRITE, outcome, (total, uploaded) -> {
            progress.add(uploaded);
            if (progress.size() == 2) uploader[0].pause();
        });

        uploader[0].execute();
        // Resumes after the pause taken on the second progress report.
        uploader[0].execute();

        assertEquals(1, outcome.size());
        assertArrayEquals(content, Files.readAllBytes(homeOnDisk.resolve("piped.bin")));
    }

    @Test
    public void aTakenNameIsReplacedWhenOverwritingAndKeptWhenAutonaming() throws Exception {
        // Seeds the name with old content so that both upload types meet a name that is taken.
        Files.write(homeOnDisk.resolve("notes.txt"), "old".getBytes(StandardCharsets.UTF_8));

        List<Object> overwritten = new ArrayList<>();
        uploader("notes.txt", "new".getBytes(StandardCharsets.UTF_8), PausingUploaderType.OVERWRITE, overwritten, (t, u) -> {
        }).execute();
        assertEquals("new", new String(Files.readAllBytes(homeOnDisk.resolve("notes.txt")), StandardCharsets.UTF_8));
        assertEquals(1, overwritten.size());

        List<Object> autonamed = new ArrayList<>();
        uploader("notes.txt", "newer".getBytes(StandardCharsets.UTF_8), PausingUploaderType.AUTONAME, autonamed, (t, u) -> {
        }).execute();
        assertEquals(1, autonamed.size());
        String name = ((RemoteFileInfo) autonamed.get(0)).getName();
        // The autonamed file must get a different name that keeps the .txt extension.
        assertTrue(name, !name.equals("notes.txt") && name.endsWith(".txt"));
        // The autonaming upload leaves the earlier file's content as it was.
        assertEquals("new", new String(Files.readAllBytes(homeOnDisk.resolve("notes.txt")), StandardCharsets.UTF_8));
        assertEquals("newer", new String(Files.readAllBytes(homeOnDisk.resolve(name)), StandardCharsets.UTF_8));
        try (Stream<Path> files = Files.list(homeOnDisk)) {
            // Exactly two files: the overwriting upload made no copy and the autonaming one made
            // one.
            assertEquals(2, files.collect(Collectors.toList()).size());
        }
    }

    private PausingUploader uploader(String name, byte[] content, PausingUploaderType type, List<Object> outcome,
                                     BiConsumer<Long, Long> progress) {
        // Uploads into the signed-in user's home with the API client from SignedInClients.
        return uploader(clients.apiClient, home, name, content, type, outcome, progress);
    }

    /** An upload of the bytes into the folder, as the upload jobs make it; its success and failure go to the outcome. */
    public static PausingUploader uploader(ApiClientWrapper apiClient, String folder, String name, byte[] content,
                                           PausingUploaderType type, List<Object> outcome, BiConsumer<Long, Long> progress) {
        // A plain ByteArrayInputStream, so reads and skips are limited only by the array.
        return uploader(apiClient, folder, name, content, ByteArrayInputStream::new, type, outcome, progress);
    }

    private static PausingUploader uploader(ApiClientWrapper apiClient, String folder, String name, byte[] content,
                                            Function<byte[], InputStream> stream, PausingUploaderType type,
                                            List<Object> outcome, BiConsumer<Long, Long> progress) {
        // The listener puts the RemoteFileInfo on success, or the Throwable on failure, into the
        // same outcome list, so a test checks the list's size and the type of its element.
        return new PausingUploader(folder, name, 1_600_000_000_000L, new PausingUploaderListener() {
            @Override
            public void onSuccess(RemoteFileInfo fileInfo) {
                outcome.add(fileInfo);
            }

            @Override
            public void onFail(Throwable error, long bytesUploaded) {
                outcome.add(error);
            }

            @Override
            public void onProgress(long totalBytes, long bytesUploaded) {
                progress.accept(totalBytes, bytesUploaded);
            }
        }, new InputStreamCreator() {
            @Override
            public InputStream createInputStream() {
                // A new stream over the same array on each call, so every stream starts at byte 0.
                return stream.apply(content);
            }

            @Override
            public long getStreamLength() {
                // The full array length, reported separately from the stream itself.
                return content.length;
            }
        }, type, new CreateFileGatewayFactoryImpl(apiClient), new PartialUploadFileGatewayFactoryImpl(apiClient));
    }
}
