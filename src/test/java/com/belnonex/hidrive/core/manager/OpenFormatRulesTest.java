package com.belnonex.hidrive.core.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.predicate.pdfviewer.PdfTronBuildInSupportedFormatPredicate;
import com.belnonex.hidrive.predicate.pdfviewer.PdfTronSupportedFormatPredicate;
import com.belnonex.hidrive.predicate.pdfviewer.PdfTronWebFileFormatPredicate;

import org.junit.Test;

/**
 * The format rules by which a tapped file opens (FileInfoOpenController asks them in this order):
 * streamed audio and video go to the built-in player, documents to the PDF viewer (opened as they
 * are or converted first), pictures to the picture viewer, links to the browser, and everything
 * else to another app. Extensions count whatever their case.
 */
public class OpenFormatRulesTest {

    @Test
    public void streamedAudioAndVideoGoToTheBuiltInPlayer() {
        assertTrue(FileProcessingManager.isAudioStreamedContent(file("Song.MP3")));
        assertTrue(FileProcessingManager.isAudioStreamedContent(file("take.flac")));
        assertTrue(FileProcessingManager.isVideoStreamedContent(file("clip.webm")));
        assertTrue(FileProcessingManager.isPossiblyCanStreamContent(file("Clip.MP4")));
        // Video the player can't stream is not streamed content.
        assertFalse(FileProcessingManager.isVideoStreamedContent(file("film.avi")));
        assertFalse(FileProcessingManager.isPossiblyCanStreamContent(file("film.avi")));
    }

    @Test
    public void documentsGoToThePdfViewerWhichOpensSomeAsTheyAreAndConvertsWebFiles() {
        PdfTronSupportedFormatPredicate viewer = new PdfTronSupportedFormatPredicate();
        assertTrue(viewer.satisfied(file("notes.pdf")));
        assertTrue(viewer.satisfied(file("Report.DOCX")));
        assertTrue(viewer.satisfied(file("page.svg")));
        assertFalse(viewer.satisfied(file("photo.jpg")));

        PdfTronBuildInSupportedFormatPredicate openedAsTheyAre = new PdfTronBuildInSupportedFormatPredicate();
        assertTrue(openedAsTheyAre.satisfied("/cache/Report.DOCX"));
        assertFalse(openedAsTheyAre.satisfied("/cache/page.svg"));
        assertTrue(new PdfTronWebFileFormatPredicate().satisfied("/cache/page.HTML"));
        assertFalse(new PdfTronWebFileFormatPredicate().satisfied("/cache/scan.jp2"));
    }

    @Test
    public void picturesGoToTheViewerLinksToTheBrowserAndTheRestToAnotherApp() {
        assertTrue(FileProcessingManager.isImageContent(file("Beach.JPG")));
        assertTrue(FileProcessingManager.isImageContent(file("scan.heic")));
        assertTrue(FileProcessingManager.isWebPageContent(file("bookmark.url")));

        FileInfo archive = file("backup.zip");
        assertFalse(FileProcessingManager.isPossiblyCanStreamContent(archive));
        assertFalse(new PdfTronSupportedFormatPredicate().satisfied(archive));
        assertFalse(FileProcessingManager.isImageContent(archive));
        assertFalse(FileProcessingManager.isWebPageContent(archive));
    }

    private static FileInfo file(String name) {
        return new RemoteFileInfo("/users/demo/" + name);
    }
}
