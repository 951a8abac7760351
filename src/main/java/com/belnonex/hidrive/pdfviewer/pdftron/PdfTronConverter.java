/*
 * Turns a file the viewer cannot open directly into a PDF in the app cache. convert chooses a path
 * from the URI's path. Formats accepted by PdfTronWebFileFormatPredicate are validated first (an
 * SVG must parse as XML) and then rendered by HTML2PDF from the URI string, with the result coming
 * back through listener callbacks. Every other file goes through Convert.toPdf on the io scheduler
 * and is delivered on the main thread. Callers receive a Single of the output file, or an error.
 */
package com.belnonex.hidrive.pdfviewer.pdftron;

import android.content.Context;
import android.net.Uri;

import com.pdftron.pdf.Convert;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.utils.HTML2PDF;
import com.pdftron.sdf.SDFDoc;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.predicate.pdfviewer.PdfTronWebFileFormatPredicate;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;

import javax.inject.Inject;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PdfTronConverter {
    private static final String SVG_EXTENSION = "svg";

    private final Context context;

    @Inject
    public PdfTronConverter(Context context) {
        this.context = context;
    }

    public Single<File> convert(Uri uri) {
        if (new PdfTronWebFileFormatPredicate().satisfied(uri.getPath())) {
            return validateWebFile(uri).andThen(convertWithHTML2PDF(uri));
        } else {
            return convertWithPdfTronConvert(uri)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * The output is named after the source, for example /docs/report.docx becomes report.pdf in
     * the cache directory. The finally block closes the document both on success and when
     * conversion or saving throws, and a thrown exception reaches the subscriber as onError.
     */
    private Single<File> convertWithPdfTronConvert(Uri uri) {
        return Single.fromCallable(() -> {
            PDFDoc doc = new PDFDoc();
            try {
                String fileName = FileUtils.extractFileNameWithoutExtension(uri.getPath());

                File outputFile = new File(context.getCacheDir(), fileName + ".pdf");
                Convert.toPdf(doc, uri.getPath());
                doc.save(outputFile.getAbsolutePath(), SDFDoc.SaveMode.REMOVE_UNUSED, null);

                return outputFile;
            } finally {
                doc.close();
            }
        });
    }

    private Single<File> convertWithHTML2PDF(Uri uri) {
        // The Single ends only when one of the two listener callbacks fires.
        return Single.create(emitter -> {
            HTML2PDF html2PDF = new HTML2PDF(context);
            html2PDF.setOutputFolder(context.getCacheDir());
            html2PDF.setHTML2PDFListener(new HTML2PDF.HTML2PDFListener() {
                @Override
                public void onConversionFinished(String pdfOutput, boolean isLocalFile) {
                    onWebFileConverted(html2PDF, emitter, pdfOutput);
                }

                @Override
                public void onConversionFailed(String error) {
                    onFailedToConvertWebFile(html2PDF, emitter, error);
                }
            });
            html2PDF.fromUrl(uri.toString());
        });
    }

    final void onWebFileConverted(HTML2PDF html2PDF, SingleEmitter<File> emitter, String pdfOutput) {
        // The listener is cleared first so that no later callback reaches this emitter. If the
        // subscriber is already gone, the produced PDF is deleted rather than left in the cache.
        html2PDF.setHTML2PDFListener(null);

        if(!emitter.isDisposed()) {
            emitter.onSuccess(new File(pdfOutput));

        } else {
            new File(pdfOutput).delete();
        }
    }

    final void onFailedToConvertWebFile(HTML2PDF html2PDF, SingleEmitter emitter, String error) {
        html2PDF.setHTML2PDFListener(null);
        if (!emitter.isDisposed()) {
            // The converter's message is wrapped in a plain Throwable and is passed on only while
            // the subscriber still listens.
            emitter.onError(new Throwable(error));
        }
    }

    /**
     * Only SVG files are checked; other web formats pass untouched. Throwing BrokenSvgException
     * stops the andThen in convert before HTML2PDF starts.
     */
    public Completable validateWebFile(Uri webFileUri) {
        return Completable.fromAction(() -> {
            if (isSvg(webFileUri) && !isXmlStructureValid(webFileUri)) {
                throw new BrokenSvgException();
            }
        });
    }

    public boolean isSvg(Uri uri) {
        // The comparison is case-sensitive, so a path ending in ".SVG" is not treated as SVG here.
        return FileUtils.extractFileExtension(uri.getPath()).equals(SVG_EXTENSION);
    }

    /**
     * Any exception, from creating the parser through opening the file to a parse error, returns
     * false. new File(URI) only accepts file: URIs, so any other scheme also ends up as false.
     */
    public boolean isXmlStructureValid(Uri uri) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            try {
                // Switches off external general and parameter entities for this parse; if the
                // parser refuses, parsing goes ahead with its defaults.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // Parser does not allow switching these features off
            }
            try (FileInputStream inputStream = new FileInputStream(new File(URI.create(uri.toString())))) {
                reader.parse(new InputSource(inputStream));
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
