/*
 * Contract between PdfTronActivity and its model: the activity forwards lifecycle and viewer
 * events through Model and renders the State values that stateLiveData emits. State has three
 * kinds, Loading, CloseDocument, and OpenDocument, which carries the URI to show, the name used as
 * the title and the editing flag.
 */
package com.belnonex.hidrive.pdfviewer.pdftron;

import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.belnonex.hidrive.core.optional.Optional;

public interface PdfTronScreen {

    interface Model {
        LiveData<PdfTronScreen.State> stateLiveData();
        void onCreate(Optional<Uri> sourceUri, boolean editingEnabled);
        void onDestroy(Optional<String> userPassword);
        void onDocumentClosed(boolean isDocModifiedAfterOpening);
        void onOpenDocError();
    }

    interface State {
        class Loading implements State {}
        class CloseDocument implements State {}
        class OpenDocument implements State {
            public final Uri uri;
            public final String sourceFileName;
            public final boolean editingEnabled;

            public OpenDocument(Uri uri, String sourceFileName, boolean editingEnabled) {
                this.uri = uri;
                this.sourceFileName = sourceFileName;
                this.editingEnabled = editingEnabled;
            }
        }
    }
}
