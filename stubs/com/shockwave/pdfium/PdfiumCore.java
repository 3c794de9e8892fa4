// Stand-in for com.shockwave.pdfium.PdfiumCore of pdfium-android 1.9.2 (excluded: its native libraries cannot load on a desktop JVM): opens PDFs by reading their page tree and page sizes, and renders each page as a plain white sheet with a thin border and its page number.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    private static final Object lock = new Object();
    /** Pages are measured in points (1/72 inch) and laid out in pixels at the screen's density. */
    private final int mCurrentDpi;

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx != null ? ctx.getResources().getDisplayMetrics().densityDpi : DisplayMetrics.DENSITY_DEFAULT;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try {
            // The stream is not closed: it shares the descriptor, which closeDocument closes with the ParcelFileDescriptor.
            FileInputStream in = new FileInputStream(fd.getFileDescriptor());
            in.getChannel().position(0);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            PdfDocument document = newDocument(bytes.toByteArray(), password);
            document.parcelFileDescriptor = fd;
            return document;
        } catch (IOException | RuntimeException e) {
            try { fd.close(); } catch (IOException ignored) { }
            throw e;
        }
    }

    /** The password is not checked: this stand-in reads the page tree, which is not encrypted in the files it can read. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        synchronized (lock) {
            document.pages = PdfDocument.readPages(data);
        }
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pages.length;
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= doc.pages.length)
            throw new IllegalArgumentException("Page " + pageIndex + " does not exist: the document has " + doc.pages.length + " pages");
        synchronized (lock) {
            Long handle = doc.mNativePagesPtr.get(pageIndex);
            if (handle == null) doc.mNativePagesPtr.put(pageIndex, handle = pageIndex + 1L);
            return handle;
        }
    }

    /** The page's size in pixels at the screen density, as displayed (a /Rotate of 90 or 270 swaps width and height). */
    public Size getPageSize(PdfDocument doc, int index) {
        float[] page = doc.pages[index];
        boolean sideways = page[4] % 2 == 1;
        float width = sideways ? page[3] : page[2], height = sideways ? page[2] : page[3];
        return new Size((int) (width * mCurrentDpi / 72f), (int) (height * mCurrentDpi / 72f));
    }

    /** Draws the page at (startX, startY) with size drawSizeX x drawSizeY onto the bitmap; there are no annotations to draw. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        if (pageIndex < 0 || pageIndex >= doc.pages.length) return;
        Canvas canvas = new Canvas(bitmap);
        RectF sheet = new RectF(startX, startY, startX + drawSizeX, startY + drawSizeY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(sheet, paint);
        float stroke = Math.max(1f, Math.min(drawSizeX, drawSizeY) / 400f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(sheet.left + stroke / 2, sheet.top + stroke / 2, sheet.right - stroke / 2, sheet.bottom - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(8f, Math.min(drawSizeX, drawSizeY) / 8f));
        canvas.drawText(String.valueOf(pageIndex + 1), sheet.centerX(), sheet.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    /** No outline is read from the file. */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    /** No link annotations are read from the file. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /**
     * Maps a rectangle in page space (points, origin at the MediaBox's lower-left corner, y up) to device pixels of
     * the page drawn at (startX, startY) with size sizeX x sizeY, turned by rotate quarter turns clockwise.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        float[] page = doc.pages[pageIndex];
        int turns = ((rotate + (int) page[4]) % 4 + 4) % 4;
        float[] a = toDevice(page, turns, startX, startY, sizeX, sizeY, coords.left, coords.top);
        float[] b = toDevice(page, turns, startX, startY, sizeX, sizeY, coords.right, coords.bottom);
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    private static float[] toDevice(float[] page, int turns, int startX, int startY, int sizeX, int sizeY, float x, float y) {
        float u = (x - page[0]) / page[2], v = (page[1] + page[3] - y) / page[3]; // 0..1 across, 0..1 down
        float du = turns == 0 ? u : turns == 1 ? 1 - v : turns == 2 ? 1 - u : v;
        float dv = turns == 0 ? v : turns == 1 ? u : turns == 2 ? 1 - v : 1 - u;
        return new float[]{startX + du * sizeX, startY + dv * sizeY};
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            doc.mNativePagesPtr.clear();
            if (doc.parcelFileDescriptor != null) {
                try { doc.parcelFileDescriptor.close(); } catch (IOException ignored) { }
                doc.parcelFileDescriptor = null;
            }
        }
    }
}
