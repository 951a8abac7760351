// Stands in for crl.android.pdfwriter.PDFWriter (Android PDF Writer, served by no Maven registry):
// writes a real PDF 1.4 file whose pages show JPEG images, written from the scanner SDK's callers.
package crl.android.pdfwriter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PDFWriter {

    private static final class Image {
        final byte[] jpeg;
        final int width;
        final int height;
        final int components;

        Image(byte[] jpeg, int width, int height, int components) {
            this.jpeg = jpeg;
            this.width = width;
            this.height = height;
            this.components = components;
        }
    }

    private static final class Page {
        final int width;
        final int height;
        final StringBuilder content = new StringBuilder();
        final List<Image> images = new ArrayList<>();

        Page(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final List<Page> pages = new ArrayList<>();
    private String documentInfo = "";

    /** Starts a new page of the given size in points; later drawing goes onto it. */
    public void newPage(int width, int height) {
        pages.add(new Page(width, height));
    }

    /**
     * Draws the JPEG (or other image) file scaled to fit a width x height box at the page origin,
     * keeping its aspect ratio and centred in the box, turned by rotation degrees (a multiple of 90).
     */
    public void addJPGImageKeepRatio(int width, int height, int rotation, String path) throws IOException {
        if (pages.isEmpty()) {
            throw new IllegalStateException("No page to draw on: call newPage first");
        }
        Page page = pages.get(pages.size() - 1);
        Image image = loadImage(path);
        int turn = ((rotation % 360) + 360) % 360;
        boolean sideways = turn == 90 || turn == 270;
        double imageWidth = sideways ? image.height : image.width;
        double imageHeight = sideways ? image.width : image.height;
        double scale = Math.min(width / imageWidth, height / imageHeight);
        double drawnWidth = imageWidth * scale;
        double drawnHeight = imageHeight * scale;
        double x = (width - drawnWidth) / 2;
        double y = (height - drawnHeight) / 2;
        page.images.add(image);
        String name = "Im" + page.images.size();
        // The image space is the unit square; the matrix scales, turns and places it.
        double a, b, c, d, e, f;
        double w = image.width * scale;
        double h = image.height * scale;
        switch (turn) {
            case 90:
                a = 0; b = w; c = -h; d = 0; e = x + drawnWidth; f = y;
                break;
            case 180:
                a = -w; b = 0; c = 0; d = -h; e = x + drawnWidth; f = y + drawnHeight;
                break;
            case 270:
                a = 0; b = -w; c = h; d = 0; e = x; f = y + drawnHeight;
                break;
            default:
                a = w; b = 0; c = 0; d = h; e = x; f = y;
                break;
        }
        page.content.append(String.format(Locale.US, "q %.4f %.4f %.4f %.4f %.4f %.4f cm /%s Do Q\n", a, b, c, d, e, f, name));
    }

    /** Entries of the document information dictionary, e.g. "/Creator (App)". */
    public void setDocumentInfo(String info) {
        documentInfo = info == null ? "" : info;
    }

    private static Image loadImage(String path) throws IOException {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        if (data.length < 4 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                throw new IOException("Can't read the image " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            bitmap.recycle();
            data = out.toByteArray();
        }
        // The frame header (SOF0..SOF15 but DHT, JPG and DAC) holds the size and the colour components.
        int i = 2;
        while (i + 9 < data.length) {
            if ((data[i] & 0xff) != 0xFF) {
                i++;
                continue;
            }
            int marker = data[i + 1] & 0xff;
            if (marker == 0xD8 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7) || marker == 0xFF) {
                i += marker == 0xFF ? 1 : 2;
                continue;
            }
            int length = ((data[i + 2] & 0xff) << 8) | (data[i + 3] & 0xff);
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                int height = ((data[i + 5] & 0xff) << 8) | (data[i + 6] & 0xff);
                int width = ((data[i + 7] & 0xff) << 8) | (data[i + 8] & 0xff);
                int components = data[i + 9] & 0xff;
                return new Image(data, width, height, components);
            }
            i += 2 + length;
        }
        throw new IOException("No JPEG frame header in " + path);
    }

    /** Writes the whole document: catalog, page tree, pages, contents, images, info, xref, trailer. */
    public void write(OutputStream out) throws IOException {
        List<byte[]> objects = new ArrayList<>();
        // Object numbers: 1 catalog, 2 page tree, 3 info, then per page: page, contents, images.
        objects.add(null);
        objects.add(null);
        objects.add(ascii("<< " + documentInfo + " /Producer (PDFWriter) >>"));
        StringBuilder kids = new StringBuilder();
        for (Page page : pages) {
            int pageNumber = objects.size() + 1;
            int contentsNumber = pageNumber + 1;
            kids.append(pageNumber).append(" 0 R ");
            StringBuilder xobjects = new StringBuilder();
            for (int k = 0; k < page.images.size(); k++) {
                xobjects.append("/Im").append(k + 1).append(' ').append(contentsNumber + 1 + k).append(" 0 R ");
            }
            objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.width + " " + page.height + "]"
                    + " /Resources << /ProcSet [/PDF /ImageC /ImageB] /XObject << " + xobjects + ">> >>"
                    + " /Contents " + contentsNumber + " 0 R >>"));
            objects.add(stream("", ascii(page.content.toString())));
            for (Image image : page.images) {
                String colorSpace = image.components == 1 ? "/DeviceGray" : image.components == 4 ? "/DeviceCMYK" : "/DeviceRGB";
                objects.add(stream("/Type /XObject /Subtype /Image /Width " + image.width + " /Height " + image.height
                        + " /ColorSpace " + colorSpace + " /BitsPerComponent 8 /Filter /DCTDecode"
                        + (image.components == 4 ? " /Decode [1 0 1 0 1 0 1 0]" : ""), image.jpeg));
            }
        }
        objects.set(0, ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.set(1, ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>"));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(ascii("%PDF-1.4\n"));
        pdf.write(new byte[]{'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});
        long[] offsets = new long[objects.size()];
        for (int n = 0; n < objects.size(); n++) {
            offsets[n] = pdf.size();
            pdf.write(ascii((n + 1) + " 0 obj\n"));
            pdf.write(objects.get(n));
            pdf.write(ascii("\nendobj\n"));
        }
        long xref = pdf.size();
        StringBuilder table = new StringBuilder();
        table.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (long offset : offsets) {
            table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 3 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        pdf.write(ascii(table.toString()));
        pdf.writeTo(out);
    }

    private static byte[] stream(String dictionary, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii("<< " + dictionary + (dictionary.isEmpty() ? "" : " ") + "/Length " + data.length + " >>\nstream\n"));
        out.write(data);
        out.write(ascii("\nendstream"));
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
