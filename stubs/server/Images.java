/*
 * Part of the local stand-in for the app's servers (see StandInServer): image work with the JDK's
 * javax.imageio: sizes, scaled thumbnails, quarter-turn rotation, and a plain reader of the EXIF
 * tags the app's ExifMetaDataResponse lists (JPEG APP1 only; tags it can't read simply are left
 * out).
 */
package server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Locale;

final class Images {

    private Images() {
    }

    /** {width, height} read from the header, or null when ImageIO can't read the file. */
    static int[] dimensions(Path p) {
        try (ImageInputStream in = ImageIO.createImageInputStream(p.toFile())) {
            if (in == null) return null;
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return null;
            ImageReader reader = readers.next();
            try {
                reader.setInput(in, true, true);
                return new int[]{reader.getWidth(0), reader.getHeight(0)};
            } finally {
                reader.dispose();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    static BufferedImage read(Path p) throws IOException {
        BufferedImage image;
        try {
            image = ImageIO.read(p.toFile());
        } catch (IOException | RuntimeException e) {
            image = null;
        }
        if (image == null) throw Http.error(415, "not an image this server can read");
        return image;
    }

    static String formatOf(Path p) {
        String n = p.getFileName().toString().toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "png";
        if (n.endsWith(".gif")) return "gif";
        if (n.endsWith(".bmp")) return "bmp";
        return "jpg";
    }

    static byte[] encode(BufferedImage image, String format) throws IOException {
        if (format.equals("jpg") && image.getColorModel().hasAlpha()) image = opaque(image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out)) throw Http.error(415, "can't write " + format);
        return out.toByteArray();
    }

    private static BufferedImage opaque(BufferedImage src) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, java.awt.Color.WHITE, null);
        g.dispose();
        return out;
    }

