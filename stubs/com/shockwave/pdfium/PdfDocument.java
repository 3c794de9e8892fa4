// Stand-in for com.shockwave.pdfium.PdfDocument of pdfium-android 1.9.2 (excluded: its native libraries cannot load on a desktop JVM): an opened document, holding the page boxes read from the file's text (plain and Flate object streams) instead of a native handle.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public class PdfDocument {
    public static class Meta {
        String title = "", author = "", subject = "", keywords = "", creator = "", producer = "", creationDate = "", modDate = "";
        public String getTitle() { return title; }
        public String getAuthor() { return author; }
        public String getSubject() { return subject; }
        public String getKeywords() { return keywords; }
        public String getCreator() { return creator; }
        public String getProducer() { return producer; }
        public String getCreationDate() { return creationDate; }
        public String getModDate() { return modDate; }
    }

    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;
        public List<Bookmark> getChildren() { return children; }
        public boolean hasChildren() { return !children.isEmpty(); }
        public String getTitle() { return title; }
        public long getPageIdx() { return pageIdx; }
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;
        public Link(RectF bounds, Integer destPageIdx, String uri) { this.bounds = bounds; this.destPageIdx = destPageIdx; this.uri = uri; }
        public Integer getDestPageIdx() { return destPageIdx; }
        public String getUri() { return uri; }
        public RectF getBounds() { return bounds; }
    }

    ParcelFileDescriptor parcelFileDescriptor;
    final Map<Integer, Long> mNativePagesPtr = new HashMap<>();
    /** One entry per page, in page order: {x0, y0, width, height} of the MediaBox in points, and /Rotate in quarter turns. */
    float[][] pages;

    PdfDocument() {}

    public boolean hasPage(int index) { return mNativePagesPtr.containsKey(index); }

    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern CATALOG_PAGES = Pattern.compile("/Type\\s*/Catalog(?![A-Za-z])[\\s\\S]*?/Pages\\s+(\\d+)\\s+\\d+\\s+R|/Pages\\s+(\\d+)\\s+\\d+\\s+R[\\s\\S]*?/Type\\s*/Catalog(?![A-Za-z])");
    private static final String NUM = "([-+]?(?:\\d+\\.?\\d*|\\.\\d+))";
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*" + NUM + "\\s+" + NUM + "\\s+" + NUM + "\\s+" + NUM + "\\s*\\]");
    private static final Pattern ROTATE = Pattern.compile("/Rotate\\s+([-+]?\\d+)");
    private static final Pattern PARENT = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    /** Reads the page boxes of a PDF file: page order from the page tree (/Catalog → /Pages → /Kids), else file order. */
    static float[][] readPages(byte[] pdf) throws IOException {
        // Pages are found by scanning the file as Latin-1 text with regular expressions rather
        // than by parsing its cross-reference table as PDFium does, so page counts and sizes read
        // here can differ from what pdfium-android reports for the same file.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF");
        if (header < 0 || header > 1024) throw new IOException("File not in PDF format or corrupted.");
        Map<Integer, String> objects = new LinkedHashMap<>();
        for (Matcher m = OBJ.matcher(text); m.find(); ) {
            String body = m.group(2);
            int s = body.indexOf("stream");
            String dict = s < 0 ? body : body.substring(0, s);
            objects.put(Integer.parseInt(m.group(1)), dict);
            if (s >= 0 && dict.contains("/ObjStm")) unpackObjectStream(dict, body, s, objects);
        }
        List<String> pageObjects = new ArrayList<>();
        int root = -1; // the last catalog in the file is the newest (incremental updates append)
        for (String body : objects.values()) {
            Matcher m = CATALOG_PAGES.matcher(body);
            if (m.find()) root = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2));
        }
        if (root >= 0) walk(objects, root, pageObjects, new HashSet<>());
        if (pageObjects.isEmpty()) for (String body : objects.values()) if (PAGE.matcher(body).find()) pageObjects.add(body);
        List<float[]> result = new ArrayList<>();
        for (String body : pageObjects) result.add(attributes(objects, body));
        if (result.isEmpty()) { // page tree unreadable (e.g. an object stream we cannot decode): trust the largest /Count
            int count = 0;
            for (String body : objects.values()) if (PAGES.matcher(body).find()) { Matcher c = COUNT.matcher(body); if (c.find()) count = Math.max(count, Integer.parseInt(c.group(1))); }
            // When no page object can be read, this makes one 612x792-point page for each page
            // counted by the largest /Pages /Count. Pdfium-android would report each page's own
            // size instead.
            for (int i = 0; i < count; i++) result.add(new float[]{0, 0, 612, 792, 0});
        }
        if (result.isEmpty()) throw new IOException("File not in PDF format or corrupted.");
        return result.toArray(new float[0][]);
    }

    private static void walk(Map<Integer, String> objects, int number, List<String> out, Set<Integer> seen) {
        String body = objects.get(number);
        if (body == null || !seen.add(number)) return;
        if (PAGES.matcher(body).find()) {
            Matcher kids = KIDS.matcher(body);
            if (kids.find()) for (Matcher r = REF.matcher(kids.group(1)); r.find(); ) walk(objects, Integer.parseInt(r.group(1)), out, seen);
        } else if (PAGE.matcher(body).find()) out.add(body);
    }

    /** The page's MediaBox and /Rotate, inherited through /Parent when the page lacks them; 612x792 points by default. */
    private static float[] attributes(Map<Integer, String> objects, String body) {
        float[] a = {0, 0, 612, 792, 0};
        boolean box = false, rotate = false;
        for (int depth = 0; body != null && depth < 64 && !(box && rotate); depth++) {
            Matcher m = BOX.matcher(body);
            if (!box && m.find()) {
                float x0 = Float.parseFloat(m.group(1)), y0 = Float.parseFloat(m.group(2)), x1 = Float.parseFloat(m.group(3)), y1 = Float.parseFloat(m.group(4));
                if (x0 != x1 && y0 != y1) { a[0] = Math.min(x0, x1); a[1] = Math.min(y0, y1); a[2] = Math.abs(x1 - x0); a[3] = Math.abs(y1 - y0); box = true; }
            }
            m = ROTATE.matcher(body);
            if (!rotate && m.find()) { a[4] = ((Integer.parseInt(m.group(1)) / 90) % 4 + 4) % 4; rotate = true; }
            m = PARENT.matcher(body);
            body = m.find() ? objects.get(Integer.parseInt(m.group(1))) : null;
        }
        return a;
    }

    /** Adds the objects packed in a /Type /ObjStm stream (Flate-compressed or plain) to the map. */
    private static void unpackObjectStream(String dict, String body, int streamAt, Map<Integer, String> objects) {
        int start = streamAt + 6, end = body.lastIndexOf("endstream");
        if (start < body.length() && body.charAt(start) == '\r') start++;
        if (start < body.length() && body.charAt(start) == '\n') start++;
        if (end < start) return;
        byte[] raw = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        Matcher first = Pattern.compile("/First\\s+(\\d+)").matcher(dict);
        if (!first.find()) return;
        try {
            // Only Flate-compressed or unfiltered object streams are decoded here. PDFium also
            // decodes other filters and opens encrypted files, so objects it would see can stay
            // unknown in this stub.
            String data = raw.length == 0 ? "" : new String(dict.contains("/FlateDecode") ? inflate(raw) : raw, StandardCharsets.ISO_8859_1);
            int base = Integer.parseInt(first.group(1));
            String[] head = data.substring(0, Math.min(base, data.length())).trim().split("\\s+");
            for (int i = 0; i + 1 < head.length; i += 2) {
                int from = base + Integer.parseInt(head[i + 1]);
                int to = i + 3 < head.length ? base + Integer.parseInt(head[i + 3]) : data.length();
                if (from <= to && to <= data.length()) objects.put(Integer.parseInt(head[i]), data.substring(from, to));
            }
        } catch (Exception broken) { // an undecodable stream (encrypted, other filter): its objects stay unknown
        }
    }

    private static byte[] inflate(byte[] raw) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(raw.length * 4);
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }
}