    /**
     * A thumbnail no larger than width x height ("fit", keeping the aspect ratio, the default),
     * covering width x height ("cover", keeping the aspect ratio) or exactly width x height cut
     * from the middle ("crop"). A zero side follows the other one. Images are never enlarged.
     */
    static BufferedImage thumbnail(BufferedImage src, int width, int height, String mode) {
        int w = src.getWidth(), h = src.getHeight();
        if (width <= 0 && height <= 0) return src;
        if (width <= 0) width = Math.max(1, (int) Math.round((double) w * height / h));
        if (height <= 0) height = Math.max(1, (int) Math.round((double) h * width / w));
        String m = mode == null ? "" : mode.toLowerCase(Locale.ROOT);
        boolean crop = m.startsWith("crop");
        double scale = crop || m.equals("cover") ? Math.max((double) width / w, (double) height / h)
                : Math.min((double) width / w, (double) height / h);
        scale = Math.min(scale, 1.0);
        int sw = Math.max(1, (int) Math.round(w * scale)), sh = Math.max(1, (int) Math.round(h * scale));
        int ow = crop ? Math.min(width, sw) : sw, oh = crop ? Math.min(height, sh) : sh;
        BufferedImage out = new BufferedImage(ow, oh, src.getColorModel().hasAlpha()
                ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(src, -(sw - ow) / 2, -(sh - oh) / 2, sw, sh, null);
        g.dispose();
        return out;
    }

    /** Turns the image by a multiple of 90 degrees; positive is clockwise. */
    static BufferedImage rotate(BufferedImage src, double degrees) {
        long quarter = Math.round(degrees / 90.0);
        if (Math.abs(degrees - quarter * 90.0) > 0.01) throw Http.error(400, "only quarter turns are supported");
        int turns = (int) (((quarter % 4) + 4) % 4);
        if (turns == 0) return src;
        int w = src.getWidth(), h = src.getHeight();
        int ow = turns % 2 == 1 ? h : w, oh = turns % 2 == 1 ? w : h;
        BufferedImage out = new BufferedImage(ow, oh, src.getColorModel().hasAlpha()
                ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        AffineTransform t = new AffineTransform();
        t.translate(ow / 2.0, oh / 2.0);
        t.quadrantRotate(turns);
        t.translate(-w / 2.0, -h / 2.0);
        g.drawImage(src, t, null);
        g.dispose();
        return out;
    }

    static void write(BufferedImage image, String format, Path to) throws IOException {
        byte[] data = encode(image, format);
        try (OutputStream out = Files.newOutputStream(to)) {
            out.write(data);
        }
    }

    // ---- EXIF ----

    /** The EXIF tags of a JPEG the app asks for, plus the pixel size; empty when there are none. */
    static JsonObject exif(Path p) {
        JsonObject o = new JsonObject();
        try (InputStream in = Files.newInputStream(p)) {
            byte[] tiff = app1Exif(new DataInputStream(in));
            if (tiff != null) new Tiff(tiff, o).read();
        } catch (IOException | RuntimeException e) {
            // unreadable EXIF: leave the tags out
        }
        int[] wh = dimensions(p);
        if (wh != null) {
            if (!o.has("ImageWidth")) o.addProperty("ImageWidth", wh[0]);
            if (!o.has("ImageHeight")) o.addProperty("ImageHeight", wh[1]);
        }
        return o;
    }

    /** The TIFF block of a JPEG's "Exif" APP1 segment, or null. */
    private static byte[] app1Exif(DataInputStream in) throws IOException {
        if (in.readUnsignedShort() != 0xFFD8) return null;
        while (true) {
            int marker = in.readUnsignedShort();
            if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9) return null;
            int length = in.readUnsignedShort() - 2;
            byte[] data = new byte[length];
            in.readFully(data);
            if (marker == 0xFFE1 && length > 6 && new String(data, 0, 6, StandardCharsets.ISO_8859_1).equals("Exif\0\0")) {
                byte[] tiff = new byte[length - 6];
                System.arraycopy(data, 6, tiff, 0, tiff.length);
                return tiff;
            }
        }
    }

    private static final class Tiff {
        private final ByteBuffer b;
        private final JsonObject out;
        private String latRef = "N", lonRef = "E";
        private int altRef;

        Tiff(byte[] data, JsonObject out) {
            this.b = ByteBuffer.wrap(data);
            this.out = out;
        }

        void read() {
            b.order(b.get(0) == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
            if ((b.getShort(2) & 0xFFFF) != 42) return;
            ifd(b.getInt(4), 0);
        }

        /** kind: 0 = IFD0, 1 = Exif IFD, 2 = GPS IFD. */
        private void ifd(int offset, int kind) {
            if (offset <= 0 || offset + 2 > b.limit()) return;
            int n = b.getShort(offset) & 0xFFFF;
            for (int i = 0; i < n; i++) {
                int e = offset + 2 + i * 12;
                if (e + 12 > b.limit()) return;
                int tag = b.getShort(e) & 0xFFFF, type = b.getShort(e + 2) & 0xFFFF, count = b.getInt(e + 4);
                int size = count * (type == 5 || type == 10 ? 8 : type == 3 ? 2 : type == 4 || type == 9 ? 4 : 1);
                int at = size <= 4 ? e + 8 : b.getInt(e + 8);
                if (at < 0 || at + size > b.limit()) continue;
                if (kind == 2) gps(tag, type, count, at);
                else tag(tag, type, count, at);
            }
        }

        private void tag(int tag, int type, int count, int at) {
            switch (tag) {
                case 0x0100: out.addProperty("ImageWidth", integer(type, at)); break;
                case 0x0101: out.addProperty("ImageHeight", integer(type, at)); break;
                case 0x0102: out.addProperty("BitsPerSample", integer(type, at)); break;
                case 0x010F: out.addProperty("Make", ascii(at, count)); break;
                case 0x0110: out.addProperty("Model", ascii(at, count)); break;
                case 0x0112: out.addProperty("Orientation", integer(type, at)); break;
                case 0x011A: out.addProperty("XResolution", (int) Math.round(rational(at))); break;
                case 0x011B: out.addProperty("YResolution", (int) Math.round(rational(at))); break;
                case 0x0128: out.addProperty("ResolutionUnit", integer(type, at)); break;
                case 0x8769: ifd(b.getInt(at), 1); break;
                case 0x8825: ifd(b.getInt(at), 2); break;
                case 0x9003: out.addProperty("DateTimeOriginal", ascii(at, count)); break;
                case 0x829A: {
                    long num = b.getInt(at) & 0xFFFFFFFFL, den = b.getInt(at + 4) & 0xFFFFFFFFL;
                    out.addProperty("ExposureTime", den == 1 ? String.valueOf(num) : num + "/" + den);
                    break;
                }
                case 0x829D: out.addProperty("Aperture", rational(at)); break;
                case 0x8827: out.addProperty("ISO", integer(type, at)); break;
                case 0x920A: out.addProperty("FocalLength", rational(at)); break;
                case 0xA002: out.addProperty("ExifImageWidth", integer(type, at)); break;
                case 0xA003: out.addProperty("ExifImageHeight", integer(type, at)); break;
                default: break;
            }
        }

        private void gps(int tag, int type, int count, int at) {
            switch (tag) {
                case 0x0001: latRef = ascii(at, count); fixGps(); break;
                case 0x0002: out.addProperty("GPSLatitude", degrees(at) * ("S".equals(latRef) ? -1 : 1)); break;
                case 0x0003: lonRef = ascii(at, count); fixGps(); break;
                case 0x0004: out.addProperty("GPSLongitude", degrees(at) * ("W".equals(lonRef) ? -1 : 1)); break;
                case 0x0005: altRef = b.get(at); fixGps(); break;
                case 0x0006: out.addProperty("GPSAltitude", rational(at) * (altRef == 1 ? -1 : 1)); break;
                default: break;
            }
        }

        /** Refs come before their values in tag order; this covers files that don't keep it. */
        private void fixGps() {
            if ("S".equals(latRef) && out.has("GPSLatitude") && out.get("GPSLatitude").getAsDouble() > 0)
                out.addProperty("GPSLatitude", -out.get("GPSLatitude").getAsDouble());
            if ("W".equals(lonRef) && out.has("GPSLongitude") && out.get("GPSLongitude").getAsDouble() > 0)
                out.addProperty("GPSLongitude", -out.get("GPSLongitude").getAsDouble());
            if (altRef == 1 && out.has("GPSAltitude") && out.get("GPSAltitude").getAsDouble() > 0)
                out.addProperty("GPSAltitude", -out.get("GPSAltitude").getAsDouble());
        }

        private int integer(int type, int at) {
            return type == 3 ? b.getShort(at) & 0xFFFF : type == 1 ? b.get(at) & 0xFF : b.getInt(at);
        }

        private double rational(int at) {
            long den = b.getInt(at + 4) & 0xFFFFFFFFL;
            return den == 0 ? 0 : (b.getInt(at) & 0xFFFFFFFFL) / (double) den;
        }

        private double degrees(int at) {
            return rational(at) + rational(at + 8) / 60 + rational(at + 16) / 3600;
        }

        private String ascii(int at, int count) {
            byte[] s = new byte[count];
            for (int i = 0; i < count; i++) s[i] = b.get(at + i);
            int end = 0;
            while (end < count && s[end] != 0) end++;
            return new String(s, 0, end, StandardCharsets.US_ASCII).trim();
        }
    }
}
